/*
 * Holds the fields of an interact result push: player and star info, a record id, a rule id,
 * reward and cost result arrays, a current time, a window info and a reward photo extension.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Every field is nullable except position, which defaults to -1 when the constructor is called
 * without it; the array fields are compared by reference in the generated equals and hashCode.
 */
data class InteractResultPushContent(
    val splayerVo: IgSPlayerVo?, val uplayerVo: IgUPlayerVo?, val interactStarInfoVo: IgInteractUserInfoVo?,
    val id: String?, val ruleId: Long?,
    val srewardResults: Array<IgRewardResult>?, val ucostItemResults: Array<IgCostItemResult>?, val urewardResults: Array<IgRewardResult>?,
    val currTime: Long?, val position: Int = -1, val windowInfo: WindowInfo?, val urewardPhotoExt: URewardPhotoExt?
) : BaseEntity
