/*
 * Decides when to dump and analyze the heap, based on the references that LeakWatcher still
 * retains. There are two triggers: the watcher listener, once the retained count reaches the
 * configured threshold, and a switch to background. Each trigger is gated by the configured
 * strategy and by the analysis-enabled flag. checkLeaks forces a GC and skips repeated reference
 * sets and too-frequent runs. On the background handler it then dumps the heap and either analyzes
 * it at once or sets a preference flag, so that analyzeOnLaunch analyzes the saved dump on the
 * next start.
 */
package com.zaltatro.dorvatia.leakmonitor.heapdump

import android.app.Application
import android.os.Handler
import android.preference.PreferenceManager
import com.zaltatro.common.memory.AnalysisStrategy
import com.zaltatro.common.memory.HeapAnalysisFormatter
import com.zaltatro.common.memory.HeapDumper
import com.zaltatro.common.memory.LeakAnalysisCallback
import com.zaltatro.common.memory.LeakMonitorConfig
import com.zaltatro.common.memory.LeakWatcher
import com.zaltatro.dorvatia.leakmonitor.analysis.HeapAnalyzer
import com.zaltatro.dorvatia.leakmonitor.log.MemoryLogger
import java.io.File
import shark.HeapAnalysis
import shark.HeapAnalysisSuccess

private const val TAG = "MemoryMonitor"

/**
 * 分析时机 ： 泄露监测数达到某个值   到 后台分析 下次启动再分析
 */
