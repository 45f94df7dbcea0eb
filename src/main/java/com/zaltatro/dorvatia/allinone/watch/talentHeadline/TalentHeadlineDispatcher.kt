/*
 * Routes talent headline status updates and tip events to a lazily created
 * TalentHeadlineCongratulationHelper. onStatusChanged acts only on state 3 statuses that have not
 * expired: it forwards each one to the room as message 205404. When the status belongs to the
 * room's id, it may also open a result web popup and then asks the helper to show the
 * congratulation bar. The remaining public methods pass tip events, color refreshes and countdown
 * stops straight through to the helper.
 */
package com.zaltatro.dorvatia.allinone.watch.talentHeadline

import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewTipShowEvent
import com.zaltatro.dorvatia.allinone.watch.talentHeadline.entity.TalentHeadlineStatus

/**
 * 用来分发才艺头条状态
 */
class TalentHeadlineDispatcher(
        val context: Context,
        private val roomCallback: TalentHeadlineListener
) {
    /**
     * Created on first use, so the helper and its config reads are not touched until a status or
     * an event arrives.
     */
    private val congratulationHelper: TalentHeadlineCongratulationHelper by lazy {
        TalentHeadlineCongratulationHelper(context, roomCallback)
    }

    /**
     * view改变状态
     */
    fun onStatusChanged(talentHeadlineStatus: TalentHeadlineStatus, checkRound: Boolean) {
        // Current time in whole seconds, the unit roundExpire is compared in.
        val currentTime = System.currentTimeMillis() / 1000
        if (talentHeadlineStatus.selectState == 3) {
            // Statuses at or past roundExpire are dropped completely, including the room message.
            if (talentHeadlineStatus.roundExpire <= currentTime) {
                return
            }

            val message = Delegate.createMessageWithObject(205404, talentHeadlineStatus)
            roomCallback.onMessage(message)

            // Only statuses whose kugouId equals the room's id can open the popup or the bar; all
            // others stop after the room message.
            if (talentHeadlineStatus.kugouId == LiveRoomInOneStaticCache.getKugouId2()) {
                if (checkRound) {
                    // With checkRound set, the popup opens only if roomCallback reports this
                    // roundId; the bar is requested either way.
                    if (roomCallback.hasRound(talentHeadlineStatus.roundId)) {
                        showResultPopup(talentHeadlineStatus.selectNum, talentHeadlineStatus.roundId)
                    }
                }
                dispatchStatus(talentHeadlineStatus)
            }
        }
    }

    fun dispatchStatus(status: TalentHeadlineStatus) {
        congratulationHelper.showCongratulationView(status)
    }

    /**
     * 分发应援事件
     */
    fun dispatchEvent(event: ViewTipShowEvent) {
        congratulationHelper.onCongratulationEvent(event)
    }

    fun showCongratulation() {
        congratulationHelper.refreshColors(true)
    }

    fun hideCongratulation() {
        congratulationHelper.stopProgress()
    }

    private fun showResultPopup(selectNum: Int, roundId: String?) {
        // At exactly 0 this popup appears and the congratulation view does not, because the helper
        // requires a value above 0.
        if (FAConstant.getLiveRoomTalentHeadlineShowInteractBar() > 0) {
            // interactBar托管 不再展示跳转
            return
        }

        // The default web dialog params for this room's source are used, with display set to 1.
        val params = WebDialogParams.getDefaultParams(context, LiveRoomInOneStaticCache.getRoomUrlSource())
        params.display = 1
        //动态下发
        val baseUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.TALENT_HEADLINE_RESULT_URL)
        //地址
        val finalUrl: String = if (TextUtils.isEmpty(baseUrl)) "https://webview.example/cterm/flow_reminder/m/views/resultPop.html" else baseUrl
        // Size, gravity and overlay are fixed, and selectNum is appended last, e.g. a selectNum of
        // 3 ends the URL with selectNum=3.
        val url = "${finalUrl}?width=100&height=90&gravity=bottom&overlay=0.3&selectNum=${selectNum}"
        // The popup is requested by posting an event on EventBus2, not by calling a view directly.
        EventBus2.getInstance().post(GetCommonWebUrlEvent(url, params))
    }
}
