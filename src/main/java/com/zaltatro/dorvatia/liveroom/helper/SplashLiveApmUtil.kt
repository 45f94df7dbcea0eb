/*
 * Times one round of entering a live room after a splash click and reports it as one APM record.
 * In the main process, enterRoom starts a round: it stores an elapsedRealtime start in
 * ApmStatisticsProxy and posts a 30-second timeout. In the web process, enterRoom instead forwards
 * the call over IPC. reportSuccess, reportFailure or the timeout then reach reportApm, which fills
 * the record from the shared fields and resets them, while stop drops the round without reporting.
 * All state lives in this singleton, so a new enterRoom first closes any running round as failure
 * 2, and source info and pause time are only taken while a round runs.
 */
package com.zaltatro.dorvatia.liveroom.helper

import android.os.SystemClock
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum
import com.zaltatro.dorvatia.allinone.common.apm.ApmStatisticsProxy
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeTracker
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient
import java.text.SimpleDateFormat

object SplashLiveApmUtil {

    private const val ROOM_SOURCE_KEY = "FX_ENTER_ROOM_SOURCE"

    private const val ROOM_ENTRY_SOURCE_KEY = "FX_ENTER_ROOM_ENTRY_SOURCE"

    private const val ROOM_CMD_KEY = "FX_ENTER_ROOM_CMD"

    private val apmDataEnum = ApmDataEnum.APM_SPLASH_LIVE_LOAD_TIME

    /**
     * Total paused milliseconds for the round, subtracted from the measured time in reportApm and
     * cleared by resetState.
     */
    private var pauseDuration: Long = 0

    /**
     * Counts every enterRoom call that reaches the main-process path, whether or not a round
     * starts; nothing here resets it, so the report's "format" field is "1" only while exactly one
     * such call has happened.
     */
    private var enterCount: Int = 0

    /**
     * Wall-clock start used only for the spendTime log line; the reported duration is measured
     * with elapsedRealtime instead.
     */
    private var startTime: Long = 0

    private val logString: StringBuffer by lazy { StringBuffer() }

    private var apmEnabled: Boolean = true

    /**
     * Reported as state_1; set by enterRoom or, during a round, by setSourceInfo.
     */
    private var sourceStr: String? = ""

    /**
     * Reported as state_2; holds the second "|" segment of the entry source.
     */
    private var splashInfo: String? = ""

    private var timeMachineId: String? = ""

    private var timeMachineType: Int = 0

    /** 上报时作为 para3 */
    private var timeMachineInfo: String? = ""

    /**
     * Delay in milliseconds before timeOutReport fires, 30 000 here.
     */
    private var timeOutMillis: Long = 30 * 1000

    /**
     * The setter always stores the value and only logs while a round runs; the value is sent as
     * room_id.
     */
    var roomId: Long = 0
        set(value) {
            if (isApmRunning()) {
                log("set roomId:$value")
            }
            field = value
        }

    /**
     * Sent as "para"; resetState sets it to -1.
     */
    var roomType: Int = 0
        set(value) {
            if (isApmRunning()) {
                log("set roomType:$value")
            }
            field = value
        }

    /**
     * Built once, so the same Runnable instance that is posted can later be removed by
     * removeCallbacks; it reports failure code 1.
     */
    private val timeOutReport by lazy {
        Runnable {
            reportApm(false, 1, null)
        }
    }

    private val dateFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS") }

    /**
     * Stored as given; it reaches para3 only when the type is non-zero.
     */
    fun setTimeMachineId(id: String?) {
        timeMachineId = id
    }

    fun setTimeMachineType(type: Int) {
        timeMachineType = type
    }

    /**
     * A null source is ignored.
     */
    fun setSourceInfo(source: Source?) {
        if (source != null) {
            innerSetSourceInfo(source.source, source.entrySource)
        }
    }

