package com.zaltatro.dorvatia.facedynamic.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class RespGetAccessKey(
    val accessKey: String?,
    val bizId: String?
) : BaseEntity
