/*
 * Base Runnable for one preload worker: run() walks its class names in order and hands each
 * non-empty one to the subclass's loadClass. Its finally block always reports to the listener and
 * counts down the shared latch, so a waiter is released even when the list is null or the loop
 * throws. currentClassName and classStartTime are set before each load so another thread can call
 * isSlowLoad, and reportError records the current class with BlackClassManager.
 */
package com.zaltatro.dorvatia.preloader.loader

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.zaltatro.dorvatia.preloader.BlackClassManager
import com.zaltatro.dorvatia.preloader.ClassPreLoader
import com.zaltatro.dorvatia.preloader.utils.LooperUtils
import java.util.concurrent.CountDownLatch

/**
 * 类的加载线程抽象类
 */
abstract class LoadClassTask(
    private val countDownLatch: CountDownLatch,
    private val startTime: Long,
    private val index: Int,
    private val classNames: List<String>?,
    context: Context?,
    private val listener: ClassPreLoader.PreLoadListener?
): Runnable {

    // 是否加载完成
    private var finished = false

    // 开始加载类的时间
    private var classStartTime = 0L

    /**
     * Name of the class being loaded right now; it is set back to null once the whole list is
     * done, which isSlowLoad and reportError rely on.
     */
    var currentClassName: String? = null
        private set

    var context: Context? = context
        private set

    abstract fun loadClass(className: String)

    override fun run() {
        // Stays 0 when the list is null or the loop throws, so the listener then gets a cost of 0.
        var timeCost: Long = 0
        try {
            if (classNames == null) {
                return
            }

            LooperUtils.prepareLooper(false)

            Log.d("ClassPreLoader", "LoadClassRunnable start index-$index,   ${Thread.currentThread()} ")
            for (className in classNames) {
                // 标记正在加载的类，用于检测卡在 Class.forName 的场景
                currentClassName = className
                classStartTime = SystemClock.elapsedRealtime()

                if (TextUtils.isEmpty(className)) {
                    Log.e("ClassPreLoader", "performLoadClass: className is empty")
                    continue
                }

                loadClass(className)
            }

            finished = true

            // 结束的类名
            currentClassName = null
            classStartTime = 0

            // Uses System.currentTimeMillis against startTime, so startTime must be wall-clock
            // milliseconds, unlike classStartTime, which uses elapsedRealtime.
            timeCost = System.currentTimeMillis() - startTime

            Log.d("ClassPreLoader", "LoadClassRunnable index-${index}, cost time: $timeCost  ${Thread.currentThread()} ")
        } catch (e: Exception) {
            reportError("AbsLoadClassRunnable", e)
        } catch (error: Error) {
            reportError("AbsLoadClassRunnable", error)
        } finally {
            listener?.onThreadLoadFinish(Thread.currentThread().name, timeCost)

            LooperUtils.prepareLooper(true)

            countDownLatch.countDown()

            // After this, reportError records no block class and LoadClassNotInit loads nothing.
            context = null
        }
    }

    fun isSlowLoad(): Boolean {
        if (finished) {
            return false
        }

        // Example: classStartTime 1000 and now 1250 give spend 250, above the 200 ms limit, so a
        // named class counts as slow.
        val spend = SystemClock.elapsedRealtime() - classStartTime

        if (!TextUtils.isEmpty(currentClassName)) {
            Log.e("ClassPreLoader", "isLoadClassBlock $currentClassName, spent=$spend")
        }

        return !TextUtils.isEmpty(currentClassName) && spend > 200
    }

    protected fun reportError(message: String, throwsThing: Throwable) {

        currentClassName?.let { className ->
            context?.let {
                BlackClassManager.addBlockClass(it, className)
            }
        }

        throwsThing.printStackTrace()
        Log.d("ClassPreLoader", throwsThing.toString())
        Log.e("ClassPreLoader", "message=$message, ${throwsThing.message}, curClassName=$currentClassName")

        currentClassName?.let {
            val errMessage = "cause:" + throwsThing.cause + ", message:" + throwsThing.message
            listener?.onError(Thread.currentThread().name, it, errMessage)
        }
    }
}
