// Stand-in for the StartApp ad SDK (not rebuilt here): an ad.
package com.startapp.android.publish.adsCommon

class Ad
