/*
 * One page of fans for inviting, each held as a GroupMemberEntity, plus a total.
 */
package com.zaltatro.dorvatia.groupchat.setting.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class InviteFansListEntity : BaseEntity {

    var total: Int = 0

    var list: List<GroupMemberEntity> = ArrayList<GroupMemberEntity>()

}
