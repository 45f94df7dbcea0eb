/*
 * Holds the display fields of a system-down notice, as filled by PbNoticeParser; every field has a
 * default, and countdown alone can be reassigned.
 */
package com.zaltatro.dorvatia.push.entity

import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgFollowInfo

data class SystemDownNoticeMsgExt(
        val title: String = "",
        val msg: String = "",
        val icon: String = "",
        val roomId: Int = 0,
        val jumpType: Int = -1,
        val jump: String = "",
        var countdown: Int = 0,
        val buttonText: String = "") : MsgFollowInfo() {
}
