package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 奖品信息以及礼物信息
 */
data class RespGetGiftResource(
        val rewardId: String?, //奖品ID
        val name: String?, //奖品名字
        val price: Long?, //价格
        val giftId: Long?, //礼物ID
        val giftSmlImg: String?, //小图
        val giftMedImg: String?, //中图
        val giftLarImg: String?, //大图
        val createTime: Long?, //创建时间
        val updateTime: Long?, //更新时间
        val status: Int? //状态
) : BaseEntity
