/*
 * Event posted with a target-user query result, its entry source and the room context read at
 * posting time.
 */
package com.zaltatro.dorvatia.allinone.watch.wx

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * 目标用户查询结果事件<BR></BR>
 */
class WxMinTargetEvent : BaseMarker {

    var entity: WxMinTargetUserEntity? = null

    /**
     * 入口位置
     */
    var source:String = ""

    var requestId: Long = 0

    var roomId = 0

    var enabled = false
}
