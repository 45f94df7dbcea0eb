/*
 * Adapts a Kotlin lambda to Runnable by invoking it from run.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder

/**
 * 将函数包装为 Runnable
 */
private class InvokeRunnable(private val function: () -> Unit) : Runnable {
    override fun run() {
        function.invoke()
    }
}
