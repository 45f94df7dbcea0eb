/*
 * A no-op Runnable, used where a fallback must do nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.wx

internal object EmptyRunnable : Runnable {
    override fun run() {

    }
}
