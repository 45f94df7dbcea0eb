/*
 * Immutable BaseEntity value grouping four nullable image URLs, nested in ExtraThemeInfo as
 * extraImage.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class ExtraImage(
    val bgUrl: String?,
    val photoFrameUrl: String?,
    val hiddenTextUrl: String?,
    val letterUrl: String?
) : BaseEntity
