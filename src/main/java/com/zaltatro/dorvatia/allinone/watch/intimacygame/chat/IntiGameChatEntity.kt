package com.zaltatro.dorvatia.allinone.watch.intimacygame.chat

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

class IntiGameChatEntity : MobileSocketEntity() {

    // 消息模版对应的文本
    var content = ""

    // 消息里的图片地址，和content里的{1}表示同一类
    var picUrls: MutableList<String> = ArrayList()

    // 子消息
    var subContent = ""

    var kugouId: Long = 0
    var type: Int = 0

    override fun toString(): String {
        return "IntiGameChatEntity(content='$content$picUrls, subContent='$subContent$kugouId, type=${type})"
    }
}
