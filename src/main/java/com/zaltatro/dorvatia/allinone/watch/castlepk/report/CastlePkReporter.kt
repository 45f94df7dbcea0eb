/*
 * Times how long sending a soldier in castle PK takes, keyed by message ID. beginReport stores a
 * CastleSendRecord in a concurrent map, but only when both logging switches are on. endReport
 * removes that record and, if it was found, sends an APM timing and a stage event. beginReport
 * must come first, because an endReport with no stored record reports nothing. clearPending drops
 * all open records, so later endReport calls for them stay silent.
 */
package com.zaltatro.dorvatia.allinone.watch.castlepk.report

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.castlepk.entity.CastleSendRecord
import com.zaltatro.dorvatia.allinone.watch.castlepk.entity.CastleSendType
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * 城堡PK打点上报工具
 *
 * 用于记录和上报小兵发送的耗时数据
 */
object CastlePkReporter {

    /** 正在进行上报的记录池 */
    private val pendingReports = ConcurrentHashMap<String, CastleSendRecord>()

    /**
     * 开始一次小兵发送上报
     *
     * @param msgId 消息ID
     * @param type 发送类型
     */
    fun beginReport(msgId: String?, type: CastleSendType) {
        // Both the kill-dragon log flag and the soldier-time switch must be on. Otherwise nothing
        // is stored, and the later endReport finds no record.
        if (!LiveRoomInOneStaticCache.isKillDragonLogEnabled() ||
            !FAConstant.castleStatisticSoldierTimeEnable()) {
            return
        }

        // Null or empty IDs are never stored, so they are never timed.
        if (msgId.isNullOrEmpty()) {
            return
        }

        val record = CastleSendRecord(msgId = msgId, sendType = type)
        // A repeated msgId overwrites the earlier record, so only one timing is reported for it.
        pendingReports[msgId] = record
    }

    /**
     * 结束一次小兵发送上报
     *
     * @param msgId 消息ID
     */
    fun endReport(msgId: String?) {
        if (msgId.isNullOrEmpty()) return
        // remove both returns and deletes the record, so two endReport calls for one ID report at
        // most once.
        val record = pendingReports.remove(msgId)
        if (record != null) {
            reportSoldierTime(record)
            // Stage 5 is reported after the timing, and only for a matched record.
            reportStage(msgId, 5)
        }
    }

    /**
     * 上报小兵发送耗时
     */
    private fun reportSoldierTime(record: CastleSendRecord) {
        ApmDataEnum.APM_CASTLE_PK_SOLDIER_TIME.apply {
            // Uses the record's stored timestamp as the start of the measured time.
            startTimeConsuming(record.timestamp)
            addParams("realtime1", record.sendType.type.toString())
            addParams("realtime2", LiveRoomInOneStaticCache.getRtcValue().toString())
            addParams("offline1", record.msgId)
            end()
        }
    }

    /**
     * 上报环节数据
     *
     * @param msgId 消息ID
     * @param stage 环节ID
     */
    private fun reportStage(msgId: String, stage: Int) {
        // Any exception while building or sending the event is caught and ignored, so a failed
        // stage report does not affect endReport.
        try {
            val jsonArray = JSONArray()
            val item = JSONObject()
            item.put("msgId", msgId)
            item.put("stage", stage)
            item.put("time", System.currentTimeMillis())
            item.put("rtc", LiveRoomInOneStaticCache.getRtcValue())
            jsonArray.put(item)
            // Every double quote gets a backslash in front of it, e.g. {"stage":5} becomes
            // {\"stage\":5}.
            val data = jsonArray.toString().replace("\"", "\\\"")
            StatisticsEvents.onEvent(
                DorvatiaRouter.getApplication() as Context,
                "fx_blpk_stage_report",
                data
            )
        } catch (e: Exception) {
        }
    }

    /**
     * 清空所有待上报记录
     */
    fun clearPending() {
        pendingReports.clear()
    }
}
