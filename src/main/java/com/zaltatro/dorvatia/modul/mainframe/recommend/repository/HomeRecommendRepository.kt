/*
 * Sits between a caller's RecommendResultCallback and a RecommendTaskCoordinator that works on one
 * shared item list. Page and partial requests each store a task in refreshTask and start it, while
 * a page request also sets up at most one task set in partTask with this object as its listener.
 * Task results come back through this class, which forwards them to mCallback and catches anything
 * the callback throws. Item edits and lifecycle events go straight to the coordinator, and
 * release() stops and drops both tasks before resetting every task the coordinator holds.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository

import android.content.Context
import android.util.Log
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest
import com.zaltatro.dorvatia.allinone.watch.category.entity.RecExtEntity
import com.zaltatro.dorvatia.media.playback.MediaRequest
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task.RecommendTaskCoordinator
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task.RecommendTaskLifecycle
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task.TaskController
import com.tencent.bugly.crashreport.CrashReport

/**
 * Implements RecommendResultCallback so the coordinator and task lists report to this object
 * rather than to mCallback directly.
 */
class HomeRecommendRepository(private val mContext: Context, private val mCallback: RecommendResultCallback) :
    RecommendController, RecommendResultCallback {

    private var refreshTask: TaskController? = null
    private var partTask: RecommendTaskLifecycle? = null
    /**
     * The one item list: the coordinator, every item edit and getItems() all use this same
     * instance, so clearItems() empties it for all of them.
     */
    private val items = ArrayList<Any>(0)
    /**
     * Built on first use, so no coordinator exists until a request, edit, lifecycle call or query
     * reaches it; it receives this object, not mCallback, as its callback.
     */
    private val mTaskFactory: RecommendTaskCoordinator by lazy {
        RecommendTaskCoordinator(mContext, items, this)
    }

    /**
     * Forwards to mCallback. A Throwable thrown by the callback is caught, printed, logged and
     * reported to Bugly wrapped in a named Exception, so it does not propagate to whichever caller
     * delivered the result.
     */
    override fun onDataLoadSuccess(refreshOption: RefreshOption) {
        try {
            mCallback.onDataLoadSuccess(refreshOption)
        } catch (e: Throwable) {
            e.printStackTrace()
            Log.e(TAG, "-------" + "DataLoadSuccessException" + "-------")
            CrashReport.postCatchedException(Exception("DataLoadSuccessException", e), Thread.currentThread())
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "onDataLoadSuccess error: ${e.message}")
            }
        }
    }

    /**
     * Same guard as onDataLoadSuccess, reported under its own exception name.
     */
    override fun onDataLoadFailed(errorInfo: ErrorInfo) {
        try {
            mCallback.onDataLoadFailed(errorInfo)
        } catch (e: Throwable) {
            e.printStackTrace()
            Log.e(TAG, "-------" + "DataLoadFailedException" + "-------")
            CrashReport.postCatchedException(Exception("DataLoadFailedException", e), Thread.currentThread())
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "onDataLoadFailed error: ${e.message}")
            }
        }
    }

    /**
     * Returns the live list itself rather than a snapshot, so later edits show through it.
     */
    fun getItems(): List<Any> {
        return items
    }

    /** 是否正在请求数据(true) */
    fun isLoading(): Boolean {
        // Gives false when refreshTask reports isLoading(); otherwise it gives refreshTask's
        // isRunning(), and false when there is no task.
        val isLoading = isRefreshTaskRunning()
        if (isLoading) return false
        return refreshTask?.isRunning() ?: false
    }

    /** 清空Model集合 */
    fun clearItems() {
        items.clear()
    }

    /** 释放资源 */
    fun release() {
        // Order: stop and drop the refresh task, reset and drop the task set so the next page
        // request can build a new one, then reset every task in the coordinator.
        cancelRefreshTask()
        cancelLoadTask()
        clearTasks()
    }

    fun setAutomatic(isAutomatic: Boolean) {
        // Applies the flag to all tasks the coordinator holds.
        mTaskFactory.setAllTasksState(isAutomatic)
    }

    fun removeItemAt(index: Int) {
        // Each edit builds a fresh task list from the coordinator and runs it against items at the
        // given index, with this object as callback.
        mTaskFactory.createRemoveItemTaskList().handleItemAt(items, index, this)
    }

    fun insertItemAt(item: Any, index: Int) {
        mTaskFactory.createAddItemTaskList().handleItemAtWithData(items, index, item, this)
    }

    fun refreshItemAt(index: Int) {
        mTaskFactory.createChangeSpanCountTaskList().handleItemRemoved(items, index, this)
    }

    fun getPlayerState(): MediaRequest {
        return mTaskFactory.getMediaState()
    }

    fun getRecExtEntity(): RecExtEntity? {
        return mTaskFactory.getRecExt()
    }

    /**
     * @param item 请求的分页数据
     * @param isRequestFromTop 是否从顶部发起请求
     * */
    fun requestData(item: PageRequest, isRequestFromTop: Boolean) {
        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, "requestData page = ${item.getPage()}, isRequestFromTop = $isRequestFromTop")
        }
        // A request is dropped, not queued, while isLoading() is true.
        if (isLoading()) {
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "requestData is Loading")
            }
            return
        }
        // Replaces refreshTask with an item task for this page, then starts it through
        // pauseRefreshTask(), which calls start().
        startRefreshTask(item, isRequestFromTop)
        pauseRefreshTask()
        // Does nothing if a task set already exists from an earlier page request.
        startLoadTask()
    }

    /**
     * @param isAutomatic 是否为自动触发的请求
     * @param isRequestFromTop 是否从顶部发起请求
     */
    fun requestPartData(isAutomatic: Boolean, isRequestFromTop: Boolean) {
        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, "requestPartData isAutomatic = $isAutomatic, isRequestFromTop = $isRequestFromTop")
        }
        if (isLoading()) {
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "requestPartData is Loading")
            }
            return
        }
        // Automatic requests are also dropped while refreshTask reports isLoading(), and otherwise
        // switch every task to automatic; a manual request leaves that state unchanged.
        if (isAutomatic) {
            if (isRefreshTaskRunning()) {
                if (AppLog.isLoggable()) {
                    AppLog.debug(TAG, "requestPartData isAutomatic && isAutoRefreshTaskRunning")
                }
                return
            }
            setAutomatic(true)
        }
        // Stores the coordinator's refresh task in refreshTask and starts it; partTask is not
        // touched.
        startPartTask(isAutomatic, isRequestFromTop)
        pauseRefreshTask()
    }

    override fun setAutoRefreshPaused(isPause: Boolean) {
        mTaskFactory.setAutoRefreshPaused(isPause)
    }

    override fun setRefreshEnabled(isEnable: Boolean) {
        mTaskFactory.setRefreshEnabled(isEnable)
    }

    override fun onResume() {
        mTaskFactory.onResume()
    }

    override fun onPause() {
        mTaskFactory.onPause()
    }

    override fun onStart() {
        mTaskFactory.onStart()
    }

    override fun onStop() {
        mTaskFactory.onStop()
    }

    override fun onDestroy() {
        mTaskFactory.onDestroy()
    }

    // =================================================================
    // ==============================PRIVATE============================
    // =================================================================

    private fun cancelRefreshTask() {
        refreshTask?.stop()
        // Null after stopping, so isLoading() and isRefreshTaskRunning() give false until the next
        // request.
        refreshTask = null
    }

    private fun startRefreshTask(item: PageRequest, isRequestFromTop: Boolean) {
        refreshTask = mTaskFactory.createItemTask(item, isRequestFromTop)
    }

    private fun startPartTask(isAutomatic: Boolean, isRequestFromTop: Boolean) {
        refreshTask = mTaskFactory.createRefreshTask(isAutomatic, isRequestFromTop)
    }

    private fun pauseRefreshTask() {
        refreshTask?.start()
    }

    private fun startLoadTask() {
        if (partTask != null) return // 如果已有在执行的任务，不再创建任务

        // createTaskSet may return null; then partTask stays null and the next page request tries
        // again. This object is bound as listener only when a set is created.
        partTask = mTaskFactory.createTaskSet(items)?.also {
            it.bindListener(this)
        }
    }

    private fun cancelLoadTask() {
        partTask?.reset()
        partTask = null
    }

    private fun clearTasks() {
        mTaskFactory.resetAllTasks()
    }

    private fun isRefreshTaskRunning(): Boolean {
        return refreshTask?.isLoading() ?: false
    }

    companion object {
        private const val TAG = "HomeRecommendRepository"
    }
}
