/*
 * Shows a bottom dialog with two rows, open and not open, and reports which row was tapped.
 * showStatusDialog inflates the layout, pins the window to the bottom at full screen width and
 * highlights the row for the current state. It then attaches a single OnDialogClickListener to
 * both rows, which invokes the callback and then dismisses the dialog.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.res.R

object UserStatusDialog {

    /**
     * @param openState 当前开启状态，1 表示开启
     * @param callback  点击开启回调 1，点击不开启回调 0
     */
    fun showStatusDialog(context: Context?, openState: Int, callback: ((Int) -> Unit)?) {
        // Without a context, nothing is shown and the callback is never called.
        context ?: return

        val dialog = Dialog(context, R.style.FaUserStatusDialog)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.fa_user_status_isopen_dialog, null)
        dialog.setContentView(dialogView)
        dialog.show()

        // The window attributes, animation and background are set after show().
        dialog.window!!.run {
            attributes = attributes.apply {
                gravity = Gravity.BOTTOM
                width = DisplayUtils.screenWidth(context)
            }
            setWindowAnimations(R.style.FaUserStatusDialogAnimation)
            setBackgroundDrawableResource(R.color.fa_user_status_dialog_background)
        }

        val contentView: TextView
        val ivSelect: ImageView
        // Only the value 1 highlights the open row; any other value, such as 0 or -1, highlights
        // the not-open row.
        if (openState == 1) {
            contentView = dialogView.findViewById(R.id.fa_user_status_open_tv)
            ivSelect = dialogView.findViewById(R.id.fa_user_status_open_iv)
        } else {
            contentView = dialogView.findViewById(R.id.fa_user_status_no_open_tv)
            ivSelect = dialogView.findViewById(R.id.fa_user_status_no_open_iv)
        }
        contentView.setTextColor(ContextCompat.getColor(context, R.color.fa_user_status_selected_text))
        ivSelect.setVisibility(View.VISIBLE)

        val listener = OnDialogClickListener(callback, dialog)
        dialogView.findViewById<View>(R.id.fa_user_status_open_item).setOnClickListener(listener)
        dialogView.findViewById<View>(R.id.fa_user_status_no_open_item).setOnClickListener(listener)
    }

    private class OnDialogClickListener(
        private val callback: ((Int) -> Unit)?, private val dialog: Dialog
    ) : View.OnClickListener {
        /**
         * Maps the open row to 1 and the not-open row to 0, and dismisses the dialog after any
         * click, even when the callback is null.
         */
        override fun onClick(v: View?) {
            when (v?.getId()) {
                R.id.fa_user_status_open_item -> {
                    callback?.invoke(1)
                }
                R.id.fa_user_status_no_open_item -> {
                    callback?.invoke(0)
                }
            }
            dialog.dismiss()
        }
    }
}
