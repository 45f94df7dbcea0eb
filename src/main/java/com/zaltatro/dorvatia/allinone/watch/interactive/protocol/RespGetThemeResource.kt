/*
 * Carries a theme resource as a flat value of nullable strings, numbers, timestamps and a nested
 * ExtraThemeInfo, typed as a BaseEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Every field may be null, so each read needs a null check; the generated equals and hashCode
 * compare streamFakeAnimationUrl by array identity, not by contents.
 */
data class RespGetThemeResource(
    val id: String?,
    val name: String?,
    val enterImgUrl: String?,
    val enterMainTitle: String?,
    val enterSubTitle: String?,
    val enterH5Link: String?,
    val queueLeftGiftImg: String?,
    val queueMainTitle: String?,
    val queueBtnImg: String?,
    val queueBtnLink: String?,
    val queueBtnActionType: Int?,
    val queueMinImg: String?,
    val streamBanzouUrl: String?,
    val streamFakeAnimationUrl: Array<String>?,
    val endHeadImg: String?,
    val createTime: Long?,
    val updateTime: Long?,
    val queueSuccessImg: String?,
    val unallowedPlayTips: String?,
    val clientTypeLimitTips: String?,
    val extraPhotoThemeInfo: ExtraThemeInfo?
) : BaseEntity
