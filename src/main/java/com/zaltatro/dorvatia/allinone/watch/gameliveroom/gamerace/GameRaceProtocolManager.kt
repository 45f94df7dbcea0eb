/*
 * Sends game-race requests for the current live room: one fetches the room's race, one fetches
 * pending race notifications, and one reports a notification as broadcast. Each request uses its
 * own FxConfigKey and returns the raw string reply to the caller's callback. The nested models are
 * the shapes those replies parse into. RoomRaceEntity holds the race's rank list and timestamp,
 * and merges an incoming rank message only when it is newer and belongs to the same race.
 */
package com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceNotifyChatMsgContent
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRoomRaceRankMsg
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * 游戏专属直播间协议管理器
 */
class GameRaceProtocolManager {
    companion object {

        /**
         * Each endpoint has its own FxConfigKey, passed to configKey() on the matching request.
         */
        private val raceRoomKey = FxConfigKey("api.fx.game_live.race_room_race", "")

        private val raceNotifyKey = FxConfigKey("api.fx.game_live.race_race_notify", "")

        private val reportRaceNotifyKey =
                FxConfigKey("api.fx.game_live.race_report_race_notify", "")

        /**
         * The room ID is read from LiveRoomStateHelper at call time, so the request targets
         * whatever room state is current then.
         */
        fun fetchRoomRace(callback: NetworkCallbacks.BaseStringCallback?) {
            HttpClientFactory.newDefaultClient()
                    .configKey(raceRoomKey)
                    .url("https://api.service.example/fx/gamelive/race/roomRace")
                    .build()
                    .param("starKugouId", LiveRoomStateHelper.getRoomId())
                    .enqueue(callback)
        }

        fun fetchRaceNotify(callback: NetworkCallbacks.BaseStringCallback?) {
            HttpClientFactory.newDefaultClient()
                    .configKey(raceNotifyKey)
                    .url("https://api.service.example/fx/gamelive/race/raceNotify")
                    .build()
                    .param("starKugouId", LiveRoomStateHelper.getRoomId())
                    .enqueue(callback)
        }

        /**
         * 上报消息已播报
         */
        @JvmStatic
        fun reportRaceNotify(gameRaceNotifyChatMsgContent: GameRaceNotifyChatMsgContent?, callback: NetworkCallbacks.BaseStringCallback?) {
            // With null content no request is sent and the callback is never invoked.
            gameRaceNotifyChatMsgContent?.let {
                HttpClientFactory.newDefaultClient()
                        .configKey(reportRaceNotifyKey)
                        .url("https://api.service.example/fx/gamelive/race/reportRaceNotify")
                        .build()
                        .param("raceId", gameRaceNotifyChatMsgContent.raceId)
                        .param("notifyType", gameRaceNotifyChatMsgContent.notifyType)
                        .enqueue(callback)
            }
        }
    }

    //region Models

    data class RoomRaceEntity(
            var time: Long,
            var raceId: String = "",
            var endTime: Long,
            var memberList: MutableList<Member> = ArrayList(),
            var rankList: MutableList<Rank> = ArrayList(),
            var raceUrl: String = ""
    ) : BaseEntity {
        /**
         * The banner can show only when at least one member is present.
         */
        fun isCanShowBanner(): Boolean = !CollectionUtils.isEmpty(memberList)
        /**
         * Example: with raceId "r1" and time 100, a message for "r1" with time 120 and a non-empty
         * rankList replaces the ranks, sets time to 120 and returns true. Repeating it returns
         * false because 120 is not greater than 120. A null message or content, a blank or
         * different raceId, or an empty rankList also returns false and leaves the state
         * unchanged.
         */
        fun isCanUpdateRankList(receiveRankMsg: GameRoomRaceRankMsg?): Boolean {
            receiveRankMsg?.content?.let {
                if (!TextUtils.isEmpty(it.raceId)) {//确认竞速id
                    if (it.raceId == raceId) {
                        //确认是同一条竞速
                        if (it.time > time) {//确认时间戳大于当前时间戳
                            if (!CollectionUtils.isEmpty(it.rankList)) {
                                // The list is replaced, not appended to, so it mirrors only the
                                // latest accepted message.
                                rankList.clear()
                                rankList.addAll(it.rankList)
                                time = it.time
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }
    }

    data class Member(
            var userLogo: String = "",
            var nickName: String = "",
            var kugouId: Long,
            var roomId: Long,
            var liveStatus: Int) : BaseEntity {

        /**
         * Only a positive roomId counts as enterable; zero or negative returns false.
         */
        fun isEnterRoom(): Boolean {
            return roomId > 0
        }
    }

    data class Rank(
            var userLogo: String = "",
            var nickName: String = "") : BaseEntity

    /**
     * Each entry here can later be passed to reportRaceNotify to mark it as broadcast.
     */
    data class RaceNotifyEntity(var list: MutableList<GameRaceNotifyChatMsgContent> = ArrayList()) : BaseEntity

    //endregion
}
