package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity

/**
 * NFT赠礼聊天信息实体类
 */
data class NftGiftChatMsg(
    val giftName: String,//礼物名称
    val giftImg: String,//礼物图片
    val giftnum: Int,//礼物数量
    val senderName: String//赠送人昵称
) : MobileSocketEntity()
