package com.zaltatro.dorvatia.allinone.core.common.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo

object AchieveEffectHelper {

    val isPriorityFirst: Boolean
        get() = FAConstant.accompanyRecordFollowCoverPriority() == 1

    val isPrioritySecond: Boolean
        get() = FAConstant.accompanyRecordFollowCoverPriority() == 2

    fun shouldShow(info: CategoryBaseInfo): Boolean {
        return when {
            isPriorityFirst -> info.hasAchieveMsg() || info.hasIntimacyInfo() && info.intimacyInfo.isAnimating
            isPrioritySecond -> info.hasAchieveMsg()
            else -> info.hasIntimacyInfo() && info.intimacyInfo.isAnimating
        }
    }
}
