/*
 * Shows a description dialog whose confirm button counts down from 5 seconds and confirms by
 * itself when time runs out. showDialog sizes the window, inflates fresh content and shows it, and
 * onStart queues the first tick one second later. Each tick lowers the count and re-queues itself
 * until the last tick invokes the callback with true and dismisses. The close view swaps in the
 * thanks panel and stops the countdown, and onStop stops it too, so a dismissed dialog never
 * confirms.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.AppResources

/**
 * 带倒计时的小程序说明弹窗，倒计时结束时自动确认。
 * @param message 说明文案
 * @param coinCount 每分钟星币数，大于 0 时显示在确认按钮上
 * @param dialogCallBack 确认或倒计时结束时以 true 回调
 */
class CountdownDialog(
    context: Context,
    private val message: String?,
    val coinCount: Int,
    val dialogCallBack: (Boolean) -> Unit
) : Dialog(context, AppResources.style.famp_dialog_theme), View.OnClickListener {

    /**
     * Bound to the main looper, so ticks and the posted callback run on the main thread.
     */
    val handler = Handler(Looper.getMainLooper())
    private var countdown = 5
    private var mainPanel: View? = null
    private var thanksPanel: View? = null
    private var closeView: View? = null
    private var confirmButton: Button? = null
    private var cancelButton: Button? = null
    private var extraButton: Button? = null
    private var messageView: TextView? = null

    /**
     * Trace: the label starts at "5s", and ticks show 4, 3, 2 and 1; the tick after "1s" finds
     * countdown 1 and confirms, about five seconds after onStart. With coinCount 3 the label reads
     * "好的 4s (3星币/分钟)".
     */
    private val countdownTask = Runnable {
        if (countdown == 1) {
            // isShowing is read before dismiss(); the callback is posted, so it runs on a later
            // main-loop pass after the dismiss.
            if (isShowing) {
                handler.post {
                    dialogCallBack.invoke(true)
                }
            }
            dismiss()
        } else {
            confirmButton?.text =
                if (coinCount > 0) {
                    "好的 ${--countdown}s (${coinCount}星币/分钟)"
                } else {
                    "好的 ${--countdown}s"
                }
            scheduleCountdown()
        }
    }

    private fun inflateContent(): View {
        val root = LayoutInflater.from(context).inflate(AppResources.layout.famp_describe_dialog, null)
        mainPanel = root.findViewById(AppResources.id.famp_main_layout)
        thanksPanel = root.findViewById(AppResources.id.famp_thanks_layout)
        messageView = root.findViewById(AppResources.id.famp_message_text)
        closeView = root.findViewById<View?>(AppResources.id.famp_close_view)?.also {
            it.setOnClickListener(this)
        }
        confirmButton = root.findViewById<Button?>(AppResources.id.famp_confirm_button)?.also {
            it.setOnClickListener(this)
        }
        cancelButton = root.findViewById<Button?>(AppResources.id.famp_cancel_button)?.also {
            it.setOnClickListener(this)
        }
        extraButton = root.findViewById<Button?>(AppResources.id.famp_extra_button)?.also {
            it.setOnClickListener(this)
        }
        messageView?.text = message
        mainPanel?.visibility = View.VISIBLE
        thanksPanel?.visibility = View.GONE
        // The count is reset on each inflate, so a dialog shown again restarts at 5.
        countdown = 5
        confirmButton?.text =
            if (coinCount > 0) {
                "好的 ${countdown}s (${coinCount}星币/分钟)"
            } else {
                "好的 ${countdown}s"
            }
        return root
    }

    fun showDialog() {
        // With no window, nothing is set up or shown.
        window?.let {
            it.setWindowAnimations(AppResources.style.famp_dialog_animation)
            it.decorView.setPadding(0, 0, 0, 0)
            val attrs = it.attributes
            // The width is fixed at 275dp and the height wraps the content.
            attrs.width = DensityUtils.dip2px(context, 275.0f)
            attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = attrs
            setContentView(inflateContent())
            setCancelable(true)
            show()
        }
    }

    override fun onStart() {
        super.onStart()
        scheduleCountdown()
    }

    override fun onClick(v: View?) {
        // A click with a null view is ignored.
        when (v?.id ?: return) {
            AppResources.id.famp_close_view -> {
                // The dialog stays open on the thanks panel, and the callback is not called.
                mainPanel?.visibility = View.GONE
                thanksPanel?.visibility = View.VISIBLE
                stopCountdown()
            }

            AppResources.id.famp_cancel_button -> {
                // Cancel dismisses without calling the callback; dialogCallBack is only ever
                // invoked with true.
                dismiss()
            }

            AppResources.id.famp_confirm_button, AppResources.id.famp_extra_button -> {
                dismiss()
                dialogCallBack.invoke(true)
            }
        }
    }

    private fun stopCountdown() {
        handler.removeCallbacks(countdownTask)
    }

    private fun scheduleCountdown() {
        // Removing the pending tick first keeps at most one tick queued.
        handler.removeCallbacks(countdownTask)
        handler.postDelayed(countdownTask, 1000L)
    }

    override fun onStop() {
        super.onStop()
        stopCountdown()
    }
}
