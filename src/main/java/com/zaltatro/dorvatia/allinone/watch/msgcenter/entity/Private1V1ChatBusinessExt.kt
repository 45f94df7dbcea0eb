package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.proto.messages.MessagesBase
import com.zaltatro.dorvatia.proto.messages.UserMessages

/**
 * Private1V1Chat 消息 拓展字段
 */
class Private1V1ChatBusinessExt : MsgFollowInfo(), BaseEntity {
    /**
     * 是否为邀请消息
     */
    var isInviteMsg: Boolean? = false

    /**
     * 语音工具箱，邀请消息的bridge
     */
    var voiceToolInviteMsg: UserMessages.UserInfo2? = null

    /**
     * 语音工具箱，接受邀请消息的bridge
     */
    var voiceToolInviteAnswerMsg: MessagesBase.StatRequest? = null

}
