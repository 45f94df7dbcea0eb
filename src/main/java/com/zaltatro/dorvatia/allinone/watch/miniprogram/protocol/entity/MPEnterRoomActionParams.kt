package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * The mini program to open after entering a room: its id and mode, the match it belongs to, and
 * the callback info passed back for reporting.
 */
class MPEnterRoomActionParams : BaseEntity {
    var miniAppId: String? = ""
    var miniAppMode: Int = 0
    var callbackInfo: String? = null
    var matchId: String? = null
}
