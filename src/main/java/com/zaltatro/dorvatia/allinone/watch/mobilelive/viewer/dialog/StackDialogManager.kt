/*
 * Keeps shown dialogs in a LinkedList used as a stack, with its head as the top. show hides the
 * head before pushing. onDismiss pops the head and re-shows the new head, or removes a dialog that
 * was dismissed from lower down. The tracked set is separate and changes only through track,
 * untrack and clear.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog

import android.app.Dialog

import java.util.LinkedHashSet
import java.util.LinkedList

/** 栈式弹窗管理器 */
class StackDialogManager : DialogManager {
    private val trackedDialogs = LinkedHashSet<Dialog>()
    private val stack = LinkedList<Dialog>()

    /** 批量关闭对话框期间为 true */
    private var dismissing = false

    override fun track(dialog: Dialog) {
        trackedDialogs.add(dialog)
    }

    override fun untrack(dialog: Dialog) {
        trackedDialogs.remove(dialog)
    }

    override fun show(dialog: Dialog?) {
        if (dialog == null) return
        if (stack.isEmpty()) {
            stack.push(dialog)
        } else {
            // Only a repeated show of the current top is ignored; for example, stack [A] followed
            // by show(B) hides A and gives [B, A].
            val last = stack.peek().takeIf { it != dialog } ?: return
            last.hide()
            stack.push(dialog)
        }
    }

    override fun onDismiss(dialog: Dialog?) {
        if (dialog == null) return
        if (stack.isNotEmpty()) {
            if (stack.peek() == dialog) {
                stack.pop()
                stack.peek()?.show()
            } else {
                stack.remove(dialog)
            }
        }
    }

    override fun dismissAndRemove(dialog: Dialog?) {
        dismissing = true
        // Walks from the bottom up to the head and removes through the iterator; a null dialog
        // matches nothing, so every dialog is dismissed.
        val iterator = stack.descendingIterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            element.takeIf { it != dialog }?.apply {
                dismiss()
                iterator.remove()
            }
        }
        dismissing = false
    }

    override fun cache(cacheDialog: Dialog) {
        // Index 1 sits just under the head, so with [B, A], cache(C) gives [B, C, A] and C is
        // shown when B is dismissed; on an empty stack the dialog is dropped.
        if (stack.isNotEmpty()) stack.add(1, cacheDialog)
    }

    override fun getNextDialog(): Dialog? {
        return if (stack.size < 2) null else stack[1]
    }

    override fun clear() {
        trackedDialogs.clear()
        stack.clear()
    }

    override fun dismissAll() {
        dismissing = true
        val iterator = stack.descendingIterator()
        while (iterator.hasNext()) {
            iterator.next().dismiss()
            iterator.remove()
        }
        dismissing = false
    }
}
