/*
 * Adapts a lambda to Runnable; each run calls it and ignores the result.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.widget

internal class BlockRunnable(private val action: () -> Any) : Runnable {
    override fun run() {
        action()
    }
}
