package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 打赏拍照扩展信息
 * @param perfectNum 完美照片数
 * @param photoNum 拍照数
 * @param resultScore 成片评分
 * @param livePicUrl live图url
 * @param price 售价
 * @param composeProgress 合成进度
 * @param photoUrl 照片URL
 * @param photoInfo 照片信息
 */
data class URewardPhotoExt(
    val perfectNum: Int?,
    val photoNum: Int?,
    val resultScore: Int?,
    val livePicUrl: String?,
    val price: Int?,
    val composeProgress: Int?,
    val photoUrl: String?,
    val photoInfo: PhotoInfo?
) : BaseEntity
