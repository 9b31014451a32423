// Stand-in for the Appnext ad SDK (not rebuilt here): an interstitial with no ad to give, so
// showing it reports an error to the error callback.
package com.appnext.ads.interstitial

import android.content.Context
import com.appnext.core.AppnextError
import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError

class Interstitial(context: Context, placementId: String) {
    private var onAdError: OnAdError? = null

    fun loadAd() {}

    fun setOnAdErrorCallback(callback: OnAdError) {
        onAdError = callback
    }

    /** No ad ever shows, so none closes. */
    fun setOnAdClosedCallback(callback: OnAdClosed) {}

    fun showAd() {
        onAdError?.adError(AppnextError.NO_ADS)
    }
}
