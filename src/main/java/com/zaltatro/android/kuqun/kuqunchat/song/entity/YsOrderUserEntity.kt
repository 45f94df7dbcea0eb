/*
 * Describes a user inside YsOrderInfoEntity; every field is nullable but defaults to 0 or an empty
 * string.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsOrderUserEntity : BaseEntity {
    var kugouId: Long? = 0
    var userLogo: String? = ""
    var nickname: String? = ""
    var mike: Int? = 0
}
