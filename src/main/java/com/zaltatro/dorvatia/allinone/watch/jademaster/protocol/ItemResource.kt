package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 道具信息
 */
data class ItemResource(
    val id: Long?,
    val type: String?,
    val stackLimit: Int?,
    val sellPrice: Array<String>?,
    val overdueDay: Int?,
    val imgUrl: String?,
    val desc: String?,
    val name: String?,
    val bgImg: String?
) : BaseEntity
