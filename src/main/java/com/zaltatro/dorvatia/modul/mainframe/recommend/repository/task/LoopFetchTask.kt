/*
 * Forwards recommendation data from a set of business delegates to one result callback whenever a
 * delegate reports a change. Delegates are added with addModels, then bindListener stores the
 * callback and hands this task to each delegate through onModelLoaded. Each later onModelChanged
 * fetches that delegate's items from the shared data list and delivers them. reset stops delivery
 * until the next bindListener.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task

import android.util.Log
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.ModelChangeListener
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendResultCallback
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model.RecommendBusinessDelegate
import com.tencent.bugly.crashreport.CrashReport

class LoopFetchTask(private val dataList: MutableList<Any>) : ModelChangeListener, RecommendTaskLifecycle {
    private var listener: RecommendResultCallback? = null
    private val models = ArrayList<RecommendBusinessDelegate>(0)
    /**
     * Volatile so that a reset() on one thread is seen by a fetch running on another.
     */
    @Volatile
    private var stopped: Boolean = false

    fun addModels(list: List<RecommendBusinessDelegate>) {
        this.models.addAll(list)
    }

    override fun bindListener(listener: RecommendResultCallback) {
        // Clearing the flag here lets a task that was reset be bound again; delegates added after
        // this call do not receive onModelLoaded from it.
        stopped = false
        this.listener = listener
        for (model in models) {
            model.onModelLoaded(this)
        }
    }

    override fun reset() {
        stopped = true
        listener = null
    }

    override fun onModelChanged(model: RecommendBusinessDelegate) {
        try {
            fetchModel(model)
        } catch (e: Throwable) {
            e.printStackTrace()
            val tag = "BusinessLoopFetch"
            Log.e("RecommendBusinessLogTag", "-------" + tag + "Exception" + "-------")
            CrashReport.postCatchedException(Exception("${tag}Exception", e), Thread.currentThread())
            if (AppLog.isLoggable()) {
                AppLog.debug("RecommendBusinessLogTag", "onBusinessLoopFetch error: ${e.message}")
            }
        }
    }

    private fun fetchModel(model: RecommendBusinessDelegate) {
        if (stopped) return
        val refreshOption = model.fetchItems(dataList, null)
        if (AppLog.isLoggable()) {
            AppLog.debug("RecommendBusinessLogTag", "${model.getName()}-> onLoopFetch refreshOption = $refreshOption")
        }
        // The option is reset before it is handed on; the ?. call skips delivery if reset()
        // cleared the listener after the stopped check.
        refreshOption.reset()
        listener?.onDataLoadSuccess(refreshOption)
    }
}
