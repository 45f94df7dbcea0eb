/*
 * Supplies the official recommendation list for a fixed slot in the recommend feed. It fetches the
 * list on request and drops it whenever the manager reports requests disabled. On each pass,
 * fetchItems decides whether to hide the cached list or reload it, then places it through the base
 * class and tags a non-empty result with business id 1. After a successful load a refresher is
 * started for that list. Its ticks set refreshing, so later passes skip both the reload and the
 * tag until the next successful load clears the flag.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroom.tracker.NetDispatchTracker
import com.zaltatro.dorvatia.core.modul.livehall.entity.LiveHallOfficialRecommendListEntity
import com.zaltatro.dorvatia.core.protocol.request.OfficialRecommendProtocol
import com.zaltatro.dorvatia.modul.mainframe.helper.OfficialRecommendManager
import com.zaltatro.dorvatia.modul.mainframe.helper.OfficialRecommendRefresher
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendBusinessConfig
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RefreshOption
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.createRefreshOption
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task.DataRequestParams
import java.util.UUID

/**
 * Renders the official recommendation card at the configured slot.
 *
 * Wraps the existing [com.zaltatro.dorvatia.modul.mainframe.helper.OfficialRecommendManager]
 * + [com.zaltatro.dorvatia.modul.mainframe.helper.OfficialRecommendRefresher] subsystem.
 */
class OfficialRecommendModel(context: Context) : BaseRecommendModel(context) {

    /**
     * Cached list; set only by a successful load and cleared when the list is hidden or requests
     * are disabled.
     */
    private var officialRecommend: LiveHallOfficialRecommendListEntity? = null
    private var refresher: OfficialRecommendRefresher? = null
    /**
     * Set by refresher ticks and cleared by a successful load; while it is set, fetchItems neither
     * reloads nor tags the result.
     */
    private var refreshing = false

    override fun useRealPosition(): Boolean = false

    override fun isTargetItem(entity: Any): Boolean =
        entity is LiveHallOfficialRecommendListEntity

    /**
     * A list that is null or has no items is not placed.
     */
    override fun getTargetItem(): Any? {
        val official = officialRecommend
        if (official?.list.isNullOrEmpty()) return null
        return official
    }

    override fun getConfigPosition(): Int = RecommendBusinessConfig.officialRecommendConfigPosition

    override fun getFixedCount(): Int = RecommendBusinessConfig.maxOfficialRecommendPosition

    override fun hasFixedPosition(): Boolean = true

    override fun fetchItems(items: MutableList<Any>?, params: DataRequestParams?): RefreshOption {
        // A negative fixed position means no slot is assigned; an empty RefreshOption is returned
        // and the cache is left alone.
        if (getFixedPosition2() < 0) return createRefreshOption()

        // 拉取 官方推荐数据
        if ((!isLoading() || (isLoading() && officialRecommend != null)) && !refreshing &&
            params != null && !params.isPendingNotFromTop()) {
            // Reached when not loading, or loading with a list already cached, and not refreshing,
            // and params are present and not a pending request from below the top.
            refreshWithFlags(
                params.item.isFromTop,
                params.cancelled,
                params.isRequestFromTop,
                params.paused
            )
        }

        // 加入推荐
        val fetch = super.fetchItems(items, params)
        // Tag 1 marks that this pass placed the official item; it is skipped on an empty action or
        // after a refresher tick.
        if (!fetch.isEmptyAction() && params != null && !params.isPendingNotFromTop() && !refreshing) {
            fetch.addBusinessId(1)
        }
        return fetch
    }

    override fun prepareRequest(params: DataRequestParams) {
        super.prepareRequest(params)

        loadOfficialRecommend(params)
    }

