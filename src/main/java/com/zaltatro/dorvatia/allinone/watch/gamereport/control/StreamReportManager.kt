/*
 * Keeps one stream report entity per miniAPPID and sends start, heartbeat and close reports as
 * streams appear, change or end, and as the room mode and foreground state change. streams() is
 * the main entry point. A known miniAPPID with the same streamId gets a heartbeat or a close,
 * depending on isReportable. A new or changed streamId closes the old entry and tries to start a
 * new one. Mode switches and the bulk stop methods stamp an actionType on every entry, send the
 * closes and clear the map. The delayed foreground and pause checks share the single pendingTask
 * slot.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport.control

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.LogUtil
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.watch.gamereport.GameReportConfig
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.DurType
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.ReportParamUtils
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.StreamRoomType
import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity
import com.zaltatro.dorvatia.allinone.watch.gamereport.upload.GameReportFacade
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity
import java.util.concurrent.ConcurrentHashMap

/**
 *
 * 流报文上报管理器
 *
 * 管理流心跳报文的生命周期，包含：上报启停、前后台切换、直播间流切换等逻辑
 *
 */
object StreamReportManager {

    /** 上报记录（按 miniAPPID 区分） */
    private val streamEntries = ConcurrentHashMap<String, GameReportParamEntity>()
    private var liveActive = true
    /**
     * Lets reports pass isReportable's foreground condition even when the app or live view is not
     * active. Set through setAbleToSend.
     */
    private var forceReport = false
    private var timeoutPending = false
    /**
     * Holds the delayed task currently queued, either StreamForegroundCheckTask or
     * StreamPauseTask, so it can be cancelled or, in cancelPending, run early.
     */
    private var pendingTask: Runnable? = null
    private var lastReportTime: Long = 0

    // 直播间信息（流上报时补充到上报参数中）
    private var roomId: Int = 0
    /**
     * Snapshots taken by setRoomInfo. Only liveFloat entries receive them, through fillRoomInfo.
     */
    private var roomType: Int = 0
    private var streamSid: String = ""

    /**
     * startSingleReport refuses to start while this is undifine. isReportable and the stop methods
     * compare its numeric streamRoomType value against liveFloat's.
     */
    private var streamRoomType: StreamRoomType = StreamRoomType.undifine

    /**
     * Bound to the main looper, so posted callbacks run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // ==================== 对外状态查询 ====================

    val isActive: Boolean get() = liveActive

    fun setAbleToSend(ableToSend: Boolean) {
        forceReport = ableToSend
    }

    // ==================== 流上报生命周期 ====================

    /**
     * 开始流上报
     *
     * 如果该流已存在则更新，否则创建新上报
     *
     * @param miniAPPID 小程序ID（用作上报 businessId）
     * @param heartbeatId 流ID（用于同一流去重）
     * @param streamOrder 流排序值
     * @param streamRoomType 当前直播间状态
     */
    fun streams(miniAPPID: String, heartbeatId: String, streamOrder: String?, streamRoomType: StreamRoomType) {
        LogUtil.debug("QHC_hs", "streamRoomType: ${streamRoomType.name}")
        if (miniAPPID.isNotEmpty()) {
            // Example: the entry for "app1" holds stream "s1". A call with "s1" sends a heartbeat
            // with the new order, or a 204 close when not reportable. A call with "s2" closes "s1"
            // with 207 and then tries to start "s2".
            if (removeMatchingEntry(miniAPPID, heartbeatId, streamOrder)) {
                // isReportable needs two things. The first is a foreground signal: the app's
                // foreground state or liveActive, depending on the CoreProvider check, or else
                // forceReport. The second is either the live room activity on top or a mode whose
                // streamRoomType value is at least liveFloat's.
                if (isReportable) {
                    updateStreamOrder(miniAPPID, streamOrder)
                } else {
                    stopStreamReport(miniAPPID, heartbeatId, streamOrder)
                }
            } else {
                startSingleReport(miniAPPID, heartbeatId, streamOrder)
            }
            // Updated for every non-empty miniAPPID, even when startSingleReport declined to
            // start.
            lastReportTime = System.currentTimeMillis()
        }
    }

    /**
     * 更新直播间信息（浮层上报时附加到上报参数中）
     */
    fun setRoomInfo(roomId: Int) {
        this.roomId = roomId
        this.roomType = ReportParamUtils.getRoomType()
        // Room type and session id are captured now. A later fillRoomInfo uses these values even
        // if the room state has changed since.
        this.streamSid = LiveRoomInOneStaticCache.getSessionId() ?: ""
    }

    /** 补充直播间信息到上报参数（浮层时附加） */
    private fun fillRoomInfo(p: GameReportParamEntity) {
        p.roomId = roomId
        p.roomType = roomType
        p.sid = streamSid
    }

