/*
 * Holds a reward task parsed by Gson, with status checks on its numeric status code and a lookup
 * of the chosen applicant in its applicant list. RewardInfo wraps a server time and a list of
 * these tasks. ApplyUserInfo holds one applicant, and its logo URL passes through
 * ImageUrls.to200x200Url whenever it is set or read. Equality and hashing use only the task id,
 * type, price, status, chosen id, mic count and applicant list, so two tasks that differ only in
 * their times or maxStarNum compare equal.
 */
package com.zaltatro.android.kuqun.golderreward.bean

import com.google.gson.annotations.SerializedName
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class RewardTaskInfo : BaseEntity {
    var taskType: Int = 0
    var taskId: String = ""
    var price: Int = 0
    /**
     * Read from the JSON key "status". The default of -1 fails every status check below, because
     * each needs a value of 0 or more.
     */
    @SerializedName("status")
    var taskStatus = -1

    var micNum: Int = 0

    var maxStarNum: Int = 0

    var statusStartTime: Long = 0

    var statusEndTime: Long = 0

    var starEndTimeConfig: Long = 0

    var chooseStarId: Long = 0

    var starList: List<ApplyUserInfo>? = null


    /**
     * Only types 1 and 2 are valid, so the default type 0 is not.
     */
    fun isValidTask() = taskType == 2 || taskType == 1
    /**
     * 任务正在进行中
     */
    fun isTaskRunning() = taskStatus >= 0 && taskStatus <= 30

    /**
     * 任务已开始服务
     */
    fun isTaskServering() = taskStatus == 30

    /**
     * 任务已完成
     */
    fun isTaskFinish() = taskStatus == 40

    /**
     * 任务等待中
     */
    fun isTaskWaiting() = taskStatus >= 0 && taskStatus == 20


    /**
     * 是否当前是服务中明星
     */
    fun isMeInServingState(serverId: Long): Boolean {
        // Needs status 30, the same value isTaskServering checks, so a waiting task (20) or a
        // finished task (40) returns false.
        if (!isValidTask() || taskStatus != 30) {
            return false
        }

        // Ids of 0 or below are rejected before the comparison, so an unset server id never
        // matches the current user.
        if (serverId <= 0) {
            return false
        }

        return serverId == UserInfoHelper.getUserId()
    }


    /**
     * 获取已选择的明星
     */
    fun getChooseStar(): ApplyUserInfo? {
        val list = starList

        // The property is copied to a local so the null check still holds inside the loop. A
        // chooseStarId of 0 means no choice and returns null without scanning.
        if (list.isNullOrEmpty() || chooseStarId == 0L) {
            return null
        }

        // Linear scan that returns the first applicant with a matching id, so with duplicate ids
        // the earliest entry wins.
        for (item in list) {
            if (item.userId == chooseStarId) {
                return item
            }
        }

        return null
    }


    data class ApplyUserInfo(
            @SerializedName("kugouId")
            val userId: Long
    ) : BaseEntity {
        var userLogo: String? = null
            get() {
                // Each read converts the stored value again and writes the result back into the
                // field.
                field = ImageUrls.to200x200Url(field)
                return field
            }
            set(value) {
                field = ImageUrls.to200x200Url(value)
            }

        var nickname: String = ""
    }


    class RewardInfo : BaseEntity {
        var serverTime: Long = 0
        var taskList: List<RewardTaskInfo>? = null
    }


    companion object {
        const val MAX_APPLY = 3


    }


    /**
     * starList is compared with list equality, and ApplyUserInfo is a data class whose equality
     * uses only userId. Two lists with the same ids in the same order are therefore equal even
     * when nicknames or logos differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RewardTaskInfo

        if (taskId != other.taskId) return false
        if (taskType != other.taskType) return false
        if (price != other.price) return false
        if (taskStatus != other.taskStatus) return false
        if (chooseStarId != other.chooseStarId) return false
        if (micNum != other.micNum) return false
        if (starList != other.starList) return false

        return true
    }

    /**
     * Uses the same fields as equals, so tasks that compare equal also hash equally.
     */
    override fun hashCode(): Int {
        var result = taskId.hashCode()
        result = 31 * result + taskType
        result = 31 * result + price
        result = 31 * result + taskStatus
        result = 31 * result + chooseStarId.hashCode()
        result = 31 * result + micNum
        result = 31 * result + (starList?.hashCode() ?: 0)
        return result
    }
}
