// Stand-in for the StartApp ad SDK (not rebuilt here): the members the app calls, with no ad to give.
package com.startapp.android.publish.adsCommon

import android.content.Context

object StartAppSDK {
    fun init(context: Context, appId: String, returnAds: Boolean) {}

    fun setUserConsent(context: Context, consentType: String, timestamp: Long, enabled: Boolean) {}
}
