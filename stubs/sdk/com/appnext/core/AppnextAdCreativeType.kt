// Stand-in for the Appnext ad SDK (not rebuilt here): the kind of a loaded ad.
package com.appnext.core

enum class AppnextAdCreativeType { STATIC, VIDEO }
