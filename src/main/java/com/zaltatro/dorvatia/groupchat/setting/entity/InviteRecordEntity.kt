package com.zaltatro.dorvatia.groupchat.setting.entity

/**
 * One fan the star invited to the group, with the answer so far:
 * 0 waiting, 1 joined, 2 refused.
 */
class InviteRecordEntity : BaseFansInfo() {
    var status: Int = 0
}
