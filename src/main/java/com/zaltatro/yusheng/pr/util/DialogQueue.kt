/*
 * Keeps one shared ordered list of open dialog pages, with the oldest at the head and the newest
 * at the tail. enqueue appends a page unless one with the same layoutId is already queued. In that
 * case the entries ahead of the match are popped instead, and the new page is not added.
 */
package com.zaltatro.yusheng.pr.util

import com.zaltatro.yusheng.base.PageLifecycle
import java.util.LinkedList

object DialogQueue {
    private val dialogs: LinkedList<PageLifecycle> = LinkedList()

    fun clear() {
        dialogs.clear()
    }

    private fun containsDialog(layoutId: Int): Boolean {
        for (dialog in dialogs) {
            if (dialog.layoutId == layoutId) {
                return true
            }
        }
        return false
    }

    fun enqueue(dialog: PageLifecycle?) {
        if (dialog == null) {
            return
        }
        if (containsDialog(dialog.layoutId)) {
            dismissUntil(dialog.layoutId)
        } else {
            dialogs.add(dialog)
        }
    }

    /**
     * Calls onRelease on each queued dialog in order but leaves them in the list; clear or reset
     * empties it.
     */
    fun dismissAll() {
        for (dialog in dialogs) {
            dialog.onRelease()
        }
    }

    /**
     * Pops from the head while the head's layoutId differs. Queue A,B,C with C's layoutId leaves
     * only C, and an id not in the queue empties it. A null head is popped once and the recursion
     * stops there.
     */
    fun dismissUntil(layoutId: Int) {
        if (dialogs.isEmpty()) {
            return
        }
        val poll = dialogs.peek()
        if (poll == null) {
            dialogs.pop()
        } else if (poll.layoutId != layoutId) {
            dialogs.pop()
            dismissUntil(layoutId)
        }
    }

    /**
     * Returns the live list, so changes made by the caller change the queue.
     */
    fun getDialogs(): LinkedList<PageLifecycle> {
        return dialogs
    }

    fun getLastDialog(): PageLifecycle? {
        if (dialogs.isEmpty()) {
            return null
        }
        // last is the most recently added page.
        return dialogs.last
    }

    fun removeDialog(dialog: PageLifecycle?) {
        dialogs.remove(dialog)
    }

    fun reset() {
        dialogs.clear()
    }
}
