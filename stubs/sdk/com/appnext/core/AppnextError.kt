// Stand-in for the Appnext ad SDK (not rebuilt here): an ad error.
package com.appnext.core

class AppnextError(val errorMessage: String) {
    companion object {
        const val NO_ADS = "No Ads"
    }
}
