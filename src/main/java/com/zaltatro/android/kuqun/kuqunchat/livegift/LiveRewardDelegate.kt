/*
 * Tracks a reward task list and a countdown for the current task. setRewards runs first: it resets
 * state, sorts tasks by taskId, counts status-1 tasks into readyCount, picks the first status-0
 * task as currentReward, and checks whether that task would run past the end of the day.
 * startCountdown then drives a CountDownTimer that reports to a ListenRewardCallback. For a task
 * that crosses the day, it stops and reports expiry once the day's remaining time is spent.
 * markRewardCompleted and release change or clear the same state.
 */
package com.zaltatro.android.kuqun.kuqunchat.livegift

import android.os.CountDownTimer
import android.os.SystemClock
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.kuqunchat.listengift.ListenRewardCallback
import com.zaltatro.android.kuqun.kuqunchat.listengift.ListenRewardResult.Data
import com.zaltatro.android.kuqun.kuqunchat.listengift.ListenRewardResult.Reward
import com.zaltatro.common.utils.KgLog

class LiveRewardDelegate {
    var rewardList: MutableList<Reward>? = null // 任务列表
        private set
    var currentReward: Reward? = null // 当前任务
        private set
    var readyCount = 0 // status 为 1 的任务数
        private set
    var leftTime: Long = 0L // 当前任务剩余时间（秒）
    private var dayLeftTime = 0L // 今天剩余时间（毫秒）
    private var lastSyncTime = 0L // 上次同步的开机时间
    private var hasPendingReward = false // 当前任务是否会跨天
    private var timer: CountDownTimer? = null

    // 开始计时
    fun startCountdown(duration: Long, callback: ListenRewardCallback?) {
        // Cancels any earlier timer first, so only one countdown reports at a time.
        stopCountdown()

        // 倒计时经过的时间超过今天剩余的有效时间，即跨天了
        var leftValidTime = -1L
        if (hasPendingReward) {
            // The time already passed since the last sync comes off the day's remainder. For
            // example, dayLeftTime 600000 and 100000 ms since sync give 500000. A negative result
            // means the day already ended, and the tick check below skips it.
            leftValidTime = dayLeftTime - (SystemClock.elapsedRealtime() - lastSyncTime)
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(
                    "OpenLiveRewardDelegate",
                    "leftValidTime = $leftValidTime, duration = $duration"
                )
            }
        }

        // Ticks every 500 ms, so the whole-second text is refreshed about twice per second.
        timer = object : CountDownTimer(duration, 500L) {
            override fun onTick(millisUntilFinished: Long) {
                // 检查是否需要判断有效时间
                if (leftValidTime >= 0) {
                    // Elapsed timer time is compared with the day's valid time. With leftValidTime
                    // 500000 and duration 900000, expiry fires on the first tick after 500000 ms.
                    if (duration - millisUntilFinished > leftValidTime) {
                        stopCountdown()
                        reset()
                        callback?.onRewardExpired()
                        return
                    }
                }

                // 更新剩余时间（秒）
                leftTime = millisUntilFinished / 1000

                val timeText = when {
                    leftTime >= 0 -> KuqunUtils.formatTime(leftTime)
                    else -> "--:--"
                }
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("OpenLiveRewardDelegate", "timerLeftTime = $leftTime")
                }
                // 通知 UI 更新
                callback?.onTimeUpdate(timeText)
            }

            // Finishing normally does not call reset, so the task state remains for the caller to
            // replace.
            override fun onFinish() {
                // 倒计时结束
                callback?.onCountdownFinished()
            }
        }.start()
    }

    fun stopCountdown() {
        // The timer reference is kept after cancel; only release sets it to null.
        leftTime = 0
        timer?.cancel()
    }

    /**
     * 预置任务列表
     *
     */
    fun setRewards(data: Data?) {
        // reset runs before the null checks, so null data clears the old state. It drops the
        // reference to the list and leaves the earlier data's own list as it is.
        reset()  // 重置所有状态

        data ?: return

        // A list-less payload leaves the delegate reset. dayLeftTime and lastSyncTime survive
        // reset, so an earlier sync still applies when data.time is zero.
        data.rewardList ?: return

        // 更新时间信息
        updateDayLeftTime(data.time * 1000)

        // Sorted in place by ascending taskId, so currentReward is the lowest-id unfinished task.
        rewardList = (data.rewardList as MutableList<Reward>?)?.apply {
            if (size > 1) sortWith(RewardTaskComparator())// 排序
        }

        // 计算进度和待领取任务
        var completedCount = 0
        // Example: statuses 1, 0, 2, 1, 0 in sorted order give readyCount 2 and the second task as
        // currentReward; status 2 is skipped.
        rewardList?.forEach { task ->
            when (task.status) {
                1 -> completedCount++ // 已完成 待领取
                0 -> {
                    // 未完成 找到第一个未完成的任务
                    if (currentReward == null) {
                        currentReward = task
                        // The task's time is taken as seconds and compared against the rest of the
                        // day.
                        hasPendingReward = isTimeExceeded(task.time.toLong() * 1000)
                    }
                }
            }
        }

        currentReward?.let {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(
                    "OpenLiveRewardDelegate",
                    "当前任务:${it.taskId} 剩余时间:${it.time}"
                )
            }
        }

        // 更新进度
        readyCount = completedCount
    }

    // 领取奖励
    fun markRewardCompleted(taskId: Int) {
        // Every task whose id matches is set to claimed, and readyCount is recounted from scratch;
        // currentReward is not changed.
        var completedCount = 0
        rewardList?.forEach {
            if (it.taskId == taskId) {
                it.status = 2// 已领取
            }

            if (it.status == 1) {
                completedCount++
            }

        }
        readyCount = completedCount
    }

    private fun updateDayLeftTime(taskTime: Long) {
        // A zero or negative time leaves the previous day values untouched.
        if (taskTime <= 0) return
        // 重置开始计时的时间戳
        dayLeftTime = KuqunUtils.getEndOfDay(taskTime) - taskTime
        lastSyncTime = SystemClock.elapsedRealtime()
    }


    private fun isTimeExceeded(taskTime: Long): Boolean {
        // With no sync yet or no day left, nothing counts as crossing the day.
        if (lastSyncTime == 0L || dayLeftTime <= 0) return false

        val needTime = (SystemClock.elapsedRealtime() - lastSyncTime) + taskTime

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "OpenLiveRewardDelegate",
                "needTime = $needTime, currentDayLeftTime = $dayLeftTime"
            )
        }
        // Example: dayLeftTime 3600000, 60000 ms since sync and a 3600000 ms task give 3660000,
        // which exceeds the remainder, so the result is true.
        return needTime > dayLeftTime
    }

    /**
     * Clears task state only; the timer and the day-time values are left as they are.
     */
    private fun reset() {
        rewardList = null
        currentReward = null
        readyCount = 0
        hasPendingReward = false
    }


    /**
     * 释放资源
     *
     */
    fun release() {
        // Cancels before dropping the timer, so a running countdown stops calling back.
        stopCountdown()
        timer = null
        reset()
    }

}
