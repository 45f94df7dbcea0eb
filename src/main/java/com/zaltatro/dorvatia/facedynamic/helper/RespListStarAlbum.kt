package com.zaltatro.dorvatia.facedynamic.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class RespListStarAlbum(
    val kugouId: Long?,
    val taskId: Long?,
    val picModelDtoList: Array<PicModelDto>?,
    val hasNextData: Int?
) : BaseEntity
