package com.zaltatro.dorvatia.facedynamic.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class PicModelDto(
    val generatorFileId: Long?,
    val modelId: String?,
    val generatorFileUrl: String?,
    var num: Int?
) : BaseEntity
