/*
 * Shows a numeric input dialog and reports a positive coin amount to the callback as message 5;
 * every dismissal sends message 1. show replaces any earlier dialog, and release removes it
 * without sending anything.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.cover

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Handler
import android.os.Message
import android.text.InputType
import android.widget.EditText
import com.zaltatro.dorvatia.allinone.watch.miniprogram.entity.MPCoverDialogEntity

/**
 * The bid dialog of a mini-program game. The coins bid go to the callback as message 5 (its obj a
 * Long); every close asks the host to finish (message 1).
 */
class MPGameAddPriceDelegate(private val activity: Activity, private val callback: Handler.Callback) {

    private var dialog: Dialog? = null

    fun show(data: MPCoverDialogEntity.MPGameAddPrice) {
        // Nothing is shown, and no message is sent, while the activity is finishing.
        if (activity.isFinishing) return
        // release clears the old dialog's dismiss listener first, so replacing a dialog sends no
        // message 1 for it.
        release()
        val input = EditText(activity).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            setSingleLine(true)
        }
        val alert = AlertDialog.Builder(activity)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val coins = input.text.toString().trim().toLongOrNull()
                // Blank, non-numeric, zero, negative or out-of-range text sends nothing; for
                // example " 12 " sends 12. The dialog still closes, so message 1 follows either
                // way.
                if (coins != null && coins > 0) {
                    callback.handleMessage(Message.obtain(null, 5, coins))
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        // This runs after OK, Cancel or any other dismissal, after the OK handler when there is
        // one.
        alert.setOnDismissListener { callback.handleMessage(Message.obtain(null, 1)) }
        dialog = alert
        alert.show()
    }

    fun release() {
        // The listener is removed before dismissing, so release never asks the host to finish.
        dialog?.setOnDismissListener(null)
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}
