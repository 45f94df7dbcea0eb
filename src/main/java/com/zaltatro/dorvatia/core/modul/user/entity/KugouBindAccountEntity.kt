/*
 * A bound account record with its own nickname and picture, plus optional nested profile data in
 * fxdata that can be converted into a FxMultiAccountEntity.
 */
package com.zaltatro.dorvatia.core.modul.user.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class KugouBindAccountEntity : BaseEntity {
    var delete_status: Int = 0
    var fxdata: FxUserInfo? = null
    var status: Int = 0
    var userid: Long = 0
    var nickname = ""
    var pic = ""
    /**
     * Returns null when fxdata is null. Otherwise it copies the profile fields, and remark becomes
     * accountTips.
     */
    fun toFxMultiAccountEntity(): FxMultiAccountEntity? {
        val fxUserInfo = fxdata

        fxUserInfo?.let {
            val fxUserEntity = FxMultiAccountEntity()
            fxUserEntity.accountTips = fxUserInfo.remark
            fxUserEntity.fansCount = fxUserInfo.fansCount
            fxUserEntity.kugouId = fxUserInfo.kugouId
            // A null richLevel leaves the target's richLevel at whatever FxMultiAccountEntity
            // initializes it to.
            fxUserInfo.richLevel?.let { richLevelInfo ->
                fxUserEntity.richLevel = richLevelInfo.richlevel
            }

            fxUserEntity.nickName = fxUserInfo.nickname
            fxUserEntity.userLogo = fxUserInfo.userLogo
            return fxUserEntity
        }

        return null
    }
}
