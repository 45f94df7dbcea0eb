/*
 * Handles anchors that are not live: opening their profile page with a mode picked from the first
 * offline jump type, and sending an offline notice report keyed by the anchor's kugouId.
 * showAnchorProfile returns true only when it opened the page.
 */
package com.zaltatro.dorvatia.modul.myfollow.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.livebase.LiveBaseManager

object OfflineNoticeHelper {

    /**
     * 未开播主播按离线内容提示的跳转类型打开资料页
     */
    @JvmStatic
    fun showAnchorProfile(context: Context?, info: CategoryAnchorInfo?): Boolean {
        // False is returned for a missing context or info, a live anchor, empty tips or empty jump
        // types; the profile is not opened then.
        if (context == null || info == null) {
            return false
        }
        if (info.isLiving()) {
            return false
        }
        val tips = info.offlineContentTips?.tips
        if (tips.isNullOrEmpty()) {
            return false
        }
        val jumpTypes = info.offlineContentTips?.jumpTypes
        if (jumpTypes.isNullOrEmpty()) {
            return false
        }
        // Only the first jump type counts: 4 maps to 0, 2 to 3, 3 to 2, and any other value to 1,
        // so [2,4] opens with type 3.
        val type = when (jumpTypes[0]) {
            4 -> 0
            2 -> 3
            3 -> 2
            else -> 1
        }

        LiveBaseManager.getInstance().showUserInfoV2(context, info.userId, type, false, false)
        return true
    }


    @JvmStatic
    fun reportOfflineNotice(info: CategoryAnchorInfo?) {
        if (info == null) {
            return
        }
        // Live anchors and a null info send nothing.
        if (!info.isLiving()) {
            sendNoticeReport(info.kugouId)
        }
    }

    private fun sendNoticeReport(kugouId: Long) {
        // The request uses the default params plus starKugouId, and its result is handled by
        // NoticeReportCallback.
        HttpClientFactory.newDefaultClient().url("https://service.example/show-focus/json/v2/focus/offline/content/notice/report")
                .configKey(ApiUrls.OFFLINE_NOTICE_REPORT)
                .enableDefaultParams()
                .param("starKugouId", kugouId)
                .request(NoticeReportCallback())
    }

    /**
     * All three outcomes have empty bodies, so the caller gets no result from a report.
     */
    class NoticeReportCallback : BaseStringCallback() {
        override fun onFail(errorCode: Int?, errorMessage: String?) {

        }

        override fun onNetworkError() {

        }

        override fun onSuccess(data: String?) {

        }

    }
}
