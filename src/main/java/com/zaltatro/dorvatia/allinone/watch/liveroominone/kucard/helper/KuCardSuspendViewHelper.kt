package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardUserSwitch

/**
 * The small ku card entrance floating over the room: it shows the switch's tip at the lower right
 * of the activity, a tap on it runs the given action; it belongs to the room the switch was asked for.
 */
class KuCardSuspendViewHelper {
    private var suspendView: View? = null
    private var roomId = 0

    fun show(context: Context?, userSwitch: KuCardUserSwitch, onClick: () -> Unit) {
        val activity = context as? Activity ?: return
        if (activity.isFinishing) {
            return
        }
        hide()
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = TextView(activity)
        val padding = DisplayUtils.dip2px(activity, 8.0f)
        view.setPadding(padding, padding, padding, padding)
        view.text = userSwitch.tips
        view.setOnClickListener {
            hide()
            onClick()
        }
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.BOTTOM
        )
        params.bottomMargin = DisplayUtils.dip2px(activity, 120.0f)
        content.addView(view, params)
        suspendView = view
        roomId = userSwitch.roomId
    }

    fun hide() {
        val view = suspendView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        suspendView = null
    }

    /** Hides the entrance when it belongs to the given room. */
    fun dismissForRoom(roomId: Int) {
        if (suspendView != null && this.roomId == roomId) {
            hide()
        }
    }
}
