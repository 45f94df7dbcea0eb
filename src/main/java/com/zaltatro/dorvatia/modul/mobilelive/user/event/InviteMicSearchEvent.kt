package com.zaltatro.dorvatia.modul.mobilelive.user.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * 邀请连麦-搜索-事件
 */
data class InviteMicSearchEvent(
    var keyword: String?,
    var src: Int?
) : BaseMarker
