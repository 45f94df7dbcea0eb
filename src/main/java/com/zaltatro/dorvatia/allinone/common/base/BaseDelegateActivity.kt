/*
 * Forwards this activity's start, resume, pause, stop, destroy and trim-memory callbacks to a
 * DelegateManager, so delegates added through addDelegate follow the activity's lifecycle. Each
 * callback runs the superclass first and then dispatches.
 */
package com.zaltatro.dorvatia.allinone.common.base

open class BaseDelegateActivity : BaseUIActivity() {

    /**
     * The manager is created on first access, either by a callback or by addDelegate.
     */
    private val delegateManagerLazy = lazy { DelegateManager() }

    override fun onResumeCompat2() {
        super.onResumeCompat2()
        getDelegateManager2().dispatchResume()
    }

    override fun onPauseCompat2() {
        super.onPauseCompat2()
        getDelegateManager2().dispatchPause()
    }

    override fun onStop() {
        super.onStop()
        getDelegateManager2().dispatchStop()
    }

    override fun onStart() {
        super.onStart()
        getDelegateManager2().dispatchStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        getDelegateManager2().dispatchDestroy()
        // Delegates get their destroy callback before the manager drops them.
        getDelegateManager2().clearDelegates()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        getDelegateManager2().dispatchStateChange(level)
    }

    protected fun addDelegate(delegate: Delegate) {
        getDelegateManager2().addDelegate(delegate)
    }

    protected fun getDelegateManager2(): DelegateManager {
        return delegateManagerLazy.value
    }
}
