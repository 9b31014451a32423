// Stand-in for the Appnext ad SDK (not rebuilt here): an interstitial's error callback.
package com.appnext.core.callbacks

interface OnAdError {
    fun adError(error: String)
}
