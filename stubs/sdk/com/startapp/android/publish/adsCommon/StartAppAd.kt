// Stand-in for the StartApp ad SDK (not rebuilt here): it has no ad to give, so showing one reports
// to the listener that nothing was displayed.
package com.startapp.android.publish.adsCommon

import android.content.Context
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener

class StartAppAd(context: Context) {

    fun showAd(listener: AdDisplayListener): Boolean {
        listener.adNotDisplayed(null)
        return false
    }

    companion object {
        fun disableSplash() {}
    }
}
