/*
 * Runs one leak monitor per process. init creates a "leak-monitor" HandlerThread, a LeakWatcher
 * and a LeakAnalysisController that share that thread's handler, then ties them to the activity
 * lifecycle. A started-activity counter turns activity starts and stops into foreground changes,
 * which are posted to the controller. The getters and analyzeHeap use the controller and handler
 * that init stored, so before init they return null or report a null result.
 */
package com.zaltatro.common.memory

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.zaltatro.common.memory.analysis.HeapAnalysisListener
import com.zaltatro.dorvatia.leakmonitor.heapdump.LeakAnalysisController
import java.io.File
import shark.HeapAnalysisSuccess

/**
 * Entry of the leak monitor: watches destroyed activities, hands app foreground changes to the
 * LeakAnalysisController and serves LeakActivity (dump, analysis, last result). Dumps and analyses
 * run on the "leak-monitor" thread.
 */
object LeakHelper {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var controller: LeakAnalysisController? = null
    private var backgroundHandler: Handler? = null
    /**
     * Counts activities between onActivityStarted and onActivityStopped; lifecycle callbacks run
     * on the main thread, so it is only changed there.
     */
    private var startedActivities = 0

    @JvmStatic
    @Synchronized
    fun init(application: Application) {
        // A later call keeps the first thread and callbacks; @Synchronized makes this check and
        // the assignments below one step.
        if (controller != null) return
        val thread = HandlerThread("leak-monitor")
        thread.start()
        val handler = Handler(thread.looper)
        val watcher = LeakWatcher(handler)
        val analysisController = LeakAnalysisController(application, handler, watcher)
        backgroundHandler = handler
        controller = analysisController
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {
                // Post-increment tests the old value, so only the 0 -> 1 step posts false. When
                // activity B replaces A, B starts (1 -> 2) before A stops (2 -> 1), so nothing is
                // posted.
                if (startedActivities++ == 0) {
                    handler.post { analysisController.onForegroundChanged(false) }
                }
            }

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                // Only the 1 -> 0 step, when the last visible activity stops, posts true.
                if (--startedActivities == 0) {
                    handler.post { analysisController.onForegroundChanged(true) }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                // The watcher keeps a weak reference and reports the retained count on the monitor
                // thread after its delay.
                watcher.watch(activity)
            }
        })
        analysisController.analyzeOnLaunch()
    }

    @JvmStatic
    fun getMainHandler(): Handler = mainHandler

    @JvmStatic
    fun getHprofPath(): String? = controller?.dumpPath

    @JvmStatic
    fun getLastAnalysisResult(): HeapAnalysisSuccess? = controller?.latestAnalysis

    /** A new dump each call; null while the monitor is not started. */
    @JvmStatic
    fun dumpHeapFile(isExternal: Boolean): File? = controller?.getDumpFile(isExternal)

    /**
     * Analyses the file on the monitor thread; the listener gets the result there (null on failure
     * or when there is no file).
     */
    @JvmStatic
    fun analyzeHeap(listener: HeapAnalysisListener, heapFile: File?) {
        // Locals let the posted lambda use exactly the values checked here.
        val analysisController = controller
        val handler = backgroundHandler
        // File.length() is 0 for a missing file; on this path the listener runs on the caller's
        // thread, not the monitor thread.
        if (analysisController == null || handler == null || heapFile == null || heapFile.length() <= 0) {
            listener.onAnalysisFinished(null)
            return
        }
        handler.post {
            analysisController.analyzeHeap(heapFile, object : HeapDumper.AnalysisListener {
                override fun onAnalysisResult(result: HeapAnalysisSuccess?) {
                    if (result != null) {
                        // A failed analysis keeps the previous success, so getLastAnalysisResult
                        // still returns the last good result.
                        analysisController.latestAnalysis = result
                    }
                    listener.onAnalysisFinished(result)
                }
            })
        }
    }
}
