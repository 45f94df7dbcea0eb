/*
 * Mutable holder for group settings screen data: a role code, a search keyword, group detail,
 * member list and page index, starting empty or zero.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.model

import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberListEntity

class GroupSettingState {
    var role: Int = 0;
    var keyword: String = ""
    var detail: GroupDetailEntity = GroupDetailEntity();
    var memberList: GroupMemberListEntity = GroupMemberListEntity();
    var pageIndex: Int = 0;
}
