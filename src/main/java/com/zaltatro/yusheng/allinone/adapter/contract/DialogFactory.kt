package com.zaltatro.yusheng.allinone.adapter.contract

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

interface DialogFactory {
    /**
     * The second parameter is named button, not message; createDialogWithNeutral is the variant
     * that takes body text.
     */
    fun createDialog(context: Context, title: CharSequence, button: CharSequence, btnText2: CharSequence, listener: DialogActionListener): Dialog
    fun createDialogWithNeutral(context: Context, title: CharSequence, message: CharSequence, btnText1: CharSequence, btnText2: CharSequence, listener: DialogActionListener): Dialog

    /**
     * Only positive and negative actions are reported, even for dialogs built by
     * createDialogWithNeutral.
     */
    interface DialogActionListener {
        fun onPositive(dialog: DialogInterface)
        fun onNegative(dialog: DialogInterface)
    }
}
