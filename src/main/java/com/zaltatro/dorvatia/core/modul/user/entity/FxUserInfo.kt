/*
 * User profile record with a remark and a nullable rich level wrapper, with value equality as a
 * data class.
 */
package com.zaltatro.dorvatia.core.modul.user.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class FxUserInfo(
        var kugouId: Long = 0,
        var nickname: String = "",
        var userLogo: String = "",
        var remark: String = "",
        var fansCount: Long = 0,
        var richLevel: RichLevelInfo? = null
) : BaseEntity
