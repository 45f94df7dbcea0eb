/*
 * Common contract each diversion action implements: act on a possibly null context and untyped
 * params.
 */
package com.zaltatro.dorvatia.modul.diversion.action

import android.content.Context

interface DiversionHandler {
    fun handle(context: Context?, params: Any?)
}