    /**
     * 流模式切换
     *
     * 结束当前所有流上报，并以新模式创建新上报
     *
     * @param newStreamMode 目标模式
     * @param actionType 指定上报类型（默认0：新模式为undifine时=208，否则=201）
     */
    fun switchStreamMode(newStreamMode: StreamRoomType, actionType: Int = 0) {
        // Dropping the queued task keeps a pending foreground or pause check from closing the
        // entries created here.
        pendingTask?.let { cancelCallback(it) }
        pendingTask = null

        val clearEntries = newStreamMode == StreamRoomType.undifine

        for (entry in streamEntries) {
            // An explicit actionType wins. Otherwise the code is 208 when switching to undifine
            // and 201 for any other mode. Example: switchStreamMode(liveH5) closes each entry with
            // 201 and starts a copy with 101 and windowType 2.
            entry.value.actionType = if (actionType != 0) actionType else if (newStreamMode == StreamRoomType.undifine) 208 else 201
            sendEnd(entry.value)
            if (clearEntries) continue

            // The copy gets its own actionType and windowType and replaces the closed entity under
            // the same key.
            val p = entry.value.copy()
            p.actionType = 101
            p.windowType = when (newStreamMode) {
                StreamRoomType.liveFloat -> { fillRoomInfo(p); 1 }
                StreamRoomType.liveH5, StreamRoomType.liveMiniProgram -> 2
                else -> 0
            }

            sendStart(p)
            entry.setValue(p)
        }

        if (clearEntries) {
            clearEntries()
        }

        streamRoomType = newStreamMode
    }

    /**
     * 更新指定流的排序值并上报心跳
     */
    private fun updateStreamOrder(miniAPPID: String, streamOrder: String?) {
        if (TextUtils.isEmpty(miniAPPID)) return
        val exist = streamEntries[miniAPPID]
        if (exist != null) {
            exist.streamOrder = streamOrder
            GameReportConfig.logStatistics("流报文 单独上报心跳：${miniAPPID}")
            sendUpdate(exist)
        }
    }

    /**
     * 创建并开始单个流上报
     */
    private fun startSingleReport(miniAPPID: String, streamId: String, streamOrder: String?) {
        // Besides being reportable, a mode other than undifine must be set. The room check then
        // needs either hasRoom, which refreshes the holder over IPC, or a valid floating room.
        if (!isReportable || streamRoomType == StreamRoomType.undifine) return

        // 没有直播间 → 不记录任何流上报
        if (!GameReportParamHolder.hasRoom() && !isFloatRoomValid()) return

        val p = GameReportParamEntity()
        p.businessId = miniAPPID
        p.streamId = streamId
        p.durType = DurType.liveStream

        // windowType is 1 for liveFloat, which also takes the room snapshot, 2 for liveH5 and
        // liveMiniProgram, and 0 otherwise.
        var windowType = 0
        when (streamRoomType) {
            StreamRoomType.liveFloat -> { fillRoomInfo(p); windowType = 1 }
            StreamRoomType.liveH5, StreamRoomType.liveMiniProgram -> windowType = 2
            else -> {}
        }
        p.windowType = windowType
        p.streamOrder = streamOrder
        p.actionType = 101

        GameReportConfig.logStatistics("流报文 开启上报：${p.businessId}")
        sendStart(p)
        // Stored after sendStart, so a later streams() call with the same streamId finds it and
        // sends heartbeats.
        streamEntries[miniAPPID] = p
    }

    private fun isFloatRoomValid(): Boolean {
        // Uses the roomId saved by setRoomInfo, not the holder's. A socsId of "0" from getSocsId
        // counts as missing.
        return streamRoomType == StreamRoomType.liveFloat &&
               roomId > 0 &&
               !GameReportParamHolder.getSocsId().takeIf { it != "0" }.isNullOrEmpty()
    }

    // ==================== 上报发送 ====================

    private fun sendStart(p: GameReportParamEntity) = GameReportFacade.reportGameStart(p)

    private fun sendUpdate(p: GameReportParamEntity) = GameReportFacade.reportHeartbeat(p)

    private fun sendEnd(p: GameReportParamEntity?) = GameReportFacade.reportClose(p)

    /**
     * key 相同且 streamId 相同时返回 true，否则结束旧的条目并返回 false
     */
    private fun removeMatchingEntry(miniAPPID: String, streamId: String, streamOrder: String?): Boolean {
        // A missing key returns false without reporting anything. When the old entry is closed, it
        // carries the new call's streamOrder, not its own.
        val contains = streamEntries.containsKey(miniAPPID)
        if (contains) {
            val exist = streamEntries[miniAPPID]
            if (exist?.streamId == streamId) {
                // streamId 匹配 → 同一会话，忽略
                return true
            }
            // streamId 不同 → 旧会话结束
            val old = streamEntries.remove(miniAPPID)
            if (old != null) {
                old.actionType = 207
                old.streamOrder = streamOrder
                sendEnd(old)
            }
        }
        return false
    }

    /** 检查指定 MiniApp 是否已有流上报 */
    fun containsReport(miniAPPID: String): Boolean = streamEntries.containsKey(miniAPPID)

