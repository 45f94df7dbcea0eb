/*
 * Holds the room's latest task PK answer and replaces it on each updateInfo. It logs only when the
 * PK id differs from the held one, which includes the first answer after a reset (null to an id).
 * reset drops the answer, and onReset sends the delegate's reset lifecycle into it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.delegate

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate

/**
 * Follows the task PK the room runs: which PK (taskPkId) and the latest answer of it, until the
 * PK ends (reset).
 */
class TaskPkPkDelegate(activity: Activity, media: LiveRoomHost?, private val isHost: Boolean) : ResettableMediaDelegate(activity, media) {
    private var taskPkInfo: TaskPkInfo? = null

    fun updateInfo(info: TaskPkInfo) {
        val oldId = taskPkInfo?.taskPkMainVO?.taskPkId
        val newId = info.taskPkMainVO?.taskPkId
        // The comparison is null-safe: two answers both without a main VO or id count as the same
        // PK and log nothing.
        if (oldId != newId) {
            AppLog.d(TAG, "task pk changed: $oldId -> $newId isHost:$isHost")
        }
        taskPkInfo = info
    }

    fun reset() {
        if (taskPkInfo != null) {
            AppLog.d(TAG, "task pk reset: ${taskPkInfo?.taskPkMainVO?.taskPkId}")
        }
        taskPkInfo = null
    }

    override fun onReset() {
        super.onReset()
        reset()
    }

    companion object {
        private const val TAG = "TaskPkPkDelegate"
    }
}