class LeakAnalysisController(private val application: Application,
                             private val backgroundHandler: Handler,
                             private val leakWatcher: LeakWatcher) {

    /**
     * Preference key marking a dump that waits for analysis on the next launch; checkLeaks sets it
     * with timing 1 and analyzeOnLaunch clears it.
     */
    private val analysisFlagKey = "key_is_analysis_launcher"

    private val dumpStorage = HeapDumper(application)

    private val analyzer = HeapAnalyzer()
    /**
     * Hash of the retained-reference collection from the last analysis that was started; it is
     * used to skip analyzing the same set twice.
     */
    private var lastHashCode: Int = 0
    /**
     * Start time in milliseconds of the last analysis; the initial 0 lets the first run pass the
     * interval check.
     */
    private var lastAnalysisTime: Long = 0

    /**
     * Written from the background handler thread after each successful analysis.
     */
    var latestAnalysis: HeapAnalysisSuccess? = null

    private val callbacks: MutableList<LeakAnalysisCallback> by lazy { mutableListOf<LeakAnalysisCallback>() }

    init {
        // The leak count is reported even when it is zero, but analysis is only considered once
        // the count reaches the threshold. Under BackgroundOnly, checkLeaks still runs and logs
        // the retained references, but it does not analyze.
        leakWatcher.addOnWatchListener(object : LeakWatcher.OnWatchListener {
            override fun onLeakWatched(watchLeakCount: Int) {
                var leakCount = leakWatcher.retainedCount()
                if (leakCount > 0) {
                    forceGc()
                    leakCount = leakWatcher.retainedCount()
                }
                notifyLeakCount(leakCount)
                if (leakCount <= 0) return
                if (leakCount >= LeakMonitorConfig.getInstance().leakCountThreshold()) {
                    val startAnalysis = LeakMonitorConfig.getInstance().analysisStrategy() !is AnalysisStrategy.BackgroundOnly
                    if (!startAnalysis) {
                        MemoryLogger.log(TAG, "分析策略不满足泄漏数量策略,不分析")
                    }
                    checkLeaks(startAnalysis && LeakMonitorConfig.getInstance().isAnalysisEnabled())
                }
            }
        })
    }

    fun onForegroundChanged(background: Boolean) {
        MemoryLogger.log(TAG, "收到前后台切换事件 是否后台: {$background}")
        // LeakCountOnly blocks analysis here; moving to the foreground only logs and never calls
        // checkLeaks.
        val startAnalysis = LeakMonitorConfig.getInstance().analysisStrategy() !is AnalysisStrategy.LeakCountOnly
        if (!startAnalysis) {
            MemoryLogger.log(TAG, "分析策略不满足后台策略,不分析")
        }
        if (background) {
            checkLeaks(startAnalysis && LeakMonitorConfig.getInstance().isAnalysisEnabled())
        }
    }

    @Synchronized //加锁 防止重复分析
    fun checkLeaks(startAnalysis: Boolean, callback: HeapDumper.AnalysisListener? = null) {
        var leakCount = leakWatcher.retainedCount()   //如果当前已有弱引用持有的对象被回收掉了，这里完成了一轮gc之后就会有一些对象应该被回收
        // A GC is forced only when something is retained, and the count is read again, so
        // references that were merely not yet collected drop out.
        if (leakCount > 0) {
            forceGc()
            leakCount = leakWatcher.retainedCount()
        }
        if (leakCount <= 0) {
            notifyLeakCount(leakCount)
            MemoryLogger.log(TAG, "不满足分析条件 无泄漏 ")
            return
        }
        MemoryLogger.log(TAG, "可能存在内存泄漏 : $leakCount")
        leakWatcher.retainedReferences().forEach { MemoryLogger.log(TAG, "可能存在内存泄漏 name : ${it.key}") }
        MemoryLogger.log(TAG, "是否需要分析 : $startAnalysis")

        if (!startAnalysis) {
            return
        }
        // Example: if the same two references are still retained at the next call, the hash
        // matches lastHashCode and the call returns without dumping.
        val hashCode = leakWatcher.retainedReferences().hashCode()
        val currentTime = System.currentTimeMillis()
        MemoryLogger.log(TAG, "hashCode : $hashCode")
        if (lastHashCode == hashCode) {
            MemoryLogger.log(TAG, "不满足分析条件 已分析或分析中 ")
            return
        }

        // Example: with a 60-second interval, a last start at t=1000 ms and now=30000 ms, 29000 <
        // 60000, so the call is skipped.
        if (currentTime - lastAnalysisTime < LeakMonitorConfig.getInstance().analysisIntervalSeconds() * 1000) { //防止短时间内频繁分析
            MemoryLogger.log(TAG, "不满足分析条件 间隔时间少于 ${LeakMonitorConfig.getInstance().analysisIntervalSeconds()}秒 ")
            return
        }

        notifyAnalysisStart()
        // Both values are stored before the posted work runs, so a second call during the
        // one-second delay is already rejected.
        lastHashCode = hashCode
        lastAnalysisTime = currentTime
        backgroundHandler.postDelayed({
            // A dumpLocation of 0 means the dump is written externally. The dump happens for both
            // timing values; the callback is only used with timing 0.
            val dumpFile = dumpStorage.dumpHeap(LeakMonitorConfig.getInstance().dumpLocation() == 0)
            val resultStrategy = LeakMonitorConfig.getInstance().analysisTiming()
            when (resultStrategy) {
                0 -> {
                    MemoryLogger.log(TAG, "分析策略 : 马上分析")
                    val analysisRlt = analyzeHeap(dumpFile, callback)
                    // A failed analysis sends no notification, so listeners that saw
                    // onAnalysisStart get no matching finish event.
                    if (analysisRlt is HeapAnalysisSuccess) {
                        latestAnalysis = analysisRlt
                        MemoryLogger.log(TAG, HeapAnalysisFormatter.format(analysisRlt))
                        if (analysisRlt.applicationLeaks.isNotEmpty()) {
                            notifyAnalysisFinished(0, HeapAnalysisFormatter.formatLeaks(analysisRlt))
                        } else {
                            // A successful analysis with no application leaks resets listeners to
                            // a count of 0 instead of sending a finish event.
                            notifyLeakCount(0)
                        }
                    }
                }
                1 -> {
                    MemoryLogger.log(TAG, "分析策略 : 下次启动分析 : file size == ${dumpFile.length()}")
                    // The launch flag is set only when the dump file is non-empty.
                    if (dumpFile.length() > 0) {
                        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
                        sharedPreferences.edit().putBoolean(analysisFlagKey, true).apply()
                    }
                }
            }
        }, 1000)//延迟执行
    }

    /**
     * 启动时准备分析
     */
    fun analyzeOnLaunch() {
        MemoryLogger.log(TAG, "readyToAnalysis 准备分析")
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
        val needAnalysis = sharedPreferences.getBoolean(analysisFlagKey, false)
        if (!needAnalysis) {
            MemoryLogger.log(TAG, "readyToAnalysis 无需分析")
            return
        }
        // The file comes from the dump storage's current path; the preference only records that a
        // dump is pending.
        val file = File(dumpPath)
        if (!file.exists()) {
            MemoryLogger.log(TAG, "readyToAnalysis file不存在")
            return
        }
        // The flag is cleared before the posted analysis runs, so the next launch does not try
        // again even if this analysis never finishes.
        sharedPreferences.edit().putBoolean(analysisFlagKey, false).apply()
        backgroundHandler.post {
            val analyzeRlt = analyzeHeap(file)
            if (analyzeRlt is HeapAnalysisSuccess) {
                MemoryLogger.log(TAG, "readyToAnalysis 分析成功")
                latestAnalysis = analyzeRlt
                MemoryLogger.log(TAG, HeapAnalysisFormatter.format(analyzeRlt))
                // logType 1 marks a launch-time result; immediate analysis reports 0.
                notifyAnalysisFinished(1, HeapAnalysisFormatter.formatLeaks(analyzeRlt))
            }
        }
    }

    fun analyzeHeap(heapDumpFile: File, callback: HeapDumper.AnalysisListener? = null): HeapAnalysis {
        return analyzer.analyze(heapDumpFile, callback)
    }

    /**
     * Requests a GC, sleeps 100 ms, then runs finalizers, so that weakly reachable objects can be
     * cleared before the count is read again.
     */
    private fun forceGc() {
        Runtime.getRuntime().gc()
        pauseAfterGc()
        System.runFinalization()
    }

    private fun pauseAfterGc() {
        try {
            Thread.sleep(100)
        } catch (e: InterruptedException) {
            // An interrupt during the pause is turned into an AssertionError, which propagates out
            // of forceGc.
            throw AssertionError()
        }
    }

    fun addCallback(callBack: LeakAnalysisCallback) {
        callbacks.add(callBack)
    }

    /**
     * Callbacks run on the calling thread. This is the watcher's thread or the background
     * handler's thread, depending on the path.
     */
    private fun notifyLeakCount(leakCount: Int) {
        callbacks.forEach { it.onLeakCountChanged(leakCount) }
    }

    private fun notifyAnalysisStart() {
        callbacks.forEach { it.onAnalysisStart() }
    }

    private fun notifyAnalysisFinished(logType: Int, resultDatas: List<String>) {
        callbacks.forEach { it.onAnalysisFinished(logType, resultDatas) }
    }

    /**
     * Each call performs a new heap dump rather than returning an existing file.
     */
    fun getDumpFile(isExternal: Boolean): File {
       return dumpStorage.dumpHeap(isExternal)
    }

    val dumpPath: String
       get() = dumpStorage.getHeapDumpPath()


}
