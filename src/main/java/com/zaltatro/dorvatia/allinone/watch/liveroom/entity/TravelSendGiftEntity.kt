/*
 * Models a gift notification whose text and link styling come from ContentStyle and LinkStyles
 * entries, with isValidNotify accepting only messages whose biz is WorldTravel.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.entity

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2

data class TravelSendGiftEntity(
        val biz: String?,//WorldTravel
        val key: String?,
        val jumpRoomId: Int?,//跳转房间
        val linkStyles: LinkStyles?,
        val clickType: Int?,
        val contentStyles: ArrayList<ContentStyle>?,
        val images: Array<String>?,
        val extraJson: String?) :BaseEntity{
    /**
     * Parsed from extraJson once during construction; declared in the body, so it is left out of
     * equals, hashCode and copy.
     */
    var extraJsonObj: ExtraJsonObj? = JsonUtils2.fromJson(extraJson, ExtraJsonObj::class.java)
    //判断接受的消息是否符合规范
    fun  isValidNotify():Boolean {
       return TextUtils.equals(biz,"WorldTravel")
    }

    companion object {
        const val TYPE_HIDE="Hide"//相对方隐藏
        const val TYPE_SENDER="Sender"//发起者
        const val TYPE_RECEIVER="Receiver"//接受者
        const val TYPE_ASSIGNSPOT="Assign_Spot"//选定景点
    }
}
