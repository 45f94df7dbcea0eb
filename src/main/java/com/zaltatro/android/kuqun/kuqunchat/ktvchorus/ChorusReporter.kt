package com.zaltatro.android.kuqun.kuqunchat.ktvchorus

import com.zaltatro.common.app.AppContext
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider

object ChorusReporter {
    @JvmStatic
    fun reportChorusClick() {
        CachedStatisticsProvider.onEvent(AppContext.getContext(), "ys_singroom_hc_mic_request_click")
    }

    @JvmStatic
    fun reportChorusClick(type: Int) {
        CachedStatisticsProvider.reportStat(AppContext.getContext(), "ys_singroom_hc_chorus_click", "$type")
    }

    @JvmStatic
    fun reportChooseSongClick(type: Int, result: String) {
        CachedStatisticsProvider.onEvent(AppContext.getContext(), "ys_singroom_hc_choose_song_click", null, "$type", result)
    }

    /**
     * 麦上确认框消失
     */
    @JvmStatic
    fun reportMicConfirmDisappear(confirmed: Boolean) {
        CachedStatisticsProvider.reportStat(AppContext.getContext(), "ys_singroom_hc_mic_confirm_disappear", if (confirmed) "2" else "1")
    }

    /**
     * 网络延迟出现
     */
    @JvmStatic
    fun reportNetworkDelayShow(delay: Long, type: Int) {
        CachedStatisticsProvider.onEvent(AppContext.getContext(), "ys_singroom_hc_network_delay_show", null, "$delay", "$type")
    }
    /**
     * 下载失败
     */
    @JvmStatic
    fun reportDownloadFail() {
        CachedStatisticsProvider.onEvent(AppContext.getContext(), "ys_singroom_hc_download_fail")
    }

}
