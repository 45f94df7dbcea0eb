/*
 * Describes one sidebar task: its id, award and status codes, display texts, jump targets, sign-in
 * flag, a nested sign-in popup and game info, each starting from a non-null default.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity

class TaskCenterSidebarTask : BaseEntity {
    var taskId: Long = 0
    var awardType: Int = 0
    var status: Int = 0
    var awardUserLevel: Int = 0
    var icon: String = ""
    var reward: String = ""
    var condition: String = ""
    var jumpUrl: String = ""
    var roomJumpType: Int = 0
    var receiveToast: String = ""
    var unReceiveToast: String = ""
    var unReceiveButtonText: String = ""
    var signIn: Int = 0
    /**
     * Nested objects start as fresh empty instances, so reading their fields never needs a null
     * check.
     */
    var signInPopup: TaskCenterSidebarSignInPopup = TaskCenterSidebarSignInPopup()
    var labelTitle: String = ""
    var labelText: String = ""
    var buttonText: String = ""
    var gameInfo: MoreTabDataEntity.ContentEntity = MoreTabDataEntity.ContentEntity()
}
