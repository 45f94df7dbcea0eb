/*
 * Adapts DialogFactory to DialogUtils, building either a plain message dialog or one with an extra
 * neutral button, and returns the Dialog that DialogUtils creates.
 */
package com.zaltatro.yusheng.allinone.adapter

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFactory

/**
 * Builds dialogs through DialogUtils and forwards clicks to DialogActionListener. A null
 * listener means clicks are dropped.
 */
class DialogFactoryImpl : DialogFactory {

    override fun createDialog(context: Context?, title: CharSequence?, message: CharSequence?,
                              positiveText: CharSequence?, listener: DialogFactory.DialogActionListener?): Dialog {
        // DialogUtils OK maps to onPositive and cancel maps to onNegative, each getting the
        // DialogInterface as received.
        return DialogUtils.showMessageDialog(context, title, message, positiveText, object : DialogUtils.DialogClickListener {
            override fun onOKClick(dialog: DialogInterface?) {
                listener?.onPositive(dialog)
            }
            override fun onCancelClick(dialog: DialogInterface?) {
                listener?.onNegative(dialog)
            }
        })
    }

    override fun createDialogWithNeutral(context: Context?, title: CharSequence?, message: CharSequence?,
                                         positiveText: CharSequence?, neutralText: CharSequence?,
                                         listener: DialogFactory.DialogActionListener?): Dialog {
        // The neutral text is passed to DialogUtils.showDialog, but the listener only exposes
        // positive and negative, so no separate neutral callback is forwarded here.
        return DialogUtils.showDialog(context, title, message, positiveText, neutralText, object : DialogUtils.DialogClickListener {
            override fun onOKClick(dialog: DialogInterface?) {
                listener?.onPositive(dialog)
            }
            override fun onCancelClick(dialog: DialogInterface?) {
                listener?.onNegative(dialog)
            }
        })
    }
}
