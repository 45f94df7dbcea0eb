/*
 * Star profile response covering current and target level, season rank, match statistics and user
 * display data. All fields are nullable, and seasonRank and successPercent arrive as strings.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class RespStarProfile(
    val currentLevelName: String?,
    val currentStars: Int?,
    val currentLevelPic: String?,
    val currentLevelId: Int?,
    val targetStars: Int?,
    val targetLevelName: String?,
    val targetLevelPic: String?,
    val seasonRank: String?,
    val totalMatch: Int?,
    val successPercent: String?,
    val maxSuccess: Int?,
    val nickName: String?,
    val userLogo: String?
) : BaseEntity
