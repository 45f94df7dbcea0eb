package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 放错选项房间通知
 */
data class MusicPkExcludeErrorNotice(
    /**
     * 用户昵称
     */
    var nickName:String? = "",

    /**
     * 用户头像
     */
    var userLogo:String? = "",

    /**
     * 文字描述
     */
    var desc:String? = "",

    /**
     * 图片地址
     */
    var picUrl:String? = "",

    /**
     * 题目ID
     */
    var roundId:String? = "",

    /**
     * chat消息内容
     */
    var chatMsg:String? = "",

    /**
     * 答题类型
     */
    var answerType:Int = 0,

    /**
     * 放错选项
     */
    var excludeOption:String? = "",

    /**
     * 排除的下标
     */
    var excludeContentSeqList:IntArray ? = null,

    /**
     * 主播酷狗Id
     */
    var starKugouId:Long = 0L,

    /**
     * 服务器时间
     */
    var serverTime:Long,

    /**
     * 排除状态
     */
    var excludeStatus: Int =0,

    /**
     * 帮助用户信息
     */
    var helpUser: MusicPkHelperUserInfo? = null,

    ): BaseEntity
