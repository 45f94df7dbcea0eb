/*
 * Creates four business models from the context and groups them into fixed lists, one per kind of
 * request or list change. At construction it builds a RecommendBusinessDispatcher with the
 * callback and hands it the data list plus all four models, which forces every lazy model to be
 * created. Page and refresh requests get fresh DataRequestParams and are passed with the matching
 * model list to that controller's updateParams. Item-change handlers and the loop-refresh task are
 * new objects on each call, while lifecycle, pause and enable calls fan out to those models that
 * also implement RecommendController.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest
import com.zaltatro.dorvatia.allinone.watch.category.entity.RecExtEntity
import com.zaltatro.dorvatia.media.playback.MediaRequest
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendBusinessConfig
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendController
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendResultCallback
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model.HomeBannerModel
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model.OfficialRecommendModel
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model.RecommendBusinessDelegate
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model.RecommendModel
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model.TopOneBusinessModel
import java.util.UUID
import kotlin.LazyThreadSafetyMode

class RecommendTaskCoordinator(private val mContext: Context,
                               mDataList: MutableList<Any>,
                               callback: RecommendResultCallback) : RecommendController {
    //房间列表 model
    private val mRoomListBusinessModel: RecommendModel by lazy { RecommendModel(mContext) }
    //官方推荐 model
    private val mOfficialRecommendBusinessModel: OfficialRecommendModel by lazy { OfficialRecommendModel(mContext) }
    //banner model
    private val mBannerBusinessModel: HomeBannerModel by lazy { HomeBannerModel(mContext) }
    //TopOne model
    private val mTopOneBusinessModel: TopOneBusinessModel by lazy { TopOneBusinessModel(mContext) }

    //所有需要更新的 task model
    private val mAllTaskList: ArrayList<RecommendBusinessDelegate> by lazy(LazyThreadSafetyMode.NONE) { arrayListOf(mRoomListBusinessModel, mOfficialRecommendBusinessModel, mBannerBusinessModel, mTopOneBusinessModel) }

    //首页请求 (需要更新所有 model)
    private val mFirstPageTaskList: ArrayList<RecommendBusinessDelegate> by lazy { ArrayList(mAllTaskList) }

    //做下拉更新请求 (需要更新所有 model)
    private val mPullDownRefreshTaskList: ArrayList<RecommendBusinessDelegate> by lazy { ArrayList(mAllTaskList) }

    //做 load more 请求 (只需要更新部分 model)
    private val mPullUpLoadMoreTaskList: ArrayList<RecommendBusinessDelegate> by lazy { arrayListOf(mRoomListBusinessModel) }

    //做部分刷新请求 (需要更新所有 model)
    private val mPartRefreshTaskList: ArrayList<RecommendBusinessDelegate> by lazy { ArrayList(mAllTaskList) }

    //自动刷新请求 (需要更新所有 model)
    private val mAutoRefreshTaskList: ArrayList<RecommendBusinessDelegate> by lazy { ArrayList(mAllTaskList) }

    //针对recycleView列表变化的情况使用，需要更新的 model
    private val mRemoveItemTaskList: ArrayList<RecommendBusinessDelegate> by lazy { arrayListOf(mTopOneBusinessModel, mOfficialRecommendBusinessModel, mBannerBusinessModel, mRoomListBusinessModel) }
    /**
     * Like the remove list, ordered TopOne first and room list last, unlike mAllTaskList.
     */
    private val mAddItemTaskList: ArrayList<RecommendBusinessDelegate> by lazy { arrayListOf(mTopOneBusinessModel, mOfficialRecommendBusinessModel, mBannerBusinessModel, mRoomListBusinessModel) }
    private val mChangeSpanCountTaskList: ArrayList<RecommendBusinessDelegate> by lazy { arrayListOf(mTopOneBusinessModel, mOfficialRecommendBusinessModel, mBannerBusinessModel, mRoomListBusinessModel) }
    //定时刷新使用的 model
    private val mLoopRefreshTaskList: ArrayList<RecommendBusinessDelegate> by lazy { arrayListOf(mTopOneBusinessModel) }

    /**
     * Assigned once in init; the dispatch helpers use a safe call, so they return null if it is
     * null.
     */
    private var taskController: TaskController? = null

    init {
        // also runs initTasks on the new dispatcher before it is stored in taskController.
        taskController = RecommendBusinessDispatcher(callback).also {
            it.initTasks(mDataList, mAllTaskList)
        }
    }


    /***
     * 创建定时刷新任务
     */
    fun createTaskSet(dataList: MutableList<Any>): RecommendTaskLifecycle = LoopFetchTask(dataList).also {
        // Only the TopOne model is attached and no callback is bound here; bindListener on the
        // returned task is where one is set.
        it.addModels(mLoopRefreshTaskList)
    }

    /**
     * 首页请求 (需要更新所有 model)
     */
    private fun dispatchFirstPage(requestParams: DataRequestParams) = taskController?.apply {
        // apply returns the controller itself after updateParams, or null when there is no
        // controller; the other dispatch helpers work the same way.
        updateParams(mFirstPageTaskList, requestParams)
    }


    /**
     * 只做下拉更新请求 (需要更新所有 model)
     */
    private fun dispatchPullDown(requestParams: DataRequestParams) = taskController?.apply {
        updateParams(mPullDownRefreshTaskList, requestParams)
    }

    /**
     * 只做 load more 请求 (只需要更新部分 model)，就是上拉刷新
     */
    private fun dispatchPullUp(requestParams: DataRequestParams) = taskController?.apply {
        updateParams(mPullUpLoadMoreTaskList, requestParams)
    }

    /**
     * 做部分刷新请求 (需要更新所有 model)
     */
    private fun dispatchPartRefresh(requestParams: DataRequestParams) = taskController?.apply {
        updateParams(mPartRefreshTaskList, requestParams)
    }

    //自动刷新请求 (需要更新所有 model)
    private fun dispatchAutoRefresh(requestParams: DataRequestParams) = taskController?.apply {
        updateParams(mAutoRefreshTaskList, requestParams)
    }

    /**
     * Calls onDestroy on every model directly, unlike onDestroy below, which only reaches models
     * that also implement RecommendController.
     */
    fun resetAllTasks() {
        for (model in mAllTaskList)
            model.onDestroy()
    }

    fun createItemTask(request: PageRequest, isRefresh: Boolean): TaskController? {
        // Each call gets a new random UUID string as its id, so each request's params carry their
        // own id.
        val params = DataRequestParams(UUID.randomUUID().toString(), request, isRefresh)
        // First page is checked before isRefresh: a first-page request with isRefresh true still
        // uses the first-page list, while a later page with isRefresh false goes to the load-more
        // list.
        return when {
            request.isFirstPage() -> dispatchFirstPage(params)
            isRefresh -> dispatchPullDown(params)
            else -> dispatchPullUp(params)
        }
    }

    fun createRefreshTask(clearAll: Boolean, isAutoTask: Boolean): TaskController? {
        // Always a first-page request for page 1 with the default page size.
        val request = PageRequest(true, 1, RecommendBusinessConfig.defaultPageSize)
        // isAutoTask fills the slot where createItemTask passes isRefresh.
        val params = DataRequestParams(UUID.randomUUID().toString(), request, isAutoTask).also {
            // cancelled mirrors clearAll, and paused is set true for every refresh task.
            it.cancelled = clearAll
            it.paused = true
        }
        // Both lists hold the same four models, so clearAll changes which list object is used and
        // the cancelled flag, not which models update.
        return if (clearAll) {
            dispatchAutoRefresh(params)
        } else
            dispatchPartRefresh(params)
    }

    /**
     * Every call returns a new RecommendListTask with the remove list as listeners; the add and
     * span-count handlers below differ only in which list they get.
     */
    fun createRemoveItemTaskList(): ItemTaskHandler {
        return RecommendListTask().apply {
            setListeners(mRemoveItemTaskList)
        }
    }

    fun createAddItemTaskList(): ItemTaskHandler {
        return RecommendListTask().apply {
            setListeners(mAddItemTaskList)
        }
    }

    fun createChangeSpanCountTaskList(): ItemTaskHandler {
        return RecommendListTask().apply {
            setListeners(mChangeSpanCountTaskList)
        }
    }

    /**
     * Visibility goes to every model in mAllTaskList without a type check.
     */
    fun setAllTasksState(isVisible: Boolean) {
        for (model in mAllTaskList)
            model.setVisible(isVisible)
    }

    /**
     * 获取媒体播放请求
     */
    fun getMediaState(): MediaRequest {
        // Called on the RecommendModel type, not on mRoomListBusinessModel, so it does not use
        // this coordinator's model instance.
        return RecommendModel.buildLocationParams()
    }

    fun getRecExt(): RecExtEntity? {
        // Returns whatever the room list model's registerBus yields, which may be null.
        return mRoomListBusinessModel.registerBus()
    }

    /**
     * Models that do not implement RecommendController are skipped; the same filter applies to
     * every override below.
     */
    override fun setAutoRefreshPaused(paused: Boolean) {
        for (model in mAllTaskList)
            if (model is RecommendController)
                model.setAutoRefreshPaused(paused)
    }

    override fun setRefreshEnabled(isEnabled: Boolean) {
        for (model in mAllTaskList)
            if (model is RecommendController)
                model.setRefreshEnabled(isEnabled)
    }

    override fun onResume() {
        for (model in mAllTaskList)
            if (model is RecommendController)
                model.onResume()
    }

    override fun onPause() {
        for (model in mAllTaskList)
            if (model is RecommendController)
                model.onPause()
    }

    override fun onStart() {
        for (model in mAllTaskList)
            if (model is RecommendController)
                model.onStart()
    }

    override fun onStop() {
        for (model in mAllTaskList)
            if (model is RecommendController)
                model.onStop()
    }

    /**
     * Only RecommendController models are destroyed here, while resetAllTasks destroys all four.
     */
    override fun onDestroy() {
        for (model in mAllTaskList)
            if (model is RecommendController)
                model.onDestroy()
    }
}
