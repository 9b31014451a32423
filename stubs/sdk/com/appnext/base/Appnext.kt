// Stand-in for the Appnext ad SDK (not rebuilt here): the members the app calls, with no ad to give.
package com.appnext.base

import android.content.Context

object Appnext {
    fun init(context: Context) {}
}
