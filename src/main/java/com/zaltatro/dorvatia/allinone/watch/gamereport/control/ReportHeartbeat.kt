/*
 * Tracks report entities keyed by valueKey and sends a periodic heartbeat for each one while at
 * least one is held. Adding an entry reports a game start and starts the timer. Removing the last
 * entry, entering the background or exiting the room stops it. Lifecycle callbacks rewrite each
 * entity's actionType before reporting a start or close. onEnterBackground keeps its entries
 * marked 202, so onBackgroundReturn can restart them with a new heartbeatId.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport.control

import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.watch.gamereport.GameReportConfig
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.ReportActionFilter
import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity
import com.zaltatro.dorvatia.allinone.watch.gamereport.upload.GameReportFacade
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils
import java.util.concurrent.ConcurrentHashMap

/**
 * 游戏上报心跳管理器
 *
 * 关键特性：
 * - 维护实体 Map，按 valueKey 区分不同游戏实例
 * - 心跳计时器仅在 Map 有数据时运行，空则暂停，有数据则恢复
 * - 前后台由外部 onEnterBackground/onBackgroundReturn 显式触发
 */
open class ReportHeartbeat {

    /**
     * Read once at construction. A value of 0 or less keeps the timer from ever starting.
     */
    private val heartbeatInterval: Long = GameReportConfig.getHeartbeatIntervalMillis()
    protected val entries: MutableMap<String, GameReportParamEntity> = ConcurrentHashMap()
    // 为 true 时心跳计时器处于停止状态
    private var running: Boolean = true

    /**
     * Reposts itself through postHeartbeat after each pass, so it repeats until stopHeartbeat sets
     * running to true and removes it. Entries for which isReportableAction returns true are
     * skipped. The others have actionType reset to 0 before their heartbeat report.
     */
    private val heartbeatTask = object : Runnable {
        override fun run() {
            if (running) return
            // 遍历所有有效的上报实体，主动触发心跳
            for (entry in entries.entries) {
                val param = entry.value ?: continue
                if (ReportActionFilter.isReportableAction(param)) continue
                param.actionType = 0
                GameReportFacade.reportHeartbeat(param)
            }
            postHeartbeat()
        }
    }

    private fun postHeartbeat() {
        if (!running) {
            ThreadUtils.postDelayed(heartbeatTask, heartbeatInterval)
        }
    }

    /**
     * 开启心跳计时器
     */
    private fun startHeartbeat() {
        if (heartbeatInterval <= 0) return
        if (!running) return
        running = false
        GameReportConfig.logStatistics("开启上报心跳计时器")
        // Clearing any queued copy before posting keeps a restart from queuing a second one.
        ThreadUtils.removeCallbacks(heartbeatTask)
        ThreadUtils.postDelayed(heartbeatTask, heartbeatInterval)
    }

    /** 停止心跳计时器（Map 为空时暂停） */
    private fun stopHeartbeat() {
        if (running) return
        running = true
        GameReportConfig.logStatistics("关闭上报心跳计时器")
        ThreadUtils.removeCallbacks(heartbeatTask)
    }

    /** 轮询（心跳计时器）随外部播放恢复：有记录时重新开启 */
    fun startPolling() {
        startIfNeeded()
    }

    /** 轮询随外部播放停止：只停计时器，记录保留 */
    fun stopPolling() {
        stopHeartbeat()
    }

    open fun hasEntry(param: GameReportParamEntity?): Boolean {
        if (param == null) return false
        return entries.containsKey(param.valueKey)
    }

    private fun isEmpty(): Boolean = entries.isEmpty()

    /** 添加记录：心跳未启动时自动启动 */
    open fun addEntry(param: GameReportParamEntity?) {
        if (param == null) return
        // A valueKey that is already held is not reported again, so repeated adds send a single
        // start. An actionType of 0 becomes 101, while a preset nonzero value is kept.
        if (!hasEntry(param)) {
            if (param.actionType == 0) {
                param.actionType = 101
            }
            GameReportFacade.reportGameStart(param)
            entries[param.valueKey] = param
        }
        startIfNeeded()
    }

