// Stand-in for the Appnext ad SDK (not rebuilt here): a banner's callbacks, each doing nothing.
package com.appnext.banners

import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError

abstract class BannerListener {
    open fun onError(error: AppnextError?) {}
    open fun onAdLoaded(bannerId: String?, creativeType: AppnextAdCreativeType?) {}
    open fun adImpression() {}
    open fun onAdClicked() {}
}
