package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Every property has a default, so a no-argument constructor exists. questionOptions starts as
 * null rather than an empty list, so check it before iterating.
 */
data class MusicPKQuestionSimple (
    //题目ID
    var questionId:String?="",
    //题目状态 0 正常 1已答题 2答题超时 3本题已取消
    var status:Int?=0,
    //题目描述
    var content:String?="",
    //题目描述
    var desc:String?="",
    //题目序号 从0开始
    var index:Int=0,
    //追加答题用户的昵称
    var assistanceUserNickName:String?="",
    //玩法类型（0.单选题，1.Pk币模式，2.随机模式）
    var answerType: Int?=0,
    //选项实体
    var questionOptions:MutableList<MusicPKQuestionOptions>?=null,
    //服务器时间戳
    var serverTime:Long=0L,
): BaseEntity {}
