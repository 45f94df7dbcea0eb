/*
 * Loads a list of recommended anchors for the follow page and controls a floating view from scroll
 * position. requestRecommendList sends one request at a time, builds a MyFollowRecommendEntity
 * from a non-empty result, and passes it to the subclass through onRecommendLoaded. Subclasses
 * supply the positions and may call showRecommend, which creates the holder from the delegate view
 * and then asks the host to refresh. Almost every display decision goes through canShowRecommend,
 * which needs the global feature flag and a host that reports itself visible, so setHost must be
 * called before anything can appear.
 */
package com.zaltatro.dorvatia.follow.recommend

import android.app.Activity
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RecommendStarProtocol
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveStarFollowListEntity
import com.zaltatro.dorvatia.follow.helper.FollowListHelper

abstract class BaseMyFollowRecommendDelegate(activity: Activity?) : Delegate(activity) {

    companion object {
        /**
         * A global switch shared by all delegates, checked before the host state, unlike the
         * per-subclass isRecommendEnabled.
         */
        @JvmStatic
        fun isFeatureEnabled(): Boolean {
            return FollowListHelper.isRecommendEnabled
        }
    }

    /**
     * 对外回调
     */
    interface RecommendHost {
        fun isHostVisible(): Boolean
        fun isHostReady(): Boolean
        fun onHostShow()
        fun onHostHide()
        fun onHostRefresh()
    }

    /**
     * Set only by a successful load and cleared by reset.
     */
    protected var recommendEntity: MyFollowRecommendEntity? = null

    /**
     * 协议回调前重复多次请求判断
     */
    private var isLoading = false
    private var host: RecommendHost? = null
    private var floatView: View? = null
    private var recommendView: FollowRecommendHolder? = null

    /**
     * 检查推荐功能配置是否打开。子类具体实现
     */
    abstract fun isRecommendEnabled(): Boolean

    /**
     * 获取推荐信息显示的起始位置
     */
    abstract fun getShowPosition(): Int

    /**
     * 获取最终展示的位置
     */
    abstract fun getLastPosition(): Int

    fun setFloatView(floatView: View) {
        this.floatView = floatView
    }

    /**
     * 设置宿主，用于监听相关的操作
     */
    fun setHost(host: RecommendHost?) {
        this.host = host
    }

    protected fun getHost(): RecommendHost? = host

    /**
     * 推荐回调返回数据后执行的操作
     *
     * @param entity：推荐内容实体类
     */
    abstract fun onRecommendLoaded(entity: MyFollowRecommendEntity)

    /**
     * For example, with start 3 and a last position of 5 the result is true, and a last position
     * of -1 always gives false.
     */
    fun isRecommendViewVisible(start: Int, end: Int): Boolean {
        if (AppLog.isLoggable()) {
            AppLog.debug("BaseMyFollowRecommendDelegate", "isRecommendViewVisible start = $start, end = $end")
        }
        if (!canShowRecommend()) {
            return false
        }
        val lastPosition = getLastPosition()
        if (lastPosition < 0) {
            return false
        }
        return start <= lastPosition
    }

    fun onScroll(firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (AppLog.isLoggable()) {
            AppLog.debug("BaseMyFollowRecommendDelegate", "onScroll firstVisibleItem = $firstVisibleItem, visibleItemCount = $visibleItemCount, totalItemCount = $totalItemCount")
        }
        if (!canShowRecommend()) {
            return
        }
        checkScrollPosition(firstVisibleItem)
    }

    /**
     * A negative show position leaves the float view unchanged. For example, with show position 4,
     * a first visible item of 4 shows the view and 3 hides it.
     */
    private fun checkScrollPosition(position: Int) {
        val showPosition = getShowPosition()
        if (showPosition < 0) {
            return
        }
        val isVisible = position >= showPosition
        setFloatViewVisible(isVisible)
    }

    private fun setFloatViewVisible(visible: Boolean) {
        val view = floatView ?: return
        val visibility = if (visible) View.VISIBLE else View.GONE
        // Visibility is only assigned when it changes, so repeated scroll callbacks do not
        // reassign it.
        if (view.visibility != visibility) {
            view.visibility = visibility
        }
    }

