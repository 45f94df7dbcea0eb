/*
 * Supports highlight playback rooms in the recommended channel. It provides a fixed business id, a
 * remote-config switch read once, and a fire-and-forget report when playback starts. It also
 * converts a highlight entry into a PlaybackEntity and removes highlight rooms that duplicate
 * manually recommended ones. The methods share no mutable state, and all logging goes through
 * HighLightRoomLog.
 */
package com.zaltatro.dorvatia.media.mobilelive

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.playback.RoomPlayBackInfo
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.HighLightEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.PlaybackEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity

/**
 * 推荐频道工具类
 */
object HighLightRoomHelper {

    @JvmStatic
    val bizid: Int by lazy {
        10001
    }

    @JvmStatic
    val filterEnable: Boolean by lazy {
        val enable = RemoteConfig.isHomeHighLightRecFilterEnabled()

        HighLightRoomLog.logInfo("filterEnable is $enable")
        enable
    }

    @JvmStatic
    fun reportPlayBackStart(context: Context, roomId: Long, roomPlayBackInfo: RoomPlayBackInfo?) {
        // Nothing is sent when roomPlayBackInfo is null.
        roomPlayBackInfo?.let { roomPlayBackInfo ->
            HighLightRoomLog.logInfo("reportPlayBackStart roomId is $roomId, roomPlayBackInfo is $roomPlayBackInfo")
            val params = hashMapOf<String, Any?>()
            params["roomId"] = roomId
            // A missing videoId is sent as an empty string.
            val vid = roomPlayBackInfo.videoId ?: ""
            params["videoId"] = vid
            params["bizId"] = roomPlayBackInfo.businessId
            params["kugouId"] = GlobalUser.getKugouId()
            params["kfd"] = AppFacade.getAndroidId()
            HighLightRoomLog.logInfo("requestHighLightVideo$params")
            // The request is not awaited and every callback only logs, so the caller never learns
            // the outcome.
            HttpClientFactory.newProtocolClient()
                    .requestType(HttpRequestType.HIGHLIGHT_VIDEO_PLAY_EVENT)
                    .url("https://service.example/fx/timemachine/highlight/video/playEvent")
                    .params(params)
                    .execute(object : BaseStringCallback() {
                        override fun onSuccess(data: String?) {
                            HighLightRoomLog.logInfo("reportPlayBackStart onSuccess roomId is $roomId, videoId is $vid, data is $data")
                        }

                        override fun onFail(errorCode: Int?, errorMessage: String?) {
                            reportFail(errorCode, errorMessage)
                        }

                        fun reportFail(statusCode: Int?, errorMessage: String?) {
                            HighLightRoomLog.logInfo("reportPlayBackStart onFail roomId is $roomId, videoId is $vid")
                        }

                        override fun onNetworkError() {
                            HighLightRoomLog.logInfo("reportPlayBackStart onNetworkError roomId is $roomId, videoId is $vid")
                        }
                    })
        }
    }

    @JvmStatic
    fun toPlaybackEntity(highLightEntity: HighLightEntity): PlaybackEntity {
        val playbackEntity = PlaybackEntity()
        // videoType 2 fills the vertical duration and URL; any other value fills the horizontal
        // pair, and the other orientation is left unset.
        if (highLightEntity.videoType == 2) {
            playbackEntity.verticalDuration = highLightEntity.duration
            playbackEntity.verticalFileUrl = highLightEntity.playUrl
        } else {
            playbackEntity.horizontalDuration = highLightEntity.duration
            playbackEntity.horizontalFileUrl = highLightEntity.playUrl
        }
        playbackEntity.videoId = highLightEntity.videoId
        return playbackEntity
    }

    /**
     * 返回 highLightList 中 playBackId 不在 manualRecList 中且不重复的项
     */
    fun mergeRoomLists(highLightList: List<MobileLiveRoomListItemEntity?>?, manualRecList: List<MobileLiveRoomListItemEntity>?): List<MobileLiveRoomListItemEntity> {
        // Seeded with the manual keys, so any highlight item sharing a playBackId with a manual
        // item is dropped.
        val playBackIdSet = HashSet<String>()
        manualRecList?.forEach {
            playBackIdSet.add(getPlayBackKey(it))
        }
        val recList = ArrayList<MobileLiveRoomListItemEntity>()
        highLightList?.let {
            for (item in it) {
                // Null items are skipped, and kept items follow highLightList order. For example,
                // manual [A] with highlights [B, A, B, C, D], where C and D have null playBackId,
                // returns [B, C], because C and D share the empty key.
                item?.let { item ->
                    val playBackKey = getPlayBackKey(item)
                    if (!playBackIdSet.contains(playBackKey) ) {
                        recList.add(item)
                        // Recording the kept key also drops later duplicates within highLightList
                        // itself.
                        playBackIdSet.add(playBackKey)
                    }
                }
            }
        }
        return recList
    }


    /**
     * 获取playbackKey
     */
    private fun getPlayBackKey(item: MobileLiveRoomListItemEntity?): String = if(item != null) item.playBackId ?: "" else ""
}
