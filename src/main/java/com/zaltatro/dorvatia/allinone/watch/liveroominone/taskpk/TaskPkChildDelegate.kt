package com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk

import android.app.Activity
import android.view.View
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.entity.TaskPkBonusTipEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.widget.TaskPkRoundHeaderView

/**
 * Fills the task PK's round header and stage with the PK the room runs, and clears them when it
 * ends. A new PK (another taskPkId) or a forced update refreshes the header; a later answer of
 * the same PK only refreshes it through show().
 */
internal class TaskPkChildDelegate(activity: Activity, media: LiveRoomHost?, useFixedLayout: Boolean) : ResettableMediaDelegate(activity, media) {
    private var stageView: View? = null
    private var headerView: TaskPkRoundHeaderView? = null
    private var taskPkId: String? = null

    fun setViews(stageView: View?, headerView: TaskPkRoundHeaderView?) {
        this.stageView = stageView
        this.headerView = headerView
    }

    fun update(info: TaskPkInfo, forceUpdateUI: Boolean) {
        val newId = info.taskPkMainVO?.taskPkId
        if (!forceUpdateUI && newId == taskPkId) {
            return
        }
        taskPkId = newId
        show(info)
    }

    fun show(info: TaskPkInfo) {
        stageView?.visibility = View.VISIBLE
        headerView?.bind(info)
    }

    fun clear() {
        taskPkId = null
        headerView?.clear()
        stageView?.visibility = View.GONE
    }

    fun showBonusTip(bonusTipEntity: TaskPkBonusTipEntity) {
        if (bonusTipEntity.taskPkId != null && bonusTipEntity.taskPkId != taskPkId) {
            return
        }
        headerView?.showTip(bonusTipEntity.tips, bonusTipEntity.duration)
    }

    override fun destroy() {
        super.destroy()
        clear()
    }
}
