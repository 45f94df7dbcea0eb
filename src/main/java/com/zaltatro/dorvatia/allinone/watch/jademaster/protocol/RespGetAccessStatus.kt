package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 *@title 鉴宝身份
 */
data class RespGetAccessStatus(
        val accessSatus: String?
) : BaseEntity
