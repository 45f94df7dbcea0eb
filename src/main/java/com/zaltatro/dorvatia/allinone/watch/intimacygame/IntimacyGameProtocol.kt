/*
 * Wraps two HTTP calls about intimacy-game tips, and each call is skipped with a debug log when no
 * user is logged in. requestGameNotices passes the caller's callback straight to the request.
 * reportTipsViewed fires and forgets: its result goes only to ViewTipsCallback, which logs
 * success, failure or a network error and does nothing else.
 */
package com.zaltatro.dorvatia.allinone.watch.intimacygame

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object IntimacyGameProtocol {
    /**
     * 获取亲密度游戏提示信息
     * @param callback 回调，返回数据
     */
    fun requestGameNotices(callback: NetworkCallbacks.ObjectCallback<IntiGameNoticeEntity>) {
        // Returns without invoking the callback, so a caller waiting on it gets no response at all
        // while logged out.
        if (!GlobalUser.isLogin()) {
            AppLog.debug("intimacy_game", "IntimacyGameProtocol: requestGameNotices: 未登录")
            return
        }
        // A new default client is created for each call, and the request is handed to enqueue
        // together with the caller's callback.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/intimacy/game/getTips")
                .requestType(HttpRequestType.INTIMACY_GAME_GET_TIPS)
                .build()
                .enqueue(callback)
    }

    /**
     * 记录已曝光
     * @param type 提示类型
     * @param time 提示时间
     */
    fun reportTipsViewed(type: Int, time: Long) {
        if (!GlobalUser.isLogin()) {
            AppLog.debug("intimacy_game", "IntimacyGameProtocol: viewTipsReport: 未登录")
            return
        }
        // Type and time are sent as request parameters exactly as passed, with no range or value
        // check here.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/intimacy/game/viewTips")
                .requestType(HttpRequestType.INTIMACY_GAME_VIEW_TIPS)
                .param("type", type)
                .param("time", time)
                .build()
                .enqueue(ViewTipsCallback())
    }

    /**
     * Only logs the outcome, so nothing upstream learns whether the report succeeded.
     */
    class ViewTipsCallback : NetworkCallbacks.BaseStringCallback() {
        override fun onSuccess(data: String?) {
            AppLog.debug("intimacy_game", "IntimacyGameProtocol: viewTipsReport: onSuccess: $data")
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            AppLog.debug("intimacy_game", "IntimacyGameProtocol:viewTipsReport:  onFail: ")
        }

        override fun onNetworkError() {
            AppLog.debug("intimacy_game", "IntimacyGameProtocol: viewTipsReport: onNetworkError: ")
        }

    }
}
