/*
 * A shared Runnable singleton whose run does nothing when invoked.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.delegate

internal object EmptyRunnable : Runnable {
    override fun run() {
    }
}
