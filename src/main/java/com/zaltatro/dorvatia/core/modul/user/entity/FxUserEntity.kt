/*
 * User profile data: fan count, id, rich and star levels, logo and nickname, defaulting to zero or
 * empty.
 */
package com.zaltatro.dorvatia.core.modul.user.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class FxUserEntity : BaseEntity {
    var fansCount: Long = 0
    var kugouId: Long = 0
    var richLevel: Int = 0
    var starLevel: Int = 0
    var userLogo = ""
    var nickName = ""
}
