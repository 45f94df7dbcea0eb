package com.zaltatro.yusheng.allinone.adapter

import com.zaltatro.common.base.uiframe.UiFramePageCreator
import com.zaltatro.common.utils.KgLog
import com.zaltatro.page.FrameworkCallbacks
import com.zaltatro.page.framework.CompositePageCreator

object AdapterDelegateProvider {

    @Volatile
    private var delegate: IFAAdapterDelegate? = null
    /**
     * This zero-length array serves only as the monitor for initialization.
     */
    private val lock = ByteArray(0)

    fun getDelegate(): IFAAdapterDelegate {
        return requireDelegate()
    }

    // Loads the delegate reflectively once and registers the page framework callbacks.
    private fun ensureInitialized(): Boolean {
        // Double-checked locking. The volatile field lets later calls skip the lock once the
        // delegate is set.
        if (delegate == null) {
            synchronized(lock) {
                if (delegate == null) {
                    try {
                        val clazz = Class.forName(DELEGATE_CLASS_NAME)
                        delegate = clazz.getDeclaredMethod(REGISTRY_METHOD).invoke(null) as IFAAdapterDelegate
                        val errorReporter = ErrorReporterAdapterImpl()
                        FrameworkCallbacks.getInstance().setHost(errorReporter)
                        FrameworkCallbacks.getInstance().setErrorListener(errorReporter)
                        CompositePageCreator.getInstance().register(UiFramePageCreator.getInstance())
                    } catch (e: Exception) {
                        KgLog.ignoreThrowable(e)
                    }
                }
            }
        }
        return delegate != null
    }

    private fun requireDelegate(): IFAAdapterDelegate {
        if (!ensureInitialized()) {
            // Throws instead of returning null, so getDelegate callers never receive null.
            throw IllegalStateException("getFADelegate == null")
        }
        return delegate!!
    }

    private const val DELEGATE_CLASS_NAME = "com.zaltatro.yusheng.allinone.FAAdapterDelegateForYS"
    private const val REGISTRY_METHOD = "registerToFaCommon"
}
