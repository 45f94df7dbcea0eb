package com.zaltatro.dorvatia.facedynamic.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class RespGeneratorStarAlbum(
    val taskId: Long?
) : BaseEntity
