/*
 * Derives the short string codes sent with status actions and throttles repeated taps;
 * lastClickTime is the only shared state, and it changes only when canClick accepts a call.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.b

import android.os.SystemClock

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity

import kotlin.jvm.JvmStatic

object UserStatusHelper {

    /**
     * elapsedRealtime counts from boot, so starting at 0 lets the first call through.
     */
    private var lastClickTime = 0L

    // Rejects calls made within 300 ms of the last accepted one.
    @JvmStatic
    fun canClick(): Boolean {
        val current = SystemClock.elapsedRealtime()
        if (current - lastClickTime < 300)
            return false
        lastClickTime = current
        return true
    }

    @JvmStatic
    fun getPlatformCode(): String {
        return if (CoreProvider.isKugouApp()) "1" else "2"
    }

    @JvmStatic
    fun getStatusCode(isSelf: Boolean, status: UserStatusEntity?) = if (isSelf) {
        if (status?.isUnSetStatus(isSelf) == true) {
            "3"
        } else {
            status?.auditStatus?.toString() ?: "0"
        }
    } else {
        "1"
    }

    @JvmStatic
    fun getVisibilityCode(isSelf: Boolean) = if (isSelf) "1" else "2"
}
