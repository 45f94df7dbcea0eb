/*
 * Posts one heartbeat or closing report for an entity, telling the two apart by isHeartbeat.
 * Heartbeats send actionType 0 and stage 1, and closes send the entity's actionType and stage 2.
 * Each call that does not use kgOrder sends the entity's current order and then advances it by
 * one, so the entity carries the sequence between calls. EnterReporter seeds that sequence at 1.
 * The response is only logged.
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

class HeartbeatReporter {

    fun report(reportEntity: GameReportParamEntity, isHeartbeat: Boolean, callback: ((Boolean) -> Unit)? = null) {
        // Refresh runs first so that getSocsId and getSid read current values.
        GameReportParamHolder.refresh()
        val json = JSONObject().apply {
            put("timestamp", System.currentTimeMillis())
            put("heartbeatId", reportEntity.heartbeatId)
            put("actionType", if (isHeartbeat) 0 else reportEntity.actionType)
            // With isUserKgOrder, the stored kgOrder is sent and order is left unchanged.
            // Otherwise, an order of 3 is sent and 4 is stored, even if the request later fails.
            if (reportEntity.isUserKgOrder) {
                put("order", reportEntity.kgOrder)
            } else {
                val order = reportEntity.order
                reportEntity.order = order + 1
                put("order", order)
            }
            put("stage", if (isHeartbeat) 1 else 2)
            put("socsId", GameReportParamHolder.getSocsId())
            put("sid", GameReportParamHolder.getSid(false))
            if (reportEntity.durType == DurType.liveStream) {
                put("star_heartbeatId", reportEntity.streamId)
                val streamOrder = reportEntity.streamOrder
                // A null streamOrder is sent as an empty string rather than left out.
                put("star_order", streamOrder ?: "")
                if (reportEntity.windowType == 1) {
                    // For windowType 1 live streams this overwrites the holder sid put above.
                    put("sid", reportEntity.sid)
                }
            }
        }
        // If building the entity throws, nothing is sent, but order has already been advanced.
        try {
            val entity = StringEntity(json.toString(), "UTF-8")
            HttpClientFactory.newDefaultClient().setRequestType(HttpRequestType.GAME_REPORT_HEARTBEAT)
                .setUrl("https://report.service.example/game/rpt/hb").asPost().setContentType("application/json")
                .setEntity(entity).execute(object : ResponseCallback<String>() {
                    override fun onNetworkError() {}
                    override fun onSuccess(result: String?) {
                        if (isHeartbeat) {
                            GameReportConfig.logHeartbeat("${reportEntity.valueKey} 游戏页面上报时长-心跳接口 成功, $result")
                        } else {
                            GameReportConfig.logHeartbeat("${reportEntity.valueKey} 游戏页面上报时长-结束接口 成功, $result")
                        }
                    }
                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        if (isHeartbeat) {
                            GameReportConfig.logHeartbeat("${reportEntity.valueKey} 游戏页面上报时长-心跳接口失败, errorCode:$errorCode ,errorMessage:$errorMessage")
                        } else {
                            GameReportConfig.logHeartbeat("${reportEntity.valueKey} 游戏页面上报时长-结束接口失败, errorCode:$errorCode ,errorMessage:$errorMessage")
                        }
                    }
                })
        } catch (e: UnsupportedEncodingException) { }
    }
}
