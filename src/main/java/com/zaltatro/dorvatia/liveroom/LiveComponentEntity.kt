/*
 * Holds roomId, kugouId and two referers, fixed at construction, plus a sessionId that
 * LiveDelegateComponent.start overwrites.
 */
package com.zaltatro.dorvatia.liveroom

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

open class LiveComponentEntity(val roomId: Long,
                               val kugouId: Long,
                               val socketReferer: Int,
                               val enterRoomReferer: Int
) : BaseEntity {
    var sessionId: String = ""
}
