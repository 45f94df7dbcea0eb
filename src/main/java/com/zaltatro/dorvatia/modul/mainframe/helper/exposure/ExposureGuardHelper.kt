package com.zaltatro.dorvatia.modul.mainframe.helper.exposure

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils

/**
 * Guards the exposure of anchors the viewer reported as unwanted: the reported user ids are kept,
 * so that the home list can filter them out on the next pull-down.
 */
object ExposureGuardHelper {

    private const val SP_KEY_REPORTED_USERS = "key_negative_reported_users"
    private const val MAX_RECORDS = 200

    /** The server switch of the negative-report entry. */
    @JvmStatic
    val isEnabled: Boolean
        get() = FAConstant.isNegativeReportEnabled()

    /** Whether reported anchors are filtered out of the list when it is pulled down. */
    @JvmStatic
    val isBlocked: Boolean
        get() = FAConstant.isRealExposurePulldownFilterAnchorEnabled()

    /** Keeps the reported user id (the newest [MAX_RECORDS] ids are kept). */
    @JvmStatic
    fun record(context: Context?, userId: Long) {
        if (context == null || userId <= 0) return
        val ids = SpUtils.getString(context, SP_KEY_REPORTED_USERS, "")
            .orEmpty().split(',').filter { it.isNotEmpty() && it != userId.toString() }.toMutableList()
        ids.add(userId.toString())
        while (ids.size > MAX_RECORDS) {
            ids.removeAt(0)
        }
        SpUtils.putString(context, SP_KEY_REPORTED_USERS, ids.joinToString(","))
    }
}
