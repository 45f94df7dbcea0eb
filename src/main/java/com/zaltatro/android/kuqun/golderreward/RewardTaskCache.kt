/*
 * Holds process-wide reward task state: the latest task list, a server-time anchor and the keys of
 * tip events already posted. List queries return nothing while GoldenRewardTipsHelper reports
 * rewards disabled. Current server time is estimated as the stored server time plus the real time
 * elapsed since setServerTime. setServerTime must therefore be called with a fresh timestamp
 * before isStarEnded gives meaningful results.
 */
package com.zaltatro.android.kuqun.golderreward

import android.os.SystemClock
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.golderreward.model.RewardAnchorTipsHolder
import com.zaltatro.android.kuqun.golderreward.helper.GoldenRewardTipsHelper
import com.zaltatro.android.kuqun.golderreward.bean.CommonDialogTipsEntity
import com.zaltatro.android.kuqun.golderreward.bean.RewardAnchorHorTipsEntity
import com.zaltatro.android.kuqun.golderreward.bean.RewardTaskInfo
import com.zaltatro.common.session.UserInfoHelper
import de.greenrobot.event.EventBus

object RewardTaskCache {
    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField
    val instance = this

    var taskList: MutableList<RewardTaskInfo> = mutableListOf()
        private set

    // 服务器时间（毫秒）
    var serverTimeMillis: Long = 0L
        private set
    // 本地时基（毫秒） SystemClock.elapsedRealtime()
    var localElapsedBase: Long = 0L
        private set

    private val eventPostedKeys = hashSetOf<String>()

    /**
     * Records the server time together with the local elapsed clock, so the two stay paired.
     */
    fun setServerTime(serverTime: Long) {
        serverTimeMillis = serverTime
        localElapsedBase = SystemClock.elapsedRealtime()
    }

    /**
     * 更新任务列表
     */
    fun setTaskList(list: List<RewardTaskInfo>?) {
        if (list.isNullOrEmpty()) {
            taskList.clear()
        } else {
            // Stores the caller's list itself, so it must be a MutableList at runtime. A later
            // clear() empties that same list.
            taskList = list as MutableList<RewardTaskInfo>
        }
    }

    /**
     * 弹出接单信息弹窗
     */
    fun showTipsDialog(delegateFragment: DelegateFragment, dialogTipsEntity: CommonDialogTipsEntity?) {
        GoldenRewardTipsHelper.showDialogTips(delegateFragment, dialogTipsEntity)
    }

    /**
     * 发送接单信息事件
     */
    fun postStarTipsEvent(anchorHorTipsEntity: RewardAnchorHorTipsEntity?) {
        // Once four keys are recorded, no further events are posted until clearPostedKeys.
        if (eventPostedKeys.size > 3) {
            return
        }
        // The key is taskId text followed by kugouId text, e.g. taskId 7 and kugouId 900 give
        // "7900".
        if (eventPostedKeys.contains(anchorHorTipsEntity?.taskId.toString() + anchorHorTipsEntity?.starInfo?.kugouId.toString())) {
            return
        }
        // A null entity or null starInfo posts and records nothing.
        anchorHorTipsEntity ?: return
        val starInfo = anchorHorTipsEntity.starInfo ?: return
        EventBus.getDefault().post(
            RewardAnchorTipsHolder(anchorHorTipsEntity, starInfo.kugouId)
        )
        eventPostedKeys.add(anchorHorTipsEntity.taskId.toString() + starInfo.kugouId)
    }

    /**
     * 根据主持人位置[micNum]获取对应的任务
     */
    fun getTaskByMicNum(micNum: Int): RewardTaskInfo? {
        // micNum must be positive; the first task with that micNum wins.
        if (taskList.isEmpty() || micNum <= 0 || !GoldenRewardTipsHelper.isRewardEnabled()) {
            return null
        }
        for (task in taskList) {
            if (task.micNum == micNum) {
                return task
            }
        }
        return null
    }

    /**
     * 当前是否已有任务正在进行中
     */
    fun hasRunningTask(): Boolean {
        if (taskList.isEmpty() || !GoldenRewardTipsHelper.isRewardEnabled()) {
            return false
        }
        for (task in taskList) {
            if (task.isValidTask() && task.isTaskRunning()) {
                return true
            }
        }
        return false
    }

    /**
     * 获取当前用户被选为主持人且正在服务中的任务
     */
    fun getServingTaskByChooseStar(): RewardTaskInfo? {
        if (taskList.isEmpty() || !GoldenRewardTipsHelper.isRewardEnabled()) {
            return null
        }
        for (task in taskList) {
            if (task.isValidTask() && task.isTaskServering()
                && task.chooseStarId == UserInfoHelper.getUserId()
            ) {
                return task
            }
        }
        return null
    }

    /**
     * 判断当前主持人是否达到最大接单时间
     */
    fun isStarEnded(taskInfo: RewardTaskInfo?): Boolean {
        taskInfo ?: return false
        // Example: statusStartTime 1,000,000 and config 60,000 give end 1,060,000. With server
        // time 1,050,000 set 10,000 ms of elapsed time ago, the estimate reaches 1,060,000, so it
        // returns true.
        val end: Long = taskInfo.statusStartTime + taskInfo.starEndTimeConfig
        return (serverTimeMillis + (SystemClock.elapsedRealtime() - localElapsedBase)) >= end
    }

    /**
     * Posted event keys survive reset; clearPostedKeys clears them separately.
     */
    fun reset() {
        taskList.clear()
        serverTimeMillis = 0L
        localElapsedBase = 0L
    }

    fun clearPostedKeys() {
        eventPostedKeys.clear()
    }
}
