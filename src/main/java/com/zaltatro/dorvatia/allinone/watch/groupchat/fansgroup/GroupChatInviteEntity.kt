/*
 * Holds one group chat invite message: the group's id, name, logo value and a title, each zero or
 * empty until set.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

class GroupChatInviteEntity : MobileSocketEntity() {
    var groupId: Long = 0

    var groupName: String = ""

    var logo: String = ""

    var title: String = ""
}
