/*
 * Loads each class through the context's class loader with initialize set to false, so the class
 * is resolved but its static initializers do not run; failures go to reportError under this task's
 * tag.
 */
package com.zaltatro.dorvatia.preloader.loader

import android.content.Context
import com.zaltatro.dorvatia.preloader.ClassPreLoader
import java.util.concurrent.CountDownLatch

/**
 * 加载类但不初始化（不执行类的静态初始化）
 */
class LoadClassNotInit(
    countDownLatch: CountDownLatch,
    startTime: Long,
    index: Int,
    classNames: List<String>?,
    context: Context,
    listener: ClassPreLoader.PreLoadListener?
) : LoadClassTask(countDownLatch, startTime, index, classNames, context, listener) {

    override fun loadClass(className: String) {
        try {
            // Once run() has finished it sets context to null, and from then on this call loads
            // nothing.
            context?.let {
                // initialize = false, 表示不执行类的静态初始化
                Class.forName(className, false, it.classLoader)
            }
        } catch (e: Exception) {
            reportError("LoadClassNotInitRunnable", e)
        } catch (error: Error) {
            reportError("LoadClassNotInitRunnable", error)
        }
    }
}