    /** 结束指定流上报 */
    fun stopStreamReport(miniAPPID: String, heartbeatId: String, streamOrder: String?) {
        if (miniAPPID.isNotEmpty() && containsReport(miniAPPID)) {
            // The entity is removed before its close is sent, and goes out with actionType 204 and
            // the caller's streamOrder. heartbeatId is not compared.
            val p = streamEntries.remove(miniAPPID)?.also {
                it.actionType = 204
                it.streamOrder = streamOrder
            }
            GameReportConfig.logStatistics("流报文 结束上报：${miniAPPID}")
            sendEnd(p)
        }
    }

    /**
     * 检查当前是否可上报：前台（或强制上报）且在直播间或浮层中
     */
    private val isReportable: Boolean get() = if (CoreProvider.isKugouApp()) {
        (AppFacade.isForeground() || forceReport) &&
        (AppFacade.getTopActivity() is FALiveRoomInOneActivity ||
         streamRoomType.streamRoomType >= StreamRoomType.liveFloat.streamRoomType)
    } else {
        (liveActive || forceReport) &&
        (AppFacade.getTopActivity() is FALiveRoomInOneActivity ||
         streamRoomType.streamRoomType >= StreamRoomType.liveFloat.streamRoomType)
    }

    // ==================== 前后台切换管理 ====================

    /** 恢复到正常前台直播间状态 */
    fun resetToLiveRoom() {
        // Cancels the pending task without running it, so the entries it would have closed stay
        // open. The mode is then set to liveRoom.
        pendingTask?.let { cancelCallback(it) }
        pendingTask = null
        timeoutPending = false
        liveActive = true
        streamRoomType = StreamRoomType.liveRoom
    }

    /** 取消待处理任务并立即执行 */
    fun cancelPending() {
        pendingTask?.let {
            cancelCallback(it)
            // The task runs right away on the calling thread, before liveActive is reset to true.
            // A foreground check run here therefore sees the previous liveActive value.
            it.run()
        }
        pendingTask = null
        timeoutPending = false
        liveActive = true
    }

    /** 安排超时检查（进入后台时） */
    fun scheduleTimeout() {
        timeoutPending = true
        pendingTask?.let { cancelCallback(it) }
        // Runs one second later on the main handler. If the live room is still on top and active
        // by then, entries stay open; otherwise they close with 202.
        pendingTask = StreamForegroundCheckTask
        postCallback(StreamForegroundCheckTask, 1000)
    }

    /** 安排停止任务 */
    fun scheduleStopTask() {
        pendingTask?.let { cancelCallback(it) }
        // From liveFloat upward no pause is scheduled, so entries in those modes are kept.
        if (streamRoomType.streamRoomType < StreamRoomType.liveFloat.streamRoomType) {
            pendingTask = StreamPauseTask
            ThreadUtils.postDelayed(StreamPauseTask, 1000)
        }
    }

    /** 关闭直播间流上报 */
    fun stopStreamsOnExit() {
        pendingTask?.let { cancelCallback(it) }
        pendingTask = null
        // In liveFloat mode, entries survive the room exit and are neither closed nor cleared.
        if (streamRoomType != StreamRoomType.liveFloat) {
            applyActionType(205)
            endAllReports()
            clearEntries()
        }
    }

    /** 停止所有流上报 */
    fun stopAllStreamReports() {
        applyActionType(201)
        endAllReports()
        clearEntries()
    }

    /** 暂停所有流上报 */
    fun pauseAllStreamReports() {
        applyActionType(202)
        endAllReports()
        clearEntries()
    }

    /**
     * The code must be set first, because endAllReports sends whatever actionType each entity
     * holds. clearEntries must come after, so the loop still sees the entries.
     */
    private fun applyActionType(actionType: Int) {
        for (entry in streamEntries) entry.value.actionType = actionType
    }

    private fun endAllReports() {
        for (entry in streamEntries) {
            GameReportConfig.logStatistics("流报文 结束上报：${entry.value.businessId}")
            sendEnd(entry.value)
        }
    }

    private fun clearEntries() {
        streamEntries.clear()
    }

    // ==================== 前台检查任务 ====================

    private val StreamForegroundCheckTask = object : Runnable {
        override fun run() {
            // Both conditions are needed to keep the reports. Otherwise every entry closes with
            // 202, exactly as StreamPauseTask does.
            if (this@StreamReportManager.isActive && AppFacade.getTopActivity() is FALiveRoomInOneActivity) {
                GameReportConfig.logStatistics("流还算是在前台")
            } else {
                applyActionType(202)
                endAllReports()
                clearEntries()
            }
        }
    }

    private val StreamPauseTask = object : Runnable {
        override fun run() {
            applyActionType(202)
            endAllReports()
            clearEntries()
        }
    }

    // ==================== Handler 封装 ====================

    private fun postCallback(runnable: Runnable?, delayMs: Long) {
        runnable?.let { handler.postDelayed(it, delayMs) }
    }

    /** The pause task is posted through ThreadUtils and the foreground check on handler. */
    private fun cancelCallback(runnable: Runnable) {
        handler.removeCallbacks(runnable)
        ThreadUtils.removeCallbacks(runnable)
    }
}
