/*
 * Shared profile fields for a fan entry: id, nickname, logo, levels, intimacy, plate, mystic
 * status and invite status.
 */
package com.zaltatro.dorvatia.groupchat.setting.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

open class BaseFansInfo : BaseEntity {

    var intimacy: Long = 0
    var logo: String = ""
    var roleShow: Int = 0
    var nickName: String = ""
    /**
     * Because the default is 1, a fresh instance reports isLighted as true until lightUp is set
     * otherwise.
     */
    var lightUp: Int = 1
    var intimacyLevel: Int = 0
    var plateId: Int = 0
    var plateName: String = ""
    var richLevel: Int = 0
    /**
     * Open so subclasses can redefine it; by default it is true only when mysticStatus is 1.
     */
    open val isMystics: Boolean
        get() = mysticStatus == 1

    var kugouId: Long = 0
    var mysticStatus: Int = 0

    var inviteStatus = 0


    val isLighted: Boolean get() = lightUp == 1

}
