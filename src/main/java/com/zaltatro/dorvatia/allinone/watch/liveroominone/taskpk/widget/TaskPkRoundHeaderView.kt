package com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkInfo

/**
 * The round header of a task PK: the red side's name, the tip line and the blue side's name in a
 * row. It is hidden while the room's stage is hidden (keyboard up).
 */
class TaskPkRoundHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val redNameView = createText(Gravity.START or Gravity.CENTER_VERTICAL)
    private val tipView = createText(Gravity.CENTER)
    private val blueNameView = createText(Gravity.END or Gravity.CENTER_VERTICAL)

    private val hideTipRunnable = Runnable { tipView.text = "" }

    init {
        orientation = HORIZONTAL
        addView(redNameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(tipView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(blueNameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    private fun createText(textGravity: Int): TextView {
        val textView = TextView(context)
        textView.gravity = textGravity
        textView.setTextColor(Color.WHITE)
        textView.textSize = 12f
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        return textView
    }

    /** gone: the room's stage is hidden, so the header hides with it. */
    fun setPkState(gone: Boolean) {
        visibility = if (gone) View.INVISIBLE else View.VISIBLE
    }

    fun bind(info: TaskPkInfo) {
        val mainVo = info.taskPkMainVO ?: return
        redNameView.text = mainVo.redNickName
        blueNameView.text = mainVo.blueNickName
        visibility = View.VISIBLE
    }

    /** Shows tip for durationSeconds (or until the next tip when it is 0 or less). */
    fun showTip(tip: String?, durationSeconds: Int) {
        removeCallbacks(hideTipRunnable)
        tipView.text = tip ?: ""
        if (durationSeconds > 0) {
            postDelayed(hideTipRunnable, durationSeconds * 1000L)
        }
    }

    fun clear() {
        removeCallbacks(hideTipRunnable)
        redNameView.text = ""
        tipView.text = ""
        blueNameView.text = ""
        visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(hideTipRunnable)
    }
}
