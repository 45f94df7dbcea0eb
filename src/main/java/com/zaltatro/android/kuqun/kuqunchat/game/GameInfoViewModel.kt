package com.zaltatro.android.kuqun.kuqunchat.game

import android.app.Activity
import android.text.TextUtils
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.event2.FellowStarRoomOpenOrCloseEvent
import com.zaltatro.common.config.ConfigKeys
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity
import com.zaltatro.yusheng.model.GameInfoHolder
import com.zaltatro.yusheng.model.GameInfoState
import com.zaltatro.yusheng.model.GameRoomState
import com.zaltatro.yusheng.pr.network.PlayInfoRequest
import de.greenrobot.event.EventBus

class GameInfoViewModel {

    companion object {
        const val TAG = "YSGameViewModel"
    }

    private val codes = intArrayOf()

    fun fetchGameInfo(
        id: Int,
        activityClass: Class<out Activity>?,
        pending: Boolean
    ) = innerRequestGameInfo(id, activityClass, pending, false)

    /*
      获取游戏类型
     */
    fun innerRequestGameInfo(
        id: Int,
        activityClass: Class<out Activity>?,
        pending: Boolean,
        isPending: Boolean
    ) {
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "getGameInfo gameType = $id")
        }
        val statusManager = GroupStatusManager.getInstance()
        if (statusManager.groupId <= 0) return
        PlayInfoRequest.requestPlayInfo(object :
            NetworkCallbacks.ObjectCallback<PrCommonGameInfoEntity>() {
            override fun onSuccess(result: PrCommonGameInfoEntity?) {
                if (KgLog.isLogEnabled()) {
                    KgLog.d(TAG, "getGameInfo onSuccess result = " + (result?.toString() ?: ""))
                }
                if (isPending) {
                    if (result != null)
                        GroupStatusManager.getInstance().roomName = result.playSign
                    return
                }
                val manager = GroupStatusManager.getInstance()
                if (TextUtils.equals(manager.roomName, "room_topic") && result != null && TextUtils.isEmpty(
                        result.playSign
                    )
                ) {
                    GroupStatusManager.getInstance().roomName = result.playSign
                    return
                }
                if (result != null) {
                    GroupStatusManager.getInstance().roomName = result.playSign
                }
                if (result?.playType == 114)
                    return
                val list = arrayListOf<String>()
                val gameIs = AppConfig.loadCacheFile().getString(ConfigKeys.web_game_open_config)
                for (id in gameIs.split("#").toTypedArray()) {
                    if (id.isNotEmpty()) {
                        val playType = result?.playType?.toString() ?: continue
                        if (id == playType)
                            list += id
                    }
                }
                if (list.isNotEmpty()) {
                    val state = GameRoomState(true)
                    state.gameInfo = result
                    state.pending = pending
                    state.roomName = result?.playViewUrl
                    EventBus.getDefault().post(state)
                    return
                }
                if (result != null &&
                    (isGameTypeSupported(result.playType) || result.playType == 0x67 || result.playType == 0x71 || result.playType == 115 || result.playType == 0x74)
                ) {
                    if (result.playType == 0x67) {
                        val state = GameInfoHolder()
                        state.gameInfo = result
                        state.visible = pending
                        EventBus.getDefault().post(state)
                    } else if (result.playType == 0x71) {
                        EventBus.getDefault().post(GameInfoState(result, pending))
                    } else if (result.playType == 115 || result.playType == 0x74) {
                        EventBus.getDefault().post(FellowStarRoomOpenOrCloseEvent(result, pending))
                    } else {
                        val state = GameRoomState(true)
                        state.gameInfo = result
                        state.pending = pending
                        state.roomName = result.playViewUrl
                        EventBus.getDefault().post(state)
                    }
                } else {
                    EventBus.getDefault().post(GameRoomState(false))
                    val state = GameInfoHolder(true)
                    state.visible = pending
                    EventBus.getDefault().post(state)
                    EventBus.getDefault().post(GameInfoState(pending, true))
                    EventBus.getDefault().post(FellowStarRoomOpenOrCloseEvent(true, pending))
                }
            }

            override fun onFail(errorCode: Int, errorMessage: String) {
                if (KgLog.isLogEnabled()) {
                    KgLog.d(TAG, "")
                }
                if (isPending) return
                EventBus.getDefault().post(GameRoomState(false))
            }

            override fun onNetworkError() {}
        }, activityClass)
    }

    fun isGameTypeSupported(id: Int): Boolean = codes.binarySearch(id) >= 0

}