    /*
         * 设置直播间来源信息
         * @param sourceStr 主来源
         * @param entrySource 副来源
         */
    private fun innerSetSourceInfo(sourceStr: String?, entrySource: String?) {
        // Outside a running round, the source info is dropped entirely.
        if (isApmRunning()) {
            log("innerSetSourceInfo: sourceStr=$sourceStr, entrySource=$entrySource")
            this.sourceStr = sourceStr
            if (!entrySource.isNullOrEmpty()) {
                // For example, "a|b|c" splits into three parts and splashInfo becomes "b"; a value
                // with no "|" leaves splashInfo unchanged.
                val ss = entrySource.split("|")
                if (ss.size > 1) {
                    this.splashInfo = ss[1]
                }
            }
        }
    }

    /**
     * APM 上报成功进房
     */
    fun reportSuccess() {
        reportApm(true, 0, null)
    }

    /**
     * APM 上报失败进房
     * @param fs 失败原因
     */
    fun reportFailure(fs: Int, errorExtra: String? = null) {
        this.reportApm(false, fs, errorExtra)
    }

    /**
     * Ignores non-positive values and calls made with no round running; otherwise it accumulates,
     * e.g. 800 then 700 gives 1500.
     */
    fun addPauseTime(time: Long) {
        if (time <= 0 || !isApmRunning()) {
            return
        }
        pauseDuration += time
    }

    fun enterRoomFromSource(source: Source?) {
        enterRoom(source?.source, source?.entrySource)
    }

    /**
     * 点击开屏广告进入直播间
     */
    fun enterRoom(sourceStr: String?, entrySource: String?) {
        if (AppLog.isLoggable()) {
            AppLog.debug("SplashLiveApmUtil", "Enter room. source=$sourceStr, entrySource=$entrySource")
        }
        // In the web process the call is forwarded over IPC to the main package and the round is
        // started there, not here.
        if (IpcAvailability.isWebProcess()) { // web进程
            if (AppLog.isLoggable()) {
                AppLog.debug("SplashLiveApmUtil", "web进程兼容处理")
            }
            WebIpcClient.createRequest("web", "ACTION_EnterRoomReport")
                    .putString("sourceStr", sourceStr)
                    .putString("entrySource", entrySource)
                    .send(AppContextHolder.getApplication().packageName)
            return
        }

        // Any other process neither starts a round nor increments enterCount.
        if (!IpcAvailability.isMainProcess()) { // main进程
            return
        }

        // 开始上报新的轮次
        if (isApmRunning()) {
            // Closes the previous unfinished round as failure 2, so it is reported before the new
            // round's state replaces it.
            reportFailure(2)
        }

        // A null or empty source skips starting a round, but enterCount still increments below.
        if (!sourceStr.isNullOrEmpty() && apmEnabled) {
            log("start apm: sourceStr=$sourceStr, entrySource=$entrySource")
            this.sourceStr = sourceStr
            TimeTracker.startTiming("SplashLiveApmUtil_runningAPM")
            SplashLiveTracker.reset()
            SplashLiveTracker.mark(SplashLiveTracker.OP.SPLASH_CLICK)
            startTime = System.currentTimeMillis()
            // This elapsedRealtime value is the baseline that reportApm reads back;
            // elapsedRealtime does not follow wall-clock changes.
            ApmStatisticsProxy.getInstance().setLongData(apmDataEnum, SystemClock.elapsedRealtime())
            // 需要开APM计时
            ThreadUtils.postDelayed(timeOutReport, timeOutMillis)
            if (AppLog.isLoggable()) {
                AppLog.debug("SplashLiveApmUtil", "start APM timer")
            }
        }
        enterCount++
    }

    /**
     * The running flag comes from the enum; addPauseTime, innerSetSourceInfo, the room setters and
     * reportApm all consult it.
     */
    fun isApmRunning() = apmDataEnum.isRunning

    /**
     * Ends the running round without reporting it: the timeout is cancelled and the fields reset.
     */
    fun stop() {
        ThreadUtils.removeCallbacks(timeOutReport)
        if (isApmRunning()) {
            TimeTracker.finishTiming("SplashLiveApmUtil_runningAPM")
        }
        resetState()
    }

