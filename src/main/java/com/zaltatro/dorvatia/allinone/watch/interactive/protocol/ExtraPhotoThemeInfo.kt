/*
 * BaseEntity value for a photo theme, holding photo counts, a live picture URL, a queue status and
 * PhotoInfo entries.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * ruleId, queueId and nickName are var and can change after construction, and equals compares list
 * by array reference.
 */
data class ExtraPhotoThemeInfo(
    val photoNum: Int?,
    val livePicUrl: String?,
    val queueStatus: Int?,
    val completePhotoNum: Int?,
    val list: Array<PhotoInfo>?,
    var ruleId: Long?,
    var queueId: String?,
    var nickName: String?
) : BaseEntity
