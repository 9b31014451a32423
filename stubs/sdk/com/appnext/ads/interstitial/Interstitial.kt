// Stand-in for the Appnext ad SDK (not rebuilt here): an interstitial with no ad to give, so
// showing it reports an error to the error callback.
package com.appnext.ads.interstitial

import android.content.Context
import com.appnext.core.AppnextError
import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError

class Interstitial(context: Context, placementId: String) {
    private var onAdError: OnAdError? = null
    private var onAdClosed: OnAdClosed? = null

    fun loadAd() {}

    fun setOnAdErrorCallback(callback: OnAdError) {
        onAdError = callback
    }

    fun setOnAdClosedCallback(callback: OnAdClosed) {
        onAdClosed = callback
    }

    fun showAd() {
        onAdError?.adError(AppnextError.NO_ADS)
    }
}