    private fun startIfNeeded() {
        // Map非空才启动心跳
        if (running && !isEmpty()) {
            startHeartbeat()
        }
    }

    /** 移除记录：Map无数据时自动暂停心跳 */
    open fun removeEntry(param: GameReportParamEntity?) {
        if (param == null) return
        if (hasEntry(param)) {
            entries.remove(param.valueKey)
            GameReportFacade.reportClose(param)
        }
        if (!running && isEmpty()) {
            stopHeartbeat()
        }
    }

    fun onFirstOpen(param: GameReportParamEntity?) {
        if (!GameReportConfig.isStatisticsEnabled()) return
        if (param == null) return
        // hasRoom refreshes GameReportParamHolder over IPC, and without a room nothing is
        // recorded. Unlike addEntry, this overwrites actionType with 101 every time.
        if (!GameReportParamHolder.hasRoom()) return
        GameReportConfig.logStatistics("首次打开")
        if (!hasEntry(param)) {
            param.actionType = 101
            GameReportFacade.reportGameStart(param)
            entries[param.valueKey] = param
        }
        startIfNeeded()
    }

    fun onUserClose(param: GameReportParamEntity?) {
        if (!GameReportConfig.isStatisticsEnabled()) return
        if (param == null) return
        GameReportConfig.logStatistics("用户关闭")
        // The stored entity is reported, not the argument. Only isCloseByNextGame is read from the
        // argument, and it picks 207 over 201. The entry is removed even when isReportableAction
        // skips the close report.
        if (hasEntry(param)) {
            val exist = entries[param.valueKey]
            if (exist != null) {
                if (!ReportActionFilter.isReportableAction(exist)) {
                    if (param.isCloseByNextGame) {
                        exist.actionType = 207
                    } else {
                        exist.actionType = 201
                    }
                    GameReportFacade.reportClose(exist)
                }
                entries.remove(exist.valueKey)
            }
        }
        if (!running && isEmpty()) {
            stopHeartbeat()
        }
    }

    open fun onBackgroundReturn() {
        if (!GameReportConfig.isStatisticsEnabled()) return
        GameReportConfig.logStatistics("后台返回展示")
        // 无有效直播间时不参与上报
        if (!GameReportParamHolder.hasRoom()) {
            // Entries are dropped without a close report, and the timer is not restarted.
            entries.clear()
            return
        }
        for (entry in entries.entries) {
            val exist = entry.value ?: continue
            // Only entries marked 202 by onEnterBackground are restarted, as 102 with a freshly
            // generated heartbeatId.
            if (exist.actionType == 202) {
                exist.actionType = 102
                // 重新生成心跳会话ID
                val session = MD5Utils.generateSessionId(exist.javaClass)
                exist.heartbeatId = session
                GameReportFacade.reportGameStart(exist)
            }
        }
        startIfNeeded()
    }

    open fun onEnterBackground() {
        if (!GameReportConfig.isStatisticsEnabled()) return
        GameReportConfig.logStatistics("进入后台隐藏")
        // Entries stay in the map so that onBackgroundReturn can find them by their 202 mark.
        for (entry in entries.entries) {
            val exist = entry.value ?: continue
            if (!ReportActionFilter.isReportableAction(exist)) {
                exist.actionType = 202
                GameReportFacade.reportClose(exist)
            }
        }
        // 暂停心跳
        stopHeartbeat()
    }

    open fun onExitRoom() {
        if (!GameReportConfig.isStatisticsEnabled()) return
        GameReportConfig.logStatistics("退出/切换直播间关闭")
        for (entry in entries.entries) {
            val exist = entry.value ?: continue
            if (!ReportActionFilter.isReportableAction(exist)) {
                exist.actionType = 205
                GameReportFacade.reportClose(exist)
            }
        }
        // Unlike onEnterBackground, entries are cleared after their close reports, so a later
        // background return restarts nothing.
        entries.clear()
        // 暂停心跳
        stopHeartbeat()
    }
}
