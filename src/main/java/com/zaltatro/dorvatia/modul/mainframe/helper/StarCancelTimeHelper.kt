/*
 * Holds two lazily created dates: the time of first access, and the stored cancel time read from
 * preferences with a default of 0 milliseconds.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs
import java.util.Date

object StarCancelTimeHelper {

    private val currentData by lazy {
        Date()
    }

    private val lastCancelDate by lazy {
        Date(AppPrefs.getLong("KEY_SHOW_CHOOSE_STAR_CANCEL_TIME", 0L))
    }
}
