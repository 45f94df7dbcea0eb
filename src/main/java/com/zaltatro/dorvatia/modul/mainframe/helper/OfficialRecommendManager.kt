/*
 * Decides whether a home-feed reload may request the official recommendation again, as a
 * process-wide singleton. A refresh calls onRefreshStart, load and resume events record whether
 * the recommendation was shown, and each feed request asks hideOfficialRecommend. Once a
 * qualifying request arrives after the recommendation has been shown, requests stay disabled until
 * reset. With the feature switch off, requests are always allowed and nothing is hidden.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant

class OfficialRecommendManager private constructor() {

    private var hasOfficialRecommendShow: Boolean = false

    private var hasRequestedFirstPage: Boolean = false

    /**
     * 准备加载官方推荐
     */
    private var readyToReload = false

    /**
     * 下一次加载是否跳过官方推荐
     */
    private var pendingSkip = false

    private var skipReport = true

    private var requestEnabled: Boolean = true

    /**
     * Read once when the singleton is built, so later changes to the switch do not reach this
     * instance.
     */
    private val officialRecommendSwitch = FAConstant.isHomeReloadHideOfficialRecommend()

    companion object {
        private val TAG: String = OfficialRecommendManager::class.java.simpleName

        @JvmStatic
        val instance: OfficialRecommendManager
            get() = Holder.INSTANCE
    }

    fun setHasOfficialRecommendShow(isShow: Boolean) {
        hasOfficialRecommendShow = isShow
        log("hasOfficialRecommendShow = $isShow")
    }

    fun isRequestEnabled(): Boolean {
        // With the switch off this is always true, which also keeps readyToReload false.
        if (!officialRecommendSwitch) return true
        return requestEnabled
    }

    fun isReadyToReload() = readyToReload

    fun setReadyToReload(readyToReload: Boolean) {
        // Readiness only sticks while requests are disabled, so it can be true only after
        // hideOfficialRecommend has turned requests off.
        this.readyToReload = if (isRequestEnabled())
            false
        else
            readyToReload

        log("readyToReloadOfficialRecommend field = ${this.readyToReload}, value = $readyToReload")
    }

    fun hideOfficialRecommend(isFirstPage: Boolean, isAutomatic: Boolean, isRequestFromTop: Boolean, isPartDataReq: Boolean): Boolean {
        log("hideOfficialRecommend isFirstPage=${isFirstPage}, isAutomatic=${isAutomatic}, isRequestFromTop=${isRequestFromTop}, isPartDataReq=${isPartDataReq}")

        if (!officialRecommendSwitch) {
            log("hideOfficialRecommend switch is close")
            return false
        }

        if (!isRequestEnabled()) {
            log("hideOfficialRecommend requestOfficialRecommendDataEnable = false")
            return true
        }

        // The first-page flag is set even when the recommendation has not been shown yet, so the
        // first first-page request yields false and every later one yields true until reset.
        val hasRequestedFirstPage = if (isFirstPage) {
            val hasRequestedFirstPage = this.hasRequestedFirstPage
            this.hasRequestedFirstPage = true
            hasRequestedFirstPage
        } else {
            false
        }

        if (!hasOfficialRecommendShow) {
            log("hideOfficialRecommend hasOfficialRecommendShow = false, ignore")
            return false
        }

        // Example: after the recommendation shows, a second first-page request, or any automatic,
        // top-initiated or partial request, disables further requests.
        if ((isFirstPage && hasRequestedFirstPage) || isAutomatic || isRequestFromTop || isPartDataReq) {
            requestEnabled = false
        }

        return !isRequestEnabled()
    }

    /**
     * 加载首页开始时
     */
    fun onRefreshStart() {
        pendingSkip = true
        // Runs before reset, so readiness comes from whether the previous cycle had disabled
        // requests, before reset enables them again.
        setReadyToReload(true)
        reset()
    }

    /**
     * 加载首页完成时
     */
    fun onLoadComplete() {
        // The first load after a refresh does not mark the recommendation as shown; it defers that
        // to onPageResumed by clearing skipReport.
        if (pendingSkip) {
            pendingSkip = false
            skipReport = false
        } else {
            setHasOfficialRecommendShow(true)
        }
    }

    fun onPageResumed() {
        // Marks the recommendation as shown only if a refresh's load completed since the last
        // resume, then clears both flags.
        if (!skipReport) {
            setHasOfficialRecommendShow(true)
        }
        pendingSkip = false
        skipReport = true
    }

    /**
     * 重置官方推荐的展示与请求状态
     */
    fun reset() {
        setHasOfficialRecommendShow(false)
        requestEnabled = true
        hasRequestedFirstPage = false
    }

    /**
     * 重置全部状态
     *
     * - [setReadyToReload]
     * - [reset]
     */
    fun fullReset() {
        reset()
        setReadyToReload(false)
        pendingSkip = false
        skipReport = true
    }

    private fun log(message: String) {
    }

    private object Holder {
        val INSTANCE = OfficialRecommendManager()
    }
}
