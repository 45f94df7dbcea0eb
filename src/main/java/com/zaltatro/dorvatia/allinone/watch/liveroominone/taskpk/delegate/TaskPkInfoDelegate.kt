/*
 * Keeps the last task PK answer and shows its two sides' nick names in one white, centred TextView
 * that is built on first use and appended to the delegate's root view. updateInfo stores the
 * answer before any early return, so onReady can apply it again once a view can be made.
 * updateStageVisibility only switches between VISIBLE and INVISIBLE while an answer is held. clear
 * sets the line back to GONE, and destroy detaches it so a later getInfoView builds a new one.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.delegate

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate

/**
 * The line naming the two sides of the running task PK ("red VS blue"), added to the room view.
 * It hides with the room's stage and when the PK ends; onReady shows the last PK again.
 */
class TaskPkInfoDelegate(activity: Activity, media: LiveRoomHost?, private val isHost: Boolean) : ResettableMediaDelegate(activity, media) {
    private var infoView: TextView? = null
    private var taskPkInfo: TaskPkInfo? = null

    private fun getInfoView(): TextView? {
        if (infoView == null) {
            // Null while the delegate's view is not a ViewGroup; nothing is created then, and the
            // next call tries again.
            val root = view as? ViewGroup ?: return null
            val textView = TextView(root.context)
            textView.setTextColor(Color.WHITE)
            textView.textSize = 12f
            textView.gravity = Gravity.CENTER
            // Starts GONE so an empty line never shows before updateInfo has names.
            textView.visibility = View.GONE
            root.addView(textView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            infoView = textView
        }
        return infoView
    }

    fun onReady() {
        taskPkInfo?.let { updateInfo(it) }
    }

    fun updateInfo(info: TaskPkInfo) {
        taskPkInfo = info
        val mainVo = info.taskPkMainVO ?: return
        val textView = getInfoView() ?: return
        textView.text = "${mainVo.redNickName} VS ${mainVo.blueNickName}"
        textView.visibility = View.VISIBLE
    }

    fun updateStageVisibility(gone: Boolean, type: Int) {
        // Does nothing before a view exists or after clear dropped the answer, so a stage that
        // reappears shows no empty or stale line; INVISIBLE keeps the line's height.
        val textView = infoView ?: return
        if (taskPkInfo == null) {
            return
        }
        textView.visibility = if (gone) View.INVISIBLE else View.VISIBLE
    }

    fun clear() {
        taskPkInfo = null
        infoView?.text = ""
        infoView?.visibility = View.GONE
    }

    override fun destroy() {
        super.destroy()
        val textView = infoView ?: return
        (textView.parent as? ViewGroup)?.removeView(textView)
        infoView = null
    }
}
