package com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class FollowUserEntity(
    val kugouId: Long
) : BaseMarker
