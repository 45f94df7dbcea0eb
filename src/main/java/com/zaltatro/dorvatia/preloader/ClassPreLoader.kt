/*
 * Preloads a task's classes in the background. Callers configure the singleton through chained
 * setters, then startPreload checks that configuration and queues a PreLoadRunnable on the
 * executor. That runnable has ScanCoordinator list the matching class names, splits them into at
 * most threadCount slices and runs one loader per slice on the same executor. The loaders share a
 * CountDownLatch, and a timer records any class a loader is stuck on through BlackClassManager.
 * Progress goes to the optional PreLoadListener, and taskStartTimes lets each task name start only
 * once while this object lives.
 */
package com.zaltatro.dorvatia.preloader

import android.content.Context
import android.os.Build
import android.util.Log
import com.zaltatro.dorvatia.preloader.loader.LoadClassForName
import com.zaltatro.dorvatia.preloader.loader.LoadClassNotInit
import com.zaltatro.dorvatia.preloader.loader.LoadClassTask
import com.zaltatro.dorvatia.preloader.scanner.ScanCoordinator
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * 1.支持指定module，按package路径找出匹配的class
 *
 * 2.支持多线程并发
 *
 * 3.排除黑名单
 *
 */
object ClassPreLoader {
    private const val TAG = "ClassPreLoader"
    private var context: Context? = null
    private var classDirPath: String? = null
    private var gitVersion: String? = null
    private var codeVersion: String? = null
    private var mode = 0
    private var enabled = false
    private var threadCount = 3
    /**
     * At least 2, otherwise two fewer than the processor count: 8 cores give 6 and 3 cores give 2.
     */
    private val maxCpuThreadSize = (Runtime.getRuntime().availableProcessors() - 2).coerceAtLeast(2)
    private var defaultThreadSize = 3
    private var executor: Executor? = null
    private var preLoadListener: PreLoadListener? = null
    private val taskStartTimes = hashMapOf<String, Long>()
    private var preloadTask: PreLoadTask? = null
    fun setContext(context: Context): ClassPreLoader {
        this.context = context
        return this
    }
    fun setMode(mode: Int): ClassPreLoader {
        this.mode = mode
        return this
    }
    fun setExecutor(executor: Executor): ClassPreLoader {
        this.executor = executor
        return this
    }
    fun setCodeVersion(codeVersion: String): ClassPreLoader {
        this.codeVersion = codeVersion
        return this
    }
    fun setGitVersion(gitVersion: String): ClassPreLoader {
        this.gitVersion = gitVersion
        return this
    }
    fun setClassDirPath(classDirPath: String): ClassPreLoader {
        this.classDirPath = classDirPath
        return this
    }
    fun setPreLoadListener(preLoadListener: PreLoadListener): ClassPreLoader {
        this.preLoadListener = preLoadListener
        return this
    }
    /**
     * A task counts as loaded once startPreload has stored a positive start time under its
     * taskName; this object never removes those entries.
     */
    fun isTaskLoaded(preloadTask: PreLoadTask): Boolean {
        val c = taskStartTimes[preloadTask.taskName]
        return c != null && c > 0L
    }
    fun startPreload(preloadTask: PreLoadTask): ClassPreLoader {
        // These three early returns come before onStart, so the listener hears nothing when the
        // thread limit, the executor or either version is missing.
        if (preloadTask.maxThreadSize <= 0) {
            Log.d(TAG, "maxThreadCount is 0, will skip preload!")
            return this
        }
        if (executor == null) {
            Log.d(TAG, "executor is null, will skip preload!")
            return this
        }
        if (codeVersion == null || gitVersion == null) {
            Log.d(TAG, "version is null, will skip preload!")
            return this
        }
        this.preloadTask = preloadTask
        // Takes the smallest of the CPU cap, the task's limit and the default of 3: with 8 cores
        // and maxThreadSize 3 this is min(6, 3, 3) = 3, and with 4 cores it is 2.
        threadCount = maxCpuThreadSize.coerceAtMost(preloadTask.maxThreadSize.coerceAtMost(defaultThreadSize))
        // 仅在 Android 13 及以下且指定了加载模式时启用
        enabled = Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU && mode != 0
        preLoadListener?.onStart(enabled)
        if (!enabled) {
            Log.d(TAG, "preloadClass disable！")
            return this
        }
        Log.d(TAG, "preLoadPackage=${preloadTask.toString()}")
        Log.d(TAG, "preloadClass enable！")
        if (isTaskLoaded(preloadTask)) {
            Log.d(TAG, "class already load!")
            return this
        }
        // The start time is stored before the runnable is queued, so a second call for the same
        // task name returns above even while the first run is still going. This same time is the
        // base for every cost reported later.
        val taskStartTime = System.currentTimeMillis()
        taskStartTimes[preloadTask.taskName] = taskStartTime
        executor?.execute(
            PreLoadRunnable(
                preloadTask = preloadTask,
                startMillis = taskStartTime
            )
        )
        return this
    }
    private fun scanClasses(
        context: Context,
        preloadTask: PreLoadTask,
        dirPath: String?,
        startMillis: Long
    ) {
        // Runs on an executor thread. Any exception from scanning or loading is only logged, so a
        // failed preload never reaches the caller of startPreload.
        try {
            Log.d(TAG, "preloadClass, mode: $mode")
            // The non-null assertions hold because startPreload returns early when either version
            // is null, and the setters accept only non-null strings.
            val classes =
                ScanCoordinator(
                    context,
                    preloadTask,
                    dirPath,
                    codeVersion!!,
                    gitVersion!!
                ).findClasses()
            val scanClassCost = System.currentTimeMillis() - startMillis
            Log.e(TAG, "scan class= ${if (classes.isNullOrEmpty()) 0 else classes.size} cost time: $scanClassCost")
            preLoadListener?.onScanClassFinish(Thread.currentThread().name, scanClassCost)
            if (!classes.isNullOrEmpty()) {
                loadClassesByGroup(
                    classes,
                    startMillis
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, Log.getStackTraceString(e))
        }
    }
    private fun loadClassesByGroup(classes: List<String>, startMillis: Long) {
        if (context == null || classes.isEmpty() || threadCount <= 0) {
            return
        }
        // Never more threads than classes, so itemSize is at least 1. This local shadows the
        // field.
        val threadCount = classes.size.coerceAtMost(this.threadCount)
        Log.d(TAG, "performLoadClassByGroup start: size = ${classes.size}; threadCount = $threadCount, ${Thread.currentThread()} ")
        // Each slice gets classes.size / threadCount entries, and the last slice also takes the
        // remainder: 10 classes on 3 threads give the ranges 0-3, 3-6 and 6-10.
        val itemSize = classes.size / threadCount
        // TODO 这里使用分组加载代替工作队列
        val classLoadThreads = arrayOfNulls<LoadClassTask?>(threadCount)
        preLoadListener?.onStartLoadClass(Thread.currentThread().name, threadCount, mode)
        val latch = CountDownLatch(threadCount)
        for (i in 0..<threadCount) {
            val subList = classes.subList(itemSize * i, if ((i + 1) == threadCount) classes.size else (itemSize * (i + 1)).coerceAtMost(classes.size))
            val ctx = context
            if (ctx != null) {
                // Mode 1 selects LoadClassNotInit; any other mode that got past startPreload uses
                // LoadClassForName.
                val protocol = when (mode) {
                    1 -> LoadClassNotInit(latch, startMillis, i, subList, ctx, preLoadListener)
                    // FORNAME
                    else -> LoadClassForName(latch, startMillis, i, subList, ctx, preLoadListener)
                }
                classLoadThreads[i] = protocol
            }
            executor?.execute(classLoadThreads[i])
        }
        // The check fires once after 30 seconds. Cancelling the timer after the wait stops the
        // check when all loaders finish sooner.
        val timer = Timer("ClassTimerCheck")
        timer.schedule(
            DeadLockCheckTask(timer, classLoadThreads),
            30 * 1000
        )
        // Blocks this executor thread for up to 60 seconds. onFinish is reported even when the
        // wait times out, with the cost measured from the task start.
        latch.await(60, TimeUnit.SECONDS)
        timer.cancel()
        val cost = System.currentTimeMillis() - startMillis
        Log.e(TAG, "performLoadClassByGroup end, cost time: $cost, ${Thread.currentThread()} ")
        preLoadListener?.onFinish(Thread.currentThread().name, cost)
    }
    private class PreLoadRunnable(
        private val preloadTask: PreLoadTask,
        private val startMillis: Long
    ) : Runnable {
        override fun run() {
            context?.also { ctx ->
                scanClasses(ctx, preloadTask, classDirPath, startMillis)
            }
        }
    }
    /**
     * Runs on the ClassTimerCheck timer thread, so that is the thread name passed to onError. It
     * collects the class each slow loader is currently on, appends those classes to the persisted
     * blacklist and reports them as a DeadLockException.
     */
    private class DeadLockCheckTask(private val timer: Timer, private val loaders: Array<LoadClassTask?>?) : TimerTask() {
        override fun run() {
            timer.cancel()
            if (loaders.isNullOrEmpty()) {
                return
            }
            val classList = arrayListOf<String>()
            for (loader in loaders) {
                if (loader != null && loader.isSlowLoad()) {
                    loader.currentClassName?.also { className ->
                        classList.add(className)
                    }
                }
            }
            if (classList.isEmpty()) {
                Log.e(TAG, "performLoadClassByGroup timerCheck finish, block class 0!")
                return
            }
            context?.also { ctx ->
                BlackClassManager.saveBlockClasses(ctx, classList)
            }
            val blockClassStr = classList.toString()
            Throwable("performLoadClassByGroup block found, blockClassList= $blockClassStr").printStackTrace()
            val errorType = "DeadLockException"
            Log.e(TAG, "-------$errorType-------")
            preLoadListener?.onError(
                Thread.currentThread().name,
                blockClassStr,
                errorType
            )
        }
    }
    /**
     * Calls come in this order: onStart from the caller of startPreload, then onScanClassFinish
     * and onStartLoadClass from the scanning thread, and onFinish after the wait.
     * onThreadLoadFinish can only come through the loaders, which receive the listener, and
     * onError comes from the timer thread.
     */
    interface PreLoadListener {
        fun onStart(enable: Boolean)
        fun onScanClassFinish(threadName: String, spent: Long)
        fun onStartLoadClass(threadName: String, threadCount: Int, mode: Int)
        fun onThreadLoadFinish(threadName: String, spent: Long)
        fun onFinish(threadName: String, spent: Long)
        fun onError(threadName: String, blackClassStr: String, msg: String)
    }
}
