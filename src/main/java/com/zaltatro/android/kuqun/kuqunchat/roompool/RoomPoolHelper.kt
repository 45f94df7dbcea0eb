/*
 * Gathers live-room statistics over one detection period and turns them into pool entry and
 * removal flags that are reported as JSON. resetState(true) clears the counters and enables
 * collection. While enabled, onVoiceCheck, updateLinkTime, onLiveModeChange, countMessages and
 * updateUserOnlineVoice add to shared counters and timers. checkRoomPool disables the helper
 * before computing, so it reports at most once per enable, and resetState must run again for the
 * next period. Thresholds come from a cached comma-separated config, and the constructor scales
 * the link times and message count to the period length.
 */
package com.zaltatro.android.kuqun.kuqunchat.roompool

import android.os.SystemClock
import android.text.TextUtils
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.msgcenter.entity.MsgEntity
import com.zaltatro.common.utils.KgLog
import com.zaltatro.framework.common.utils.ListUtils
import org.json.JSONObject
import rx.schedulers.Schedulers
import java.util.ArrayList
import java.util.Collections

/**
 * notifyTime is the detection period in milliseconds, used only to scale the per-minute thresholds
 * below.
 */
class RoomPoolHelper(notifyTime: Int) {
    companion object

    /** Set from Java through setEnabled. */
    var enabled = false

    // 连续无音频时间
    private var noneVoiceTime = 0L

    // 总检测次数
    @Volatile
    private var voiceCheckCount = 0

    /// 有音频总次数
    @Volatile
    private var hasVoiceCount = 0

    /**
     * Milliseconds banked while the mic count was at or above addPoolMinLinkCount in multi-live
     * mode; the start time next to it is 0 when this timer is not running.
     */
    @Volatile
    private var moreLinkNumLinkTime = 0L
    private var moreLinkNumStartTime = 0L

    // 小于连麦阈值 的累积时长
    @Volatile
    private var lessLinkNumLinkTime = 0L
    /**
     * Start of the current below-threshold stretch, or 0 when not timing; it is only set while in
     * multi-live mode.
     */
    private var lessLinkNumStartTime = 0L

    // 有效消息次数
    @Volatile
    private var messageCount = 0

    // 0初始值，4剔除（累计一分钟没有音频）
    private var userOnlineVoiceCheck = 0

    /**
     * Time of the previous onVoiceCheck; the gap from it to the next silent check is added to
     * noneVoiceTime.
     */
    private var lastVoiceTime = 0L
    /**
     * Only messages whose msgtype is one of these count toward messageCount.
     */
    private val messageTypes = listOf(
        201,
        105,
        203,
        205
    )

    // 120分钟，无音频时间上限
    private var maxNoneVoiceTime = 120 * 60 * 1000L

    // 有音频占比不小于此值则加入首页池
    private var addPoolHasVoicePercent = 70
    // 无音频占比不小于此值则移出首页池
    private var removePoolNoVoicePercent = 70

    /**
     * Mic count that counts as enough links; the two times are per-minute milliseconds and are
     * scaled in init.
     */
    private var addPoolMinLinkCount = 4;
    private var addPoolMinLinkTime = 50 * 1000L;
    private var removePoolMinLinkTime = 30 * 1000L;

    /**
     * Per-minute message minimum, also scaled in init.
     */
    private var addPoolMinMessageCount = 5;

    /**
     * The synchronized wrapper does not lock iteration, so every multi-step access below locks the
     * list explicitly.
     */
    private val userOnlineVoiceList = Collections.synchronizedList(ArrayList<UserOnlineVoice>())

