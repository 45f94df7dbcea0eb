/*
 * Runnable that MicLocationTagDelegate.bindLocation posts on the input 50 ms after showing the tag
 * panel. It focuses the input, opens the soft keyboard, forwards a fixed series of messages
 * through the owner, and hands the panel's measured height to ChatInputHelper.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate

import android.widget.EditText
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatInputHelper

internal class MicTagFocusTask(private val editText: EditText, private val owner: MicLocationTagDelegate) : Runnable {
    override fun run() {
        editText.requestFocus()
        DisplayUtils.showSoftInput(owner.activity, editText)
        owner.apply {
            forwardMessageFromTask(Delegate.createMessage(43))
            forwardMessageFromTask(Delegate.createMessage(2300))
            forwardMessageFromTask(Delegate.createMessage(3000))
            forwardMessageFromTask(Delegate.createMessage(603))
            forwardMessageFromTask(Delegate.createMessage(3510))
            forwardMessageFromTask(Delegate.createMessageWithArgs(604, 2, 0))
            // measuredHeight is 0 until the panel has been measured, which is why the task is
            // posted with a delay rather than run inline.
            getRootView()?.apply {
                ChatInputHelper.setPanelHeight(this.measuredHeight)
            }
        }
    }

}
