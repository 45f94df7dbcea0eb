package com.zaltatro.dorvatia.preloader

import android.content.Context
import android.content.SharedPreferences

/**
 * The preloader's own preference file: the stored class black list and the app version that the
 * class-name cache was written for. A value is read back with the type of its default.
 */
object ClassLoadPrefs {
    private const val FILE_NAME = "class_preload"

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun get(context: Context, key: String, defaultValue: Any?): Any? {
        val sp = prefs(context)
        return when (defaultValue) {
            is String -> sp.getString(key, defaultValue)
            is Int -> sp.getInt(key, defaultValue)
            is Boolean -> sp.getBoolean(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            else -> sp.getString(key, null)
        }
    }

    fun put(context: Context, key: String, value: Any?) {
        val editor = prefs(context).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
