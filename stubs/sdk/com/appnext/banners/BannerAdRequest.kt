// Stand-in for the Appnext ad SDK (not rebuilt here): a banner ad request.
package com.appnext.banners

class BannerAdRequest
