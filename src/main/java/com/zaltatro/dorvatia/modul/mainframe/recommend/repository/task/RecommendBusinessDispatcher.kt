/*
 * Runs one recommend request across several RecommendBusinessDelegate models and passes their
 * outcomes to a RecommendResultCallback. initTasks shares the data list and registers this
 * dispatcher as each delegate's load listener. updateParams sets the active models and params, and
 * start resets the state flags and asks each model to prepare its request. No success is delivered
 * until the main model has reported; a non-main success before that is only logged. stop sets
 * finished and drops the callback, so later model callbacks return early.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task

import android.util.Log
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.ErrorInfo
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendModelCallback
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendResultCallback
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RefreshOption
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.createRefreshOption
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model.RecommendBusinessDelegate
import com.tencent.bugly.crashreport.CrashReport

private const val TAG = "RecommendBusinessLogTag"

internal class RecommendBusinessDispatcher(private var callback: RecommendResultCallback? = null) : RecommendModelCallback, TaskController {
    /**
     * Set once the main model has succeeded, finished or failed; handleDataReady checks it to
     * decide whether a success is delivered or dropped.
     */
    @Volatile
    private var mainReady = false

    @Volatile
    private var finished = false

    @Volatile
    private var loading = false

    /**
     * Stays null until updateParams runs; start returns early without it.
     */
    private var params: DataRequestParams? = null
    private var dataList: MutableList<Any>? = null
    /**
     * Only handleDataReady runs under this lock; markMainReady and stop write their flags without
     * it.
     */
    private val lock = Any()
    private val modelList = ArrayList<RecommendBusinessDelegate>(0)

    override fun initTasks(
        dataList: MutableList<Any>,
        allTaskList: List<RecommendBusinessDelegate?>
    ) {
        // Every fetchItems and appendItems call gets this same list, so the models read and change
        // one shared list.
        this.dataList = dataList
        allTaskList.forEach {
            // Listeners go on every non-null delegate in allTaskList, which can hold more
            // delegates than the modelList later set by updateParams; any of them can still call
            // back here.
            it?.setLoadListener(this)
        }
    }

    override fun updateParams(list: List<RecommendBusinessDelegate>, params: DataRequestParams) {
        // Clearing first makes each call replace the previous model set instead of adding to it.
        modelList.clear()
        modelList.addAll(list)
        this.params = params
    }

    override fun start() {
        val params = this.params
        if (params == null) {
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "start params is null !!!")
            }
            return
        }
        // The flags are reset before any prepareRequest call, so a callback that comes during
        // preparation sees the new run's state.
        this.mainReady = false
        this.loading = true
        this.finished = false
        modelList.forEach {
            it.prepareRequest(params)
        }
    }

    override fun stop() {
        loading = false
        // With finished set, every handle* method returns at once, and the cleared callback means
        // nothing more is delivered.
        finished = true
        callback = null
        modelList.forEach {
            it.onResume()
        }
    }

    override fun isRunning(): Boolean {
        return !isFinished() && loading
    }

    override fun isLoading(): Boolean {
        // True only while running and while the current params are marked cancelled; with null
        // params the comparison gives false.
        return isRunning() && params?.cancelled == true
    }

    override fun onModelLoaded(model: RecommendBusinessDelegate) {
        // If the handler throws, the error is logged and reported, and the model is still passed
        // to markMainReady so that a main model clears loading.
        runCatching {
            handleDataReady(model)
        }.onFailure {
            it.printStackTrace()
            Log.e(TAG, "-------BusinessDataReadyException-------")
            CrashReport.postCatchedException(Exception("BusinessDataReadyException", it), Thread.currentThread())
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "onBusinessDataReady error: ${it.message}")
            }
            markMainReady(model)
        }
    }

    override fun onModelUpdated(model: RecommendBusinessDelegate) {
        runCatching {
            handleSimpleFinish(model)
        }.onFailure {
            it.printStackTrace()
            Log.e(TAG, "-------BusinessSimpleFinishException-------")
            CrashReport.postCatchedException(
                Exception("BusinessSimpleFinishException", it),
                Thread.currentThread()
            )
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "onBusinessSimpleFinish error: ${it.message}")
            }
            markMainReady(model)
        }
    }

    override fun onModelLoadFailed(model: RecommendBusinessDelegate, errorInfo: ErrorInfo) {
        runCatching {
            handleRequestFail(model, errorInfo)
        }.onFailure {
            it.printStackTrace()
            Log.e(TAG, "-------BusinessRequestFailException-------")
            CrashReport.postCatchedException(
                Exception("BusinessRequestFailException", it),
                Thread.currentThread()
            )
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "onBusinessDataReady error: ${it.message}")
            }
            markMainReady(model)
        }
    }

    private fun handleDataReady(model: RecommendBusinessDelegate) {
        if (isFinished()) {
            return
        }
        synchronized(lock) {
            // Example with main model A and other model B: if B succeeds first, it is only logged.
            // When A succeeds, mainReady opens and resolveResult can merge B's items into A's
            // result.
            if (model.isMainModel()) {
                mainReady = true
            }
            if (mainReady) {
                val result = resolveResult(model)
                if (model.isMainModel()) {
                    // Only the main model's result carries the request params.
                    result.requestParams = params
                }
                logModelList("onSuccess: ${model.getName()}-> ")
                if (AppLog.isLoggable()) {
                    AppLog.debug(TAG, "onSuccess: ${model.getName()}-> $result")
                }
                callback?.onDataLoadSuccess(result)
                loading = false
            } else {
                if (AppLog.isLoggable()) {
                    AppLog.debug(TAG, "onSuccess ${model.getName()}-> main model not ready")
                }
            }
        }
    }

    private fun handleSimpleFinish(model: RecommendBusinessDelegate) {
        if (isFinished()) {
            return
        }
        markMainReady(model)
    }

    private fun handleRequestFail(model: RecommendBusinessDelegate, errorInfo: ErrorInfo) {
        if (isFinished()) {
            return
        }
        // Failures from non-main models are ignored, and the run keeps waiting for the main model.
        if (!model.isMainModel()) {
            return
        }
        markMainReady(model)
        // After the failure is reported, an option built from the other models is still sent as a
        // success.
        callback?.onDataLoadFailed(errorInfo)
        val result = collectOtherResults(model)
        callback?.onDataLoadSuccess(result)
    }

    private fun resolveResult(model: RecommendBusinessDelegate?): RefreshOption {
        val params = this.params
        val fetchItems = model?.fetchItems(dataList, params)
        // If there is no model or fetchItems returns null, a new option is created, so callers
        // always get a result.
        val refreshOption = fetchItems ?: createRefreshOption()
        if (refreshOption.notifyOtherModel) {
            modelList.forEach {
                if (it != model) {
                    val fetchItems0 = it.fetchItems(dataList, params)
                    // If the reporting model's option is empty but another model's option has an
                    // action, the option is switched with refreshByMode1(-1).
                    if (refreshOption.isEmptyAction() && !fetchItems0.isEmptyAction()) {
                        refreshOption.refreshByMode1(-1)
                    }
                    // Business ids from each other model are gathered into the one returned
                    // option.
                    refreshOption.addBusinessIds(fetchItems0.getBusinessIds())
                }
            }
            // The reporting model appends its items only when the other models were merged.
            model?.appendItems(dataList, params)
        }
        return refreshOption
    }

    private fun collectOtherResults(model: RecommendBusinessDelegate): RefreshOption {
        val refreshOption = createRefreshOption()
        modelList.forEach {
            if (it != model) {
                val fetchItems0 = it.fetchItems(dataList, params)
                // Unlike resolveResult, this path keeps no business ids from the other models.
                if (refreshOption.isEmptyAction() && !fetchItems0.isEmptyAction()) {
                    refreshOption.refreshByMode1(-1)
                }
            }
        }
        return refreshOption
    }

    private fun markMainReady(model: RecommendBusinessDelegate) {
        // Only the main model opens the gate and ends loading; calls for other models change
        // nothing.
        if (model.isMainModel()) {
            mainReady = true
            loading = false
        }
    }

    private fun logModelList(s: String) {
        if (AppLog.isLoggable()) {
            val builder = StringBuilder(s)
            dataList?.forEach {
                builder.append(it!!.javaClass.simpleName).append(", ")
            }
            AppLog.debug(TAG, "logList $builder")
        }
    }

    private fun isFinished(): Boolean {
        return finished
    }
}
