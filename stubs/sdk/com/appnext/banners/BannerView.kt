// Stand-in for the Appnext ad SDK (not rebuilt here): a banner view that layouts hold. It has no ad
// to give, so each load reports an error to the listener, posted after the caller's own code runs.
package com.appnext.banners

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.appnext.core.AppnextError

class BannerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var listener: BannerListener? = null

    fun setBannerListener(listener: BannerListener) {
        this.listener = listener
    }

    fun loadAd(request: BannerAdRequest) {
        post { listener?.onError(AppnextError(AppnextError.NO_ADS)) }
    }
}
