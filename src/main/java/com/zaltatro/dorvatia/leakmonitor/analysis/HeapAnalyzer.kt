/*
 * Runs a Shark heap analysis on a dump file and hands the outcome to an optional listener. Leaking
 * objects are found through keyed weak references, and the app-default Android reference matchers
 * and object inspectors are applied. A nested progress listener writes the name of each analysis
 * step to the memory log.
 */
package com.zaltatro.dorvatia.leakmonitor.analysis

import com.zaltatro.common.memory.HeapDumper
import com.zaltatro.dorvatia.leakmonitor.log.MemoryLogger
import java.io.File
import shark.AndroidObjectInspectors
import shark.AndroidReferenceMatchers
import shark.HeapAnalysis
import shark.HeapAnalysisSuccess
import shark.KeyedWeakReferenceFinder
import shark.OnAnalysisProgressListener

private const val TAG = "MemoryMonitor"

class HeapAnalyzer {

    fun analyze(heapDumpFile: File,
                callback: HeapDumper.AnalysisListener?): HeapAnalysis {
        val emptyRefMatchers = AndroidReferenceMatchers.appDefaults   //建议使用AndroidReferenceMatchers.appDefaults来检测已知的app内存泄露
        val objectInspectors = AndroidObjectInspectors.appDefaults
        // The analysis runs synchronously on the calling thread, so it blocks until the whole dump
        // has been parsed.
        val result = shark.HeapAnalyzer(ProgressLogger())
            .analyze(
                heapDumpFile = heapDumpFile,
                leakingObjectFinder = KeyedWeakReferenceFinder,
                referenceMatchers = emptyRefMatchers,
                objectInspectors = objectInspectors
            )
        MemoryLogger.log(TAG, "start analysis ......")
        // The listener gets the success object, or null for any other result. The raw result,
        // failures included, is always returned to the caller.
        if (result is HeapAnalysisSuccess) {
            MemoryLogger.log(TAG, "=======================")
            callback?.onAnalysisResult(result)
        } else {
            MemoryLogger.log(TAG, "analysis not success")
            callback?.onAnalysisResult(null)
        }
        return result
    }


    class ProgressLogger : OnAnalysisProgressListener {

        override fun onAnalysisProgress(step: OnAnalysisProgressListener.Step) {
            MemoryLogger.log(TAG, "Analysis in progress, working on: ${step.name}")
        }
    }

}
