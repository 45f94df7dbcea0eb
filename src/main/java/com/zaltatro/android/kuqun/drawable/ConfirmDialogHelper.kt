/*
 * Builds a MessageDialog with a message, positive and negative button text and an optional action
 * listener, and exposes its helpers statically through the companion object. showOkCancelDialog
 * reads the ok and cancel strings from resources and passes them to showDialog. Both showDialog
 * and showTitledDialog configure the dialog through buildDialog, then call show and return the
 * same dialog instance.
 */
package com.zaltatro.android.kuqun.drawable

import android.content.Context
import com.zaltatro.android.kuqun.R
import com.zaltatro.common.dialog8.DialogActionListener
import com.zaltatro.common.dialog8.popdialogs.MessageDialog

class ConfirmDialogHelper {
    companion object {
        /**
         * 自定义确定-取消对话框
         */
        fun showOkCancelDialog(context: Context, message: String,
                               e: DialogActionListener?): MessageDialog {
            val res = context.resources
            val positiveHint = res.getString(R.string.kuqun_ok_text)
            val negativeHint = res.getString(R.string.kuqun_cancel_text)
            return showDialog(context, message, positiveHint, negativeHint, e)
        }

        /**
         * Configures the dialog but does not show it. The title is hidden, a touch outside cancels
         * it, and the listener may be null.
         */
        private fun buildDialog(context: Context, message: String, positiveHint: String,
                                negativeHint: String, e: DialogActionListener?): MessageDialog {
            val dialog = MessageDialog(context)
            dialog.setTitleVisible(false)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setButtonMode(2)
            dialog.setMessage(message)
            dialog.setPositiveText(positiveHint)
            dialog.setNegativeText(negativeHint)
            dialog.setActionListener(e)
            return dialog
        }

        /**
         * 显示对话框
         */
        fun showDialog(context: Context, message: String, positiveHint: String,
                       negativeHint: String, e: DialogActionListener?): MessageDialog {
            val dialog = buildDialog(context, message, positiveHint, negativeHint, e)
            dialog.show()
            return dialog
        }

        /**
         * 显示带标题的对话框
         */
        fun showTitledDialog(context: Context, title: String, message: String,
                             positiveHint: String, negativeHint: String, e: DialogActionListener?): MessageDialog {
            val dialog = buildDialog(context, message, positiveHint, negativeHint, e)
            // buildDialog has already hidden the title, so setTitleVisible(true) must come after
            // it and before show for the title to appear.
            dialog.setTitle(title)
            dialog.setTitleVisible(true)
            dialog.show()
            return dialog
        }
    }
}