    init {
        // Expected as seven comma-separated integers: silence limit in minutes, add voice percent,
        // remove silence percent, link count, add link seconds, remove link seconds, message
        // count; with fewer than seven items all defaults stay.
        val config = AppConfig.loadCacheFile().getString(KuqunConfigKeys.roomPoolDetectConfig)
        if (KgLog.isLogEnabled()){
            KgLog.logDebugWithTag("RoomPoolHelper","直播检测配置---config:$config，" +
                    " 检测周期 = $notifyTime")
        }
        if (TextUtils.isEmpty(config).not()){
            val items = config.split(",").toTypedArray()
            if (items.size>=7){
                // Fields are assigned in order, so a bad number keeps the values parsed before it
                // and the defaults after it.
                try {
                    // The silence limit must be positive; the other items accept zero, and
                    // negative values keep the default.
                    maxNoneVoiceTime= if (items[0].toInt()>0) items[0].toInt()*(60*1000L) else maxNoneVoiceTime
                    addPoolHasVoicePercent = if (items[1].toInt()>=0) items[1].toInt() else addPoolHasVoicePercent
                    removePoolNoVoicePercent = if (items[2].toInt()>=0) items[2].toInt() else removePoolNoVoicePercent
                    addPoolMinLinkCount = if (items[3].toInt()>=0) items[3].toInt() else addPoolMinLinkCount
                    addPoolMinLinkTime = if (items[4].toInt()>=0) items[4].toInt()*1000L else addPoolMinLinkTime
                    removePoolMinLinkTime = if (items[5].toInt()>=0) items[5].toInt()*1000L else removePoolMinLinkTime
                    addPoolMinMessageCount = if (items[6].toInt()>=0) items[6].toInt() else addPoolMinMessageCount
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
        // 配置的是1分钟标准，如果检测时间周期改动，则自动适配
        val notifyMin = (notifyTime/(1*60*1000L)).coerceAtLeast(1L)
        addPoolMinLinkTime *= notifyMin
        removePoolMinLinkTime *= notifyMin
        addPoolMinMessageCount *= notifyMin.toInt()

        if (KgLog.isLogEnabled()){
            KgLog.logDebugWithTag("RoomPoolHelper","直播检测配置---"+
                    "maxNoneVoiceTime=$maxNoneVoiceTime, addPoolHasVoicePercent=$addPoolHasVoicePercent\n"+
                    "removePoolNoVoicePercent=$removePoolNoVoicePercent, addPoolMinLinkCount=$addPoolMinLinkCount, "+
                    "addPoolMinLinkTime=$addPoolMinLinkTime, removePoolMinLinkTime=$removePoolMinLinkTime"+
                    "，addPoolMinMessageCount=$addPoolMinMessageCount")
        }

    }

    /// 点击发言或收到连麦状态
    fun updateUserOnlineVoice(userId: Long, type: Int) {
        if (enabled.not()) return
        // Equality uses only userId, so contains and remove match an existing entry, and a
        // re-added user keeps its first join time.
        val onlineVoice = UserOnlineVoice(userId)
        // Type 1 starts tracking the user and any other type stops it; once the silent-user flag
        // is set, no new users are tracked.
        if (type == 1) {
            if (userOnlineVoiceCheck > 0) return
            synchronized(userOnlineVoiceList) {
                if (userOnlineVoiceList.contains(onlineVoice).not()) {
                    userOnlineVoiceList.add(onlineVoice)
                }
            }
        } else {
            synchronized(userOnlineVoiceList) {
                userOnlineVoiceList.remove(onlineVoice)
            }
        }
    }


    /// 连麦人数变化
    fun updateLinkTime(preLinkNum: Int, currentLinkNum: Int) {
        if (enabled.not()) return
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "RoomPoolHelper",
                "updateLinkTime preLinkNum=$preLinkNum, currentLinkNum=$currentLinkNum"
            )
        }
        // Only crossing the threshold moves the timers: with a threshold of 4, going from 3 to 5
        // switches them, while going from 5 to 6 does nothing.
        val preStandard = preLinkNum >= addPoolMinLinkCount
        val currentStandard = currentLinkNum >= addPoolMinLinkCount
        if (preStandard == currentStandard) return
        updateLinkTimes(currentStandard)
    }


    /**
     * Banks the elapsed time of the opposite timer and starts the matching one, but only in
     * multi-live mode; otherwise both timers stay stopped.
     */
    private fun updateLinkTimes(currentStandard: Boolean) {
        val isMultiLive = GroupStatusManager.getInstance().isLiveMode3
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "RoomPoolHelper",
                "updateLinkTime currentStandard=$currentStandard, isMultiLive = $isMultiLive"
            )
        }
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the durations.
        val now = SystemClock.elapsedRealtime()
        if (currentStandard) {
            if (lessLinkNumStartTime > 0) {
                lessLinkNumLinkTime += now - lessLinkNumStartTime
            }
            moreLinkNumStartTime = if (isMultiLive) now else 0L
            lessLinkNumStartTime = 0L
        } else {
            if (moreLinkNumStartTime > 0) {
                moreLinkNumLinkTime += now - moreLinkNumStartTime
            }
            lessLinkNumStartTime = if (isMultiLive) now else 0L
            moreLinkNumStartTime = 0L
        }
    }

    /// 模式改变
    fun onLiveModeChange(linkNum: Int) {
        if (enabled.not()) return
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "RoomPoolHelper",
                "liveModeChange linkNum = $linkNum"
            )
        }
        val now = SystemClock.elapsedRealtime()
        val isMultiLive = GroupStatusManager.getInstance().isLiveMode3
        // Entering multi-live restarts the timer that fits linkNum, without banking time from a
        // timer that was already running.
        if (isMultiLive) {
            moreLinkNumStartTime = if (linkNum >= addPoolMinLinkCount) now else 0L
            lessLinkNumStartTime = if (linkNum >= addPoolMinLinkCount) 0L else now
        } else {
            // Leaving multi-live banks both running timers and stops them, so time outside
            // multi-live is never counted.
            if (moreLinkNumStartTime > 0) {
                moreLinkNumLinkTime += now - moreLinkNumStartTime
            }
            if (lessLinkNumStartTime > 0) {
                lessLinkNumLinkTime += now - lessLinkNumStartTime
            }
            moreLinkNumStartTime = 0L
            lessLinkNumStartTime = 0L
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(
                    "RoomPoolHelper",
                    "切到非多人模式 moreLinkNumLinkTime=$moreLinkNumLinkTime, lessLinkNumLinkTime=$lessLinkNumLinkTime"
                )
            }
        }
    }

    /// 接收消息次数记录
    fun <T : MsgEntity> countMessages(msgEntities: List<T>) {
        if (enabled.not()) return
        if (ListUtils.isNotEmpty(msgEntities)) {
            for (msgEntity in msgEntities) {
                if (msgEntity != null && messageTypes.contains(msgEntity.msgtype) ?: false) {
                    messageCount++
                }
            }
        }
    }

    /// 无音频检测回调
    fun onVoiceCheck(hasVoice: Boolean) {
        if (enabled.not()) return
        val now = SystemClock.elapsedRealtime()
        // Each call counts as one check; voice clears the silence run, and silence adds the time
        // since the previous check.
        voiceCheckCount++
        if (hasVoice) {
            hasVoiceCount++
            noneVoiceTime = 0
        } else {
            // Silent checks at 0, 60 s and 120 s after lastVoiceTime was cleared add 0, then
            // 60000, then 60000, giving 120000 ms.
            noneVoiceTime += if (lastVoiceTime > 0) now - lastVoiceTime else 0
        }
        lastVoiceTime = now
        synchronized(userOnlineVoiceList) {
            if (userOnlineVoiceList.isNotEmpty()) {
                // The flag is only raised on a silent check, when any tracked user has been listed
                // for more than a minute; 4 is the bit later OR-ed into the level 3 results.
                if (userOnlineVoiceCheck == 0 && hasVoice.not()) {
                    for (onlineVoice in userOnlineVoiceList) {
                        if (onlineVoice.isExpired(now)) {
                            userOnlineVoiceCheck = 4;
                            break;
                        }
                    }
                }
                // Voice clears the list so tracking starts over. Once the flag is set, the list is
                // emptied and updateUserOnlineVoice stops refilling it until resetState.
                if (hasVoice || userOnlineVoiceCheck > 0) {
                    userOnlineVoiceList.clear();
                }
            }
        }
    }


    fun checkRoomPool(roomId: Long): Boolean {
        val groupId = GroupStatusManager.getInstance().groupId
        // Runs only when enabled and a positive group id exists; otherwise it returns false
        // without touching any state.
        if (groupId > 0L && enabled) {
            // Disabling first makes every callback and any repeat call ignored until
            // resetState(true).
            enabled = false
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(
                    "RoomPoolHelper",
                    "运营池子检测：noneVoiceTime=$noneVoiceTime"
                )
            }
            val detectLevel1 = if (noneVoiceTime >= maxNoneVoiceTime) 1 else 0
            // The silence run is cleared only once it has triggered level 1, so a shorter run
            // carries into the next period.
            if (detectLevel1 > 0) {
                noneVoiceTime = 0
            }
            // Percentages are compared by cross-multiplication. With 10 checks, 6 of them voiced,
            // and both percents at 70, out tests 400 >= 700 and gives 0, and in tests 600 >= 700
            // and gives 1. With no checks both sides are 0, so out is 1 and in is 0.
            val detectLevel2Out =
                if ((voiceCheckCount - hasVoiceCount) * 100 >= removePoolNoVoicePercent * voiceCheckCount) 1 else 0
            // 0 means the room qualifies to be added; 1 means it does not.
            var detectLevel2In =
                if (hasVoiceCount * 100 >= addPoolHasVoicePercent * voiceCheckCount) 0 else 1
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(
                    "RoomPoolHelper",
                    "首页池子检测：voiceCheckCount=$voiceCheckCount, hasVoiceCount=$hasVoiceCount"
                )
            }

            var detectLevel3Out: Int
            var detectLevel3In: Int
            val isMultiModel = GroupStatusManager.getInstance().isLiveMode3
            if (isMultiModel) {
                // Banks the running stretch and restarts it at the same instant, so the next bank
                // does not count that time twice.
                if (lessLinkNumStartTime > 0) {
                    val bankTime = SystemClock.elapsedRealtime()
                    lessLinkNumLinkTime += bankTime - lessLinkNumStartTime
                    lessLinkNumStartTime = bankTime
                }
                // Bit 2 marks too long below the link threshold, and bit 4 from
                // userOnlineVoiceCheck marks a listed user silent for over a minute; outside
                // multi-live only bit 4 can be set.
                detectLevel3Out = if (lessLinkNumLinkTime > removePoolMinLinkTime) 2 else 0
            } else {
                detectLevel3Out = 0
            }
            detectLevel3Out = detectLevel3Out or userOnlineVoiceCheck
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(
                    "RoomPoolHelper",
                    "优质池子剔除检测：lessLinkNumLinkTime=$lessLinkNumLinkTime, lessLinkNumStartTime=$lessLinkNumStartTime, userOnlineVoiceCheck=$userOnlineVoiceCheck"
                )

            }
            // Level 3 entry is a bit set where 0 means qualify: 1 is a low voice share, 2 too
            // little link time, 4 a silent listed user and 8 too few messages. For example, a
            // short voice share plus 3 of 5 required messages gives 1 or 8 = 9.
            detectLevel3In =
                if (hasVoiceCount * 100 >= addPoolHasVoicePercent * voiceCheckCount) 0 else 1
            // Link time is only required in multi-live mode.
            if (GroupStatusManager.getInstance().isLiveMode3) {
                if (moreLinkNumStartTime > 0) {
                    val bankTime = SystemClock.elapsedRealtime()
                    moreLinkNumLinkTime += bankTime - moreLinkNumStartTime
                    moreLinkNumStartTime = bankTime
                }
                detectLevel3In =
                    detectLevel3In or (if (moreLinkNumLinkTime > addPoolMinLinkTime) 0 else 2)
            }
            detectLevel3In = detectLevel3In or if (messageCount < addPoolMinMessageCount) 8 else 0
            detectLevel3In = detectLevel3In or userOnlineVoiceCheck
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(
                    "RoomPoolHelper",
                    "优质池子加入检测：moreLinkNumLinkTime=$moreLinkNumLinkTime, moreLinkNumStartTime=$moreLinkNumStartTime, messageCount=$messageCount, userOnlineVoiceCheck=$userOnlineVoiceCheck"
                )

            }
            var detectLevel = ""
            try {
                val obj = JSONObject()
                obj.put("detect_level1", detectLevel1)
                obj.put("detect_level2_in", detectLevel2In)
                obj.put("detect_level2_out", detectLevel2Out)
                obj.put("detect_level3_in", detectLevel3In)
                obj.put("detect_level3_out", detectLevel3Out)
                detectLevel = obj.toString()
            } catch (e: Exception) {
                KgLog.ignoreThrowable(e)
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("RoomPoolHelper", "checkRoomPool " +
                        "运营池子 operatePoolResult=$detectLevel1 (取值1是移除), \n"+
                        "首页池子 removeMainPoolResult=$detectLevel2Out (取值1是移除), " +
                        "addMainPoolResult=$detectLevel2In (取值0是加入), \n"+
                        "优质池子 removeExcellentPoolResult=$detectLevel3Out (大于0是移除), " +
                        "addExcellentPoolResult=$detectLevel3In (等于0是加入)")
            }
            // The report runs on the io scheduler, and the method returns true without waiting for
            // it; NetResultLogger logs the outcome.
            StatsReporter.reportStatsWithData(groupId, detectLevel)
                .subscribeOn(Schedulers.io())
                .map(NetResultLogger)
                .subscribe()
            return true
        }
        return false
    }

    /**
     * Clears the per-period counters. Enabling keeps noneVoiceTime and lastVoiceTime so a silence
     * run can span periods, while disabling clears them too.
     */
    fun resetState(enable: Boolean) {
        voiceCheckCount = 0
        hasVoiceCount = 0
        moreLinkNumLinkTime = 0
        moreLinkNumStartTime = 0
        lessLinkNumLinkTime = 0
        lessLinkNumStartTime = 0
        messageCount = 0
        userOnlineVoiceCheck = 0
        userOnlineVoiceList.clear()
        if (enable) {
            if (GroupStatusManager.getInstance().isLiveMode3) {
                val kuQunGroupMembersManager = KuQunGroupMembersManager.getInstance()
                val linkNum = kuQunGroupMembersManager.micCount
                // Both start times are 0 at this point, so this only starts the timer that matches
                // the current mic count.
                updateLinkTimes(linkNum >= addPoolMinLinkCount)
            }
        } else {
            noneVoiceTime = 0
            lastVoiceTime = 0
        }
        // Set last, so when coming from a disabled state, callbacks that arrive during the reset
        // are still ignored.
        this.enabled = enable
    }


}
