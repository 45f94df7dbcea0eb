/*
 * Reads a Boolean permission flag by key, with a default supplied by the caller, and saves one.
 */
package com.zaltatro.yusheng.allinone.adapter.contract

import android.content.Context

interface SettingsGateway {
    fun checkPermission(context: Context?, key: String?, defaultValue: Boolean): Boolean
    fun savePermission(context: Context?, key: String?, value: Boolean)
}
