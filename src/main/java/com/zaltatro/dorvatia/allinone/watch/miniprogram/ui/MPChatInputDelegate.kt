/*
 * Shows a bottom-anchored dialog with a one-line text field and a send button; the dialog is built
 * on the first show and reused afterwards. show fills the field, send forwards non-blank text
 * through the callback and then dismisses, and the dismiss listener reports every close. release
 * detaches that listener before dismissing, so a close through release sends no message.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

/**
 * The chat input that a mini program opens over its page. The text sent goes to the callback as
 * message 4 (its obj the text); any close then asks the host to finish (message 1).
 */
class MPChatInputDelegate(private val activity: Activity, private val callback: Handler.Callback) {

    private var dialog: Dialog? = null
    private var input: EditText? = null

    fun show(atStar: String?, content: String?) {
        if (activity.isFinishing) return
        // Later calls only refill the field, so text left from an earlier show is replaced, not
        // appended.
        val dialogInstance = dialog ?: createDialog().also { dialog = it }
        // Null parts count as empty: show("@a ", null) puts "@a " in the field with the cursor
        // after it.
        val text = (atStar ?: "") + (content ?: "")
        input?.setText(text)
        input?.setSelection(text.length)
        dialogInstance.show()
    }

    private fun createDialog(): Dialog {
        val editText = EditText(activity).apply {
            imeOptions = EditorInfo.IME_ACTION_SEND
            setSingleLine(true)
        }
        input = editText
        val sendButton = Button(activity).apply {
            setText(android.R.string.ok)
            setOnClickListener { send() }
        }
        // The keyboard's send action and the button both go through send; other editor actions
        // return false so the IME handles them.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                send()
                true
            } else {
                false
            }
        }
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(editText, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(sendButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return Dialog(activity).apply {
            setContentView(content)
            window?.apply {
                setGravity(Gravity.BOTTOM)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }
            setOnDismissListener { callback.handleMessage(Message.obtain(null, 1)) }
        }
    }

    private fun send() {
        val text = input?.text?.toString()
        // Text that is empty after trimming sends nothing and leaves the dialog open; when text is
        // sent, it is the untrimmed text.
        if (TextUtils.isEmpty(text?.trim())) return
        callback.handleMessage(Message.obtain(null, 4, text))
        dialog?.dismiss()
    }

    fun release() {
        dialog?.setOnDismissListener(null)
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
        input = null
    }
}
