package com.zaltatro.yusheng.allinone.adapter.contract

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

interface DialogFactory {
    /**
     * A null listener drops the clicks; the dialog may be null where it cannot be built.
     */
    fun createDialog(context: Context?, title: CharSequence?, message: CharSequence?, positiveText: CharSequence?, listener: DialogActionListener?): Dialog?
    fun createDialogWithNeutral(context: Context?, title: CharSequence?, message: CharSequence?, positiveText: CharSequence?, neutralText: CharSequence?, listener: DialogActionListener?): Dialog?

    /**
     * Only positive and negative actions are reported, even for dialogs built by
     * createDialogWithNeutral.
     */
    interface DialogActionListener {
        fun onPositive(dialog: DialogInterface?)
        fun onNegative(dialog: DialogInterface?)
    }
}
