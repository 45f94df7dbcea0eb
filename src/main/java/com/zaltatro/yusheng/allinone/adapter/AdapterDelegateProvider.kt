/*
 * Creates the shared AdapterCreator lazily by calling a static method on a class found by name.
 * The same step wires the page framework's host, error listener and page creator. Callers read it
 * through delegate, which starts loading and throws if loading failed. While loading keeps
 * failing, each access tries the whole sequence again.
 */
package com.zaltatro.yusheng.allinone.adapter

import com.zaltatro.common.base.uiframe.UiFramePageCreator
import com.zaltatro.common.utils.KgLog
import com.zaltatro.page.PageManager
import com.zaltatro.page.framework.CompositePageCreator

object AdapterDelegateProvider {

    /**
     * The object itself, for Java callers that reach it as AdapterDelegateProvider.instance.
     */
    @JvmField
    val instance: AdapterDelegateProvider = this

    /**
     * Volatile, so the unlocked null check in ensureInitialized sees a delegate that another
     * thread has published.
     */
    @Volatile
    private var loadedDelegate: AdapterCreator? = null
    /**
     * An empty array used only as the monitor for initialization.
     */
    private val lock = ByteArray(0)

    val delegate: AdapterCreator
        get() = requireDelegate()

    // Loads the delegate reflectively once and registers the page framework callbacks.
    private fun ensureInitialized(): Boolean {
        // Double-checked locking: the outer check skips the lock once loading is done, and the
        // inner check stops a waiting thread from repeating the setup.
        if (loadedDelegate == null) {
            synchronized(lock) {
                if (loadedDelegate == null) {
                    try {
                        val clazz = Class.forName(DELEGATE_CLASS_NAME)
                        val created = clazz.getDeclaredMethod(REGISTRY_METHOD).invoke(null) as AdapterCreator
                        val errorReporter = ErrorReporterAdapterImpl()
                        PageManager.getInstance().setHost(errorReporter)
                        PageManager.getInstance().setErrorListener(errorReporter)
                        CompositePageCreator.getInstance().register(UiFramePageCreator.getInstance())
                        // Assigned last, so a failure in any earlier step leaves it null and the
                        // next access repeats every step, including the framework registration.
                        loadedDelegate = created
                    } catch (e: Exception) {
                        // A missing class, a missing method or a result of the wrong type is
                        // swallowed here; callers see it only as the IllegalStateException from
                        // requireDelegate.
                        KgLog.ignoreThrowable(e)
                    }
                }
            }
        }
        return loadedDelegate != null
    }

    private fun requireDelegate(): AdapterCreator {
        if (!ensureInitialized()) {
            throw IllegalStateException("getFADelegate == null")
        }
        return loadedDelegate!!
    }

    private const val DELEGATE_CLASS_NAME = "com.zaltatro.yusheng.allinone.FAAdapterDelegateForYS"
    private const val REGISTRY_METHOD = "registerToFaCommon"
}
