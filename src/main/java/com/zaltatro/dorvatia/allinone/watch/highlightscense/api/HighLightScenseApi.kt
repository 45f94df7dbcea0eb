package com.zaltatro.dorvatia.allinone.watch.highlightscense.api

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseEntranceEntity
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseMarkEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * 高光时刻接口：房间入口信息、发起标记（开始录制）、参与已有的录制。
 */
object HighLightScenseApi {
    private const val ENTRANCE_URL = "https://api.example/fxservice/highlight/room/entrance"
    private const val MARK_URL = "https://api.example/fxservice/highlight/room/mark"
    private const val JOIN_URL = "https://api.example/fxservice/highlight/room/join"
    private val entranceKey = FxConfigKey("api.fx.fxservice.highlight_room_entrance", "")
    private val markKey = FxConfigKey("api.fx.fxservice.highlight_room_mark", "")
    private val joinKey = FxConfigKey("api.fx.fxservice.highlight_room_join", "")

    /** 房间的高光入口：是否展示右侧入口、上一次录制记录 */
    @JvmStatic
    fun fetchEntrance(roomId: Long, callback: ObjectCallback<HighLightScenseEntranceEntity>) {
        HttpClientFactory.newDefaultClient()
            .url(ENTRANCE_URL)
            .configKey(entranceKey)
            .param("roomId", roomId)
            .param("kugouId", GlobalUser.getKugouId())
            .params(ProtocolConstant.getCommonParams())
            .build()
            .execute(callback)
    }

    /** 发起标记，开始录制高光镜头 */
    @JvmStatic
    fun markEntrance(roomId: Long, callback: ObjectCallback<HighLightScenseMarkEntity>) {
        HttpClientFactory.newDefaultClient()
            .url(MARK_URL)
            .configKey(markKey)
            .param("roomId", roomId)
            .param("kugouId", GlobalUser.getKugouId())
            .params(ProtocolConstant.getCommonParams())
            .build()
            .execute(callback)
    }

    /** 参与录制镜头 recordId（高光 id） */
    @JvmStatic
    fun exitRecord(recordId: String, roomId: Long, callback: BaseStringCallback) {
        HttpClientFactory.newDefaultClient()
            .url(JOIN_URL)
            .configKey(joinKey)
            .param("hlId", recordId)
            .param("roomId", roomId)
            .param("kugouId", GlobalUser.getKugouId())
            .params(ProtocolConstant.getCommonParams())
            .build()
            .execute(callback)
    }
}