    /**
     * Clearing isLoading here lets a new request start even if an earlier one has not finished.
     */
    fun reset() {
        isLoading = false
        recommendEntity = null
        hideRecommend()
    }

    /**
     * 根据参数是否刷新联网刷新数据
     */
    fun refreshIfNeeded(needRefresh: Boolean) {
        // Only the refresh path checks isRecommendEnabled. With needRefresh false the request is
        // sent without that check.
        if (needRefresh) {
            if (isRecommendEnabled()) {
                requestRecommendList()
            }
        } else {
            requestRecommendList()
        }
    }

    fun destroy2() {
        // Only reports through the holder. It does not reset state or detach the host.
        recommendView?.reportIfVisible()
    }

    protected fun notifyShow() {
        host?.onHostShow()
    }

    protected fun notifyHide() {
        host?.onHostHide()
    }

    protected fun notifyRefresh() {
        host?.onHostRefresh()
    }

    protected fun canShowRecommend(): Boolean {
        if (!isFeatureEnabled()) {
            return false
        }
        return host?.isHostVisible() ?: false
    }

    protected fun isPersonalRecommendOpen(): Boolean {
        return host?.isHostReady() ?: false
    }

    protected fun showRecommend(entity: MyFollowRecommendEntity) {
        // The holder is created lazily from the delegate view on first show. If the root or layout is
        // missing, nothing is shown and notifyRefresh is not called.
        if (recommendView == null) {
            val currentView = getDelegateView() ?: return
            val itemView = currentView.findViewById<View>(ResourceIds.IdRes.follow_recommend_layout) ?: return
            recommendView = FollowRecommendHolder(itemView)
        }
        recommendView?.refresh(entity)
        notifyRefresh()
    }

    fun hideRecommend() {
        recommendView?.hide()
    }

    protected fun isRecommendVisible(): Boolean {
        return recommendView?.getItemView()?.visibility == View.VISIBLE
    }

    /**
     * 请求推荐主播
     */
    protected open fun requestRecommendList() {
        // Repeated calls are ignored until onFinish clears the flag.
        if (isLoading) {
            return
        }
        isLoading = true
        val protocol = RecommendStarProtocol(getContext())
        protocol.request(
            getContext(),
            RecommendStarProtocol.REQUEST_TYPE, // 类型
            0,
            1,
            20,
            object : ObjectCallback<LiveStarFollowListEntity>() {
                override fun onSuccess(result: LiveStarFollowListEntity?) {
                    // The result is dropped when the activity is no longer usable, leaving the
                    // previous entity in place.
                    if (isActivityUnavailable()) {
                        return
                    }
                    val entity = result ?: return
                    // When the host cannot show recommendations, reset clears the stored entity
                    // and hides any shown view.
                    if (!canShowRecommend()) {
                        reset()
                        return
                    }
                    // A null or empty list keeps the previous entity, and onRecommendLoaded is not
                    // called.
                    val list = entity.list ?: return
                    if (list.isEmpty()) {
                        return
                    }
                    val isOpen = isPersonalRecommendOpen()
                    val text = getEmptyMessage(isOpen)
                    val recommend = MyFollowRecommendEntity(isOpen, text)
                    recommend.refreshByNet = true
                    recommend.list = list
                    recommendEntity = recommend
                    onRecommendLoaded(recommend)
                }

                // Failure and network error are ignored. Only onFinish resets the loading flag.
                override fun onFail(errorCode: Int?, errorMessage: String?) {
                }

                override fun onNetworkError() {
                }

                override fun onFinish() {
                    super.onFinish()
                    isLoading = false
                }
            })
    }

    /**
     * 无数据时的人性化提示。使用默认文案
     *
     * @param isPersonalRecommendOpen 个性化推荐是否开通
     */
    fun getEmptyMessage(isPersonalRecommendOpen: Boolean): String {
        // Picks the message by whether personal recommendation is open. The result becomes the
        // entity title.
        return if (isPersonalRecommendOpen) {
            "关注主播都在休息，为您推荐高质量主播"
        } else {
            "关注主播都在休息，推荐更多高质量主播"
        }
    }
}
