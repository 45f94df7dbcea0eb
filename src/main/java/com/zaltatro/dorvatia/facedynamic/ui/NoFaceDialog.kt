package com.zaltatro.dorvatia.facedynamic.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder

/**
 * 【无脸】弹窗
 */
class NoFaceDialog constructor(
    private val activity: Activity,
    val reselectRunnable: () -> Unit
) : Dialog(activity) {
    private var constraintLayout: ConstraintLayout? = null
    private var closeView: View? = null
    private var reselectView: TextView? = null
    private var messageView: TextView? = null

    init {
        // 创建弹窗视图
        val dialogView = LayoutInflater.from(context).inflate(
            R.layout.fa_face_dynamic_no_face_dialog,
            null
        )
        if (dialogView != null) {
            setCanceledOnTouchOutside(true)
            setContentView(dialogView)
            constraintLayout =
                dialogView?.findViewById<ConstraintLayout>(R.id.fa_no_face_content_layout)
            closeView = dialogView?.findViewById<View>(R.id.fa_no_face_close)
            reselectView = dialogView?.findViewById<TextView>(R.id.fa_no_face_reselect)
            messageView = dialogView?.findViewById<TextView>(R.id.fa_no_face_message)
            val background =
                DrawableBuilder().setColor(ColorUtils2.getColor(R.color.fa_white))
                    .setCornerRadius(DisplayUtils.dip2px(dialogView?.context, 10f).toFloat())
                    .build()
            background?.let { background ->
                constraintLayout?.setBackground(background)
            }
            val bg =
                DrawableBuilder().setColor(ColorUtils2.parseColorOrDefault("", Color.GREEN))
                    .setCornerRadius(DisplayUtils.dip2px(dialogView?.context, 20f).toFloat())
                    .build()
            bg?.let { bg -> reselectView?.setBackground(bg) }
            bindListeners()
        }
    }

    // 绑定监听器
    private fun bindListeners() {
        // 取消按钮
        closeView?.setOnClickListener {
            reselectRunnable.invoke()
            dismiss()
        }

        // 重新选择按钮
        reselectView?.setOnClickListener {
            if (!ClickThrottle.isClickAllowed()) {
                return@setOnClickListener
            }
            reselectRunnable.invoke()
            dismiss()
        }
    }

    // 设置重新选择按钮文字
    fun setReselectText(text: String): NoFaceDialog {
        reselectView?.text = text
        return this
    }

    // 设置提示信息
    fun setMessageText(text: String): NoFaceDialog {
        messageView?.text = text
        return this
    }
}
