/*
 * A debug screen that writes a heap dump, runs leak analysis on a fresh dump, and shows the hprof
 * location and a formatted report. The dump and analysis views both route through onClick.
 * Analysis is posted to LeakHelper's main handler, and the listener switches back to the main
 * thread before it updates the two text views.
 */
package com.zaltatro.common.memory.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.common.memory.LeakHelper
import com.zaltatro.common.memory.LeakReportFormatter
import com.zaltatro.common.memory.analysis.HeapAnalysisListener
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import shark.HeapAnalysisSuccess

@PageInfoAnnotation(id = 548452836)
class LeakActivity : BaseUIActivity(), View.OnClickListener {

    /**
     * Resolved on first access, which happens in onCreate after setContentView; reading it earlier
     * would look up a view that is not yet in the hierarchy.
     */
    private val mTvContent by lazy {
        findViewById<TextView>(R.id.content)
    }

    private val mTvPath by lazy {
        findViewById<TextView>(R.id.path)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTopBarVisible(true)
        setContentView(R.layout.activity_leak)
        findViewById<TextView>(R.id.dump).setOnClickListener(this)
        findViewById<TextView>(R.id.analysis).setOnClickListener(this)
        mTvPath.text = "Hprof文件存储路径 : ${LeakHelper.getHprofPath()}"
        // With no earlier analysis result, the let is skipped and the content text is set to null,
        // which shows as empty.
        mTvContent.text = LeakHelper.getLastAnalysisResult()?.let { LeakReportFormatter.format(it) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dump -> {
                dumpHeap()
            }

            R.id.analysis -> {
                startAnalysis()
            }
        }
    }

    private fun dumpHeap() {
        mTvPath.text = "dumping"
        // The dump runs synchronously inside this click; a null file interpolates as "null" in the
        // path text.
        val heapFile = LeakHelper.dumpHeapFile(false)
        mTvPath.text = "dump成功:Hprof文件存储路径 : ${heapFile?.absolutePath}"
    }

    private fun startAnalysis() {
        mTvContent.text = "分析中"
        // The dumpHeapFile argument is evaluated when the posted block runs, so a fresh dump is
        // written just before analysis starts.
        LeakHelper.getMainHandler().post {
            LeakHelper.analyzeHeap(object : HeapAnalysisListener {
                override fun onAnalysisFinished(result: HeapAnalysisSuccess?) {
                    ThreadUtils.runOnMainThread {
                        // A null result covers both "no leak" and an analysis error, so only the
                        // path view changes and the old report stays.
                        if (result == null) {
                            mTvPath.text = "无内存泄漏或分析错误"
                        } else {
                            mTvPath.text = "Hprof文件存储路径 : ${LeakHelper.getHprofPath()}"
                            mTvContent.text = LeakReportFormatter.format(result)
                        }
                    }
                }
            }, LeakHelper.dumpHeapFile(false))
        }
    }
}