    /**
     * Cancels the timeout first. Fields are written only while a round runs, but state is reset in
     * every case.
     */
    private fun reportApm(isSuccess: Boolean,
                          fs: Int,
                          errorExtra: String?) {
        if (AppLog.isLoggable()) {
            AppLog.debug("SplashLiveApmUtil", "reportApm：isSuccess = $isSuccess, roomId = $roomId")
        }
        ThreadUtils.removeCallbacks(timeOutReport)

        if (isApmRunning()) {
            // 超时失败且不在前台时，fs 记为 11
            val fs2 = if (!isSuccess && fs == 1 && !AppFacade.isForeground()) {
                11
            } else {
                fs
            }
            val apm = ApmStatisticsProxy.getInstance()
            val apmStartTime = apm.getLongData(apmDataEnum)
            val currentTime = SystemClock.elapsedRealtime()
            // Worked example: start 1000, now 6000 and pauseDuration 1500 give spendTime 3500.
            var spendTime = currentTime - apmStartTime
            if (pauseDuration > 0) {
                spendTime -= pauseDuration
            }
            apm.setBooleanData(apmDataEnum, isSuccess)
            apm.setStringData(apmDataEnum, "fs", fs2.toString())
            apm.setStringData(apmDataEnum, "room_id", roomId.toString())
            apm.setStringData(apmDataEnum, "para", roomType.toString())
            val splashTrackerStr = SplashLiveTracker.buildReport()
            apm.setStringData(apmDataEnum, "transaction", splashTrackerStr)
            apm.setStringData(apmDataEnum, "state_1", sourceStr)
            apm.setStringData(apmDataEnum, "state_2", splashInfo)
            apm.setStringData(apmDataEnum, "format", if (enterCount == 1) "1" else "0")

            if (errorExtra != null) {
                apm.setStringData(apmDataEnum, "tab", errorExtra)
            }
            // For example, type 3 and id "abc" give "3#abc"; with type 0 the current value, empty
            // after a reset, is sent.
            if (timeMachineType != 0) {
                timeMachineInfo = "$timeMachineType#$timeMachineId"
            }
            if (!isSuccess) {
                log("准备上报 === 用户id为: ${GlobalUser.getKugouId()}")
                log("是否成功 = $isSuccess")
                log("fs = $fs2")
                log("roomId = $roomId")
                log("roomType = $roomType")
                log("splashTrackerStr = $splashTrackerStr")
                log("sourceStr = $sourceStr")
                log("splashInfo = $splashInfo")
                log("errorExtra = $errorExtra")
                log("timeMachineInfo = $timeMachineInfo")
                log("spendTime=${System.currentTimeMillis() - startTime}")
            }

            apm.setStringData(apmDataEnum, "para3", timeMachineInfo)
            // Records start plus adjusted duration, an end time shifted back by the pauses: with
            // the example above, 1000 + 3500 = 4500.
            apm.addLongData(apmDataEnum, spendTime + apmStartTime)
            if (AppLog.isLoggable()) {
                AppLog.debug("SplashLiveApmUtil", "Report apm: $isSuccess, $fs2, $enterCount, $roomId, $roomType, $spendTime, $sourceStr, $splashInfo, $errorExtra, $timeMachineInfo")
                AppLog.debug("SplashLiveApmUtil", "reportApm: roomStatusStr = ${splashTrackerStr}")
            }
            // Pairs with the startTiming call in enterRoom.
            TimeTracker.finishTiming("SplashLiveApmUtil_runningAPM")
        }

        resetState()
    }

    /**
     * Clears the per-round fields; enterCount, apmEnabled and timeOutMillis keep their values.
     */
    private fun resetState() {
        pauseDuration = 0
        roomId = 0
        roomType = -1
        sourceStr = ""
        splashInfo = ""
        timeMachineId = ""
        timeMachineType = 0
        timeMachineInfo = ""
        logString.setLength(0)
        startTime = 0
    }

    // 不输出日志
    fun log(msg: String) {
    }

}
