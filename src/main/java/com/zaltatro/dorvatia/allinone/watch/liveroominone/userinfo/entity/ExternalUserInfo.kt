/*
 * Holds the profile returned by UserInfoApi.getUserInfo. clear resets every field to its initial
 * value so an instance can be reused.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.userinfo.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class ExternalUserInfo : BaseEntity {
    var userId:Long? = 0L
    var platform:Int? = 0
    var nickName: String? = ""
    var avatar: String? = ""
    var follow: Int = 0 //关注状态
    var treasureLevel: Int = 0 //贵族等级
    var ipLocation: String? = ""


    fun clear() {
        userId = 0
        platform = 0
        nickName = ""
        avatar = ""
        follow =0
        treasureLevel = 0
        ipLocation = ""
    }
}
