package com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class FollowStatusEntity : BaseMarker {

    var userId = 0L
    var followState = -1    // 关注状态（0：没关注 1：已关注）
    var name = ""
    var remark = ""

    fun isFollowed() = followState == 1
    fun isUnfollowed() = followState == 0
}
