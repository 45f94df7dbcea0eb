/*
 * Holds sign-in popup data: sign-day count, reward texts and the ad task's id, defaulting to zero
 * or empty.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class TaskCenterSidebarSignInPopup : BaseEntity {
    var signDays: Int = 0
    var reward: String = ""
    var adReward: String = ""
    var adTaskId: Long = 0
}
