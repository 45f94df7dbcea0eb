/*
 * Fans each lifecycle callback out to every delegate in list order, the same order for destroy as
 * for start. If one delegate throws, the ones after it are not called.
 */
package com.zaltatro.yusheng.base

/**
 * 管理器，用于管理多个 ViewDelegate，并将生命周期事件委托给多个 ViewDelegate 处理
 */
class YSDelegateManager : IYSViewLifecycle {

    /**
     * The list starts empty, and with no delegates each callback returns without doing anything.
     */
    private var delegates: List<AbsYSViewDelegate> = ArrayList()

    override fun onStart() {
        for (delegate in delegates) {
            delegate.onStart()
        }
    }

    override fun onResume() {
        for (delegate in delegates) {
            delegate.onResume()
        }
    }

    override fun onPause() {
        for (delegate in delegates) {
            delegate.onPause()
        }
    }

    override fun onStop() {
        for (delegate in delegates) {
            delegate.onStop()
        }
    }

    override fun onDestroy() {
        for (delegate in delegates) {
            delegate.onDestroy()
        }
    }
}
