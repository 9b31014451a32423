// Stand-in for the Appnext ad SDK (not rebuilt here): an interstitial's close callback.
package com.appnext.core.callbacks

interface OnAdClosed {
    fun onAdClosed()
}
