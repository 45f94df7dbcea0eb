package com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.delegate

import android.app.Activity
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.helper.TaskPkManager

/**
 * The task PK's stage panel: shown while the room runs a task PK, hidden with the room's stage
 * (keyboard up) and when the PK ends.
 */
class TaskPkStageDelegate(activity: Activity, delegates: DelegateManager, media: LiveRoomHost?, private val isHost: Boolean) : SharedComponentMediaDelegate(activity, delegates, media) {

    fun refresh() {
        val panel = view ?: return
        panel.visibility = if (TaskPkManager.isPkAvailable(LiveRoomInOneStaticCache.getTaskPkInfo())) View.VISIBLE else View.GONE
    }

    fun updateVisibility(gone: Boolean, type: Int) {
        val panel = view ?: return
        if (panel.visibility == View.GONE) {
            return
        }
        panel.visibility = if (gone) View.INVISIBLE else View.VISIBLE
    }

    fun hide() {
        view?.visibility = View.GONE
    }
}
