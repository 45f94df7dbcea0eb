/*
 * Reads and writes boolean flags in the app's default shared preferences.
 */
package com.zaltatro.yusheng.allinone.adapter

import android.content.Context
import android.preference.PreferenceManager
import com.zaltatro.yusheng.allinone.adapter.contract.SettingsGateway

class PreferenceAdapter : SettingsGateway {

    override fun checkPermission(context: Context?, key: String?, default: Boolean): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, default)
    }

    override fun savePermission(context: Context?, key: String?, value: Boolean) {
        // commit writes synchronously, so this call blocks until the value is stored; its success
        // result is discarded.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit()
    }
}
