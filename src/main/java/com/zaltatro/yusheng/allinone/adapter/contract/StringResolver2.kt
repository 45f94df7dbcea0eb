/*
 * Resolves a string for a resource ID given as a string, and may return null.
 */
package com.zaltatro.yusheng.allinone.adapter.contract

import android.content.Context

interface StringResolver2 {
    fun resolveString(context: Context, resId: String?): String?
}
