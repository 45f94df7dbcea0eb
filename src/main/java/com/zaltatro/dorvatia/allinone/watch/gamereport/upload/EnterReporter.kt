/*
 * Sends the start-of-session report. It refreshes the shared param holder, builds a JSON body from
 * holder values and the entity, and posts it. The response is only logged. It also sets the
 * entity's order to 1, so HeartbeatReporter's later calls count up from there.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport.upload

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.gamereport.GameReportConfig
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.DurType
import com.zaltatro.dorvatia.allinone.watch.gamereport.control.GameReportParamHolder
import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.apache.http.entity.StringEntity
import org.json.JSONObject
import java.io.UnsupportedEncodingException

class EnterReporter {

    fun report(reportEntity: GameReportParamEntity, callback: ((Boolean) -> Unit)? = null) {
        // Refresh runs before any getter so that the body reads current holder values.
        GameReportParamHolder.refresh()
        val json = JSONObject().apply {
            put("businessId", reportEntity.businessId)
            put("actionType", reportEntity.actionType)
            put("timestamp", System.currentTimeMillis())
            put("socsId", GameReportParamHolder.getSocsId())
            put("heartbeatId", reportEntity.heartbeatId)
            put("durType", reportEntity.durType.durType)
            put("sid", GameReportParamHolder.getSid(true))
            put("kugouId", GameReportParamHolder.getKugouId())
            put("anchorId", GameReportParamHolder.getAnchorId())
            // The holder's room id wins unless it is 0. For example, holder 0 and entity 88 sends
            // 88, while holder 5 sends 5.
            put("roomId", if (GameReportParamHolder.getRoomId() != 0) GameReportParamHolder.getRoomId() else reportEntity.roomId)
            put("roomType", GameReportParamHolder.getRoomType())
            put("std_plat", GameReportParamHolder.getStdPlat())
            put("version", GameReportParamHolder.getVersion())
            put("kfd", GameReportParamHolder.getDevId())
            put("windowType", reportEntity.windowType)
            // For live streams the stream id goes out as star_heartbeatId. With windowType 1, the
            // entity's roomId, sid and roomType replace the holder values put above, because a
            // second put on a JSONObject key overwrites it.
            if (reportEntity.durType == DurType.liveStream) {
                put("star_heartbeatId", reportEntity.streamId)
                if (reportEntity.windowType == 1) {
                    put("roomId", reportEntity.roomId)
                    put("sid", reportEntity.sid)
                    put("roomType", reportEntity.roomType)
                }
            }
        }
        // This is set before the request is sent and whatever its outcome, so the first heartbeat
        // sends order 1 unless kgOrder is used.
        reportEntity.order = 1
        var entity: StringEntity? = null
        try {
            // If encoding fails, entity stays null and the request is still sent with it.
            entity = StringEntity(json.toString(), "UTF-8")
        } catch (e: UnsupportedEncodingException) { }
        HttpClientFactory.newDefaultClient().setRequestType(HttpRequestType.GAME_REPORT_ENTER)
            .setUrl("https://report.service.example/game/rpt/enter").asPost().setContentType("application/json")
            .setEntity(entity).execute(object : ResponseCallback<String>() {
                override fun onNetworkError() {}
                override fun onSuccess(result: String?) {
                    GameReportConfig.logHeartbeat("${reportEntity.valueKey} 游戏页面上报时长-开始接口成功,  $result")
                }
                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    GameReportConfig.logHeartbeat("${reportEntity.valueKey} 游戏页面上报时长-开始接口失败, errorCode:$errorCode ,errorMessage:$errorMessage")
                }
            })
    }
}