    private fun loadOfficialRecommend(params: DataRequestParams) {
        // Every guard returns before setLoading, so only a request that passes them all takes the
        // loading flag, which onFinish releases.
        if (getFixedPosition2() < 0) return
        if (params.isStopped() || params.isPendingNotFromTop()) return
        if (!isRecommendEnabled()) return
        if (isLoading()) return
        setLoading(true)

        NetDispatchTracker.getInstance().markRequestStart("/mfx/cdn/official_choice")

        OfficialRecommendProtocol(getContext()).request(object :
            NetworkCallbacks.ObjectCallback<LiveHallOfficialRecommendListEntity>() {

            override fun onSuccess(t: LiveHallOfficialRecommendListEntity?) {
                if (AppLog.isLoggable()) {
                    AppLog.debug(
                        "RecommendBusinessLogTag",
                        "${getName()}-> requestOfficialRecommendDatas onSuccess"
                    )
                }
                NetDispatchTracker.getInstance().reportDispatch(
                    "/mfx/cdn/official_choice", true, retryDetails, 0
                )
                // Checked again after the response; isRecommendEnabled also clears the cache when
                // requests are off.
                if (!isRecommendEnabled()) return
                if (isFinishing2()) return

                // The list is stored, refreshing is cleared and the host notified before
                // startRecommendRefresh stamps a new entityId on this same object.
                officialRecommend = t
                refreshing = false
                notifyDataChanged()
                startRecommendRefresh()
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                NetDispatchTracker.getInstance().reportDispatch(
                    "/mfx/cdn/official_choice", false, retryDetails, errorCode ?: 0
                )
            }

            override fun onNetworkError() {
                // Network errors are reported through onFail with a fixed code.
                this.onFail(
                    600001,
                    "当前没有网络,请检查网络设置"
                )
            }

            override fun onFinish() {
                super.onFinish()
                setLoading(false)
            }
        })
    }

    private fun refreshWithFlags(
        isFromHall: Boolean,
        isCancelled: Boolean,
        isRequestFromTop: Boolean,
        isPaused: Boolean
    ) {
        // 判断是否隐藏 官方推荐
        if (OfficialRecommendManager.instance.hideOfficialRecommend(
                isFromHall, isCancelled, isRequestFromTop, isPaused
            )) {
            // When the manager says to hide and a list is cached, the list is dropped and this
            // pass ends; with nothing cached, the flow goes on to the reload check.
            if (officialRecommend != null) {
                officialRecommend = null
                return
            }
        }
        OfficialRecommendManager.instance.onPageResumed()
        if (OfficialRecommendManager.instance.isReadyToReload()) {
            // The reload flag is cleared before the request, so one signal leads to at most one
            // load attempt with params built from this model's request key.
            OfficialRecommendManager.instance.setReadyToReload(false)
            loadOfficialRecommend(
                DataRequestParams(
                    getRequestKey(), ListPageBase.PageRequest(true, 1, 1), false
                )
            )
        }
    }

    /**
     * A disabled switch also clears the cached list, so getTargetItem stops placing it.
     */
    private fun isRecommendEnabled(): Boolean {
        val enabled = OfficialRecommendManager.instance.isRequestEnabled()
        if (!enabled) {
            officialRecommend = null
        }
        return enabled
    }

    /**
     * Restarts the refresher for the current official recommendation; a tick that
     * still matches the current entity marks it as refreshing and notifies.
     */
    private fun startRecommendRefresh() {
        // 判断开关
        if (!FAConstant.isShowOfficialRecommendStarImg()) {
            return
        }

        // The earlier refresher is cancelled before the list check, so a null list leaves no
        // refresher running.
        refresher?.cancel()
        refresher = null

        val officialRecommendTemp = officialRecommend ?: return
        // A new random entityId ties ticks to this load; a tick whose entity id no longer matches
        // the cached list is ignored.
        officialRecommendTemp.entityId = UUID.randomUUID().toString()
        val officialRecommendRefresher = OfficialRecommendRefresher()
        refresher = officialRecommendRefresher
        officialRecommendRefresher.start(
            officialRecommendTemp,
            object : OfficialRecommendRefresher.OfficialRecommendRefreshListener {
                override fun onRefresh(entity: LiveHallOfficialRecommendListEntity?) {
                    // A finishing model stops its refresher on the first tick it receives.
                    if (isFinishing2()) {
                        refresher?.cancel()
                        refresher = null
                        return
                    }
                    if (officialRecommend == null) return
                    if (entity != null && entity.entityId == officialRecommend?.entityId) {
                        refreshing = true
                        notifyDataChanged()
                    }
                }
            })
    }
}
