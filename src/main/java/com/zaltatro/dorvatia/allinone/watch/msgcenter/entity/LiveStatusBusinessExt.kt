/*
 * Extra fields for a streamer's live-status message, all defaulting to zero or empty.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 主播开播状态的扩展参数
 */
class LiveStatusBusinessExt : MsgFollowInfo(), BaseEntity {
    var roomId: Long = 0
    var starKugouId: Long = 0

    var desc: String = ""
    var imgUrl: String = ""
}
