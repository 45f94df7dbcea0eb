/*
 * Passes the shared string to the owner's parseToastPush. The string is read when the runnable
 * runs, and empty or whitespace-only text is skipped.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import kotlin.jvm.internal.Ref

internal class TextUpdateRunnable(
    private val text: Ref.ObjectRef<String>,
    private val owner: InteractDelegate
) : Runnable {

    override fun run() {
        val str = this.text.element
        if (str.isBlank()) {
            return
        }
        this.owner.parseToastPush(str)
    }
}
