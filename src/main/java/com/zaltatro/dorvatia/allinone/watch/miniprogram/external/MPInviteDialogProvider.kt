/*
 * Supplies the input dialog for a mini-program invite. It builds the dialog through
 * ConnectMicDialogs, prefills its text field with the given message and places the cursor at the
 * end. InviteDialogListener handles the buttons. On OK it checks the trimmed text and shows a
 * toast, leaving the dialog open, when the text is blank or contains characters other than Chinese
 * characters, letters and digits. Otherwise it dismisses the dialog and hands the text and
 * checkbox state to the callback. Cancel dismisses the dialog and calls onCancel.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.external

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.widget.CheckBox
import android.widget.EditText
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.famp.core.external.dialog.InputDialogCallback
import com.zaltatro.dorvatia.allinone.base.famp.core.external.dialog.InputDialogProvider
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.validate.StringValidate
import com.zaltatro.dorvatia.allinone.watch.connectmic.ConnectMicDialogs

class MPInviteDialogProvider : InputDialogProvider {

    override fun createInputDialog(activity: Activity?, callBack: InputDialogCallback, defaultHintMsg: String): Dialog? {
        val listener = InviteDialogListener(activity, callBack)

        // If no dialog is created, null is returned and nothing is prefilled.
        val dialog = ConnectMicDialogs.createInputDialog(activity, true, false, listener)
        dialog?.let {
            val editText = it.findViewById<EditText>(AppResources.IdRes.inputDialogEditText)
            editText?.let {
                it.setText(defaultHintMsg)
                // Places the cursor after the prefilled text.
                it.setSelection(defaultHintMsg.length)
            }
        }
        return dialog
    }

    class InviteDialogListener(private val activity: Activity?, private val callBack: InputDialogCallback) : DialogUtils.DialogClickListener {

        override fun onOKClick(dialog: DialogInterface?) {
            dialog?.let {
                // Cast so findViewById can reach the text field and checkbox inside the dialog.
                val contentDialog = it as Dialog
                val etContent = contentDialog.findViewById<EditText>(AppResources.IdRes.inputDialogEditText)
                val cbChecked = contentDialog.findViewById<CheckBox>(AppResources.IdRes.inputDialogCheckBox)
                etContent?.let {
                    val text = etContent.text.toString()
                    // Trimming drops every leading and trailing character at or below a space, so
                    // "  ab " is passed on as "ab", while text made only of spaces fails here and
                    // shows the topic-required toast.
                    if (!StringValidate.isEmpty(text) && !StringValidate.isEmpty(text.trim { it <= ' ' })) {
                        if (!StringValidate.chineseAndLetterAndNumber(text.trim { it <= ' ' })) {
                            FxToast.show(activity, "仅允许输入汉字、数字和字母")
                        } else {
                            var isChecked = false
                            // A missing checkbox counts as unchecked.
                            if (cbChecked?.isChecked == true) {
                                isChecked = true
                            }

                            // The dialog closes before onConfirm runs, and the callback gets the
                            // trimmed text, not the raw input.
                            contentDialog.dismiss()
                            callBack.onConfirm(text.trim { it <= ' ' }, isChecked)
                        }
                    } else {
                        FxToast.show(activity, "填写连麦主题才能申请连麦")
                    }
                }
            }
        }

        override fun onCancelClick(dialog: DialogInterface?) {
            dialog?.let {
                it.dismiss()
            }
            // onCancel is called even when no dialog was passed in.
            callBack.onCancel()
        }
    }

}
