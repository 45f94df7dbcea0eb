/*
 * Lightweight user entity whose logo and nickname default to empty strings. generateDefaultInfo
 * fills in the shared default nickname.
 */
package com.zaltatro.dorvatia.allinone.user

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class LiteUserInfo : BaseEntity {
    var userLogo: String = ""
    var nickName: String = ""

    companion object {
        @JvmField
        var DEFAULT_NICK_NAME: String = "示例用户"
        @JvmStatic
        fun generateDefaultInfo(): LiteUserInfo {
            return LiteUserInfo().apply {
                nickName = DEFAULT_NICK_NAME
                userLogo = ""
            }
        }
    }
}
