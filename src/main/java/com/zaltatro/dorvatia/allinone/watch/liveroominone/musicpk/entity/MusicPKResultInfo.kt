package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * totalBlood defaults to 0, so check it before dividing currentBlood by it. rewardInfo also
 * defaults to null and needs a null check.
 */
data class MusicPKResultInfo (
    //kugouId
    var kugouId:Long = 0,
    //答对题目数量
    var rightQuestionNum:Int=0,
    //连接答题奖励能量
    var questionScore:Int=0,
    //直播间IM消息使用 本轮PK中总送礼与连答消耗礼物转化的PK值
    var questionAndGiftScore:Long=0,
    //连答奖池奖励
    var rewardPool:Long = 0,
    //pk赢得奖池 海选赛不显示
    var pkRewardPool:Long=0,
    //pkId
    var pkId:String?="",
    //服务器倒计时
    var time:Long=0,
    //当前总血量
    var totalBlood:Int=0,
    //当前剩余血量
    var currentBlood:Int=0,
    //pk结算数值
    var rewardInfo:MusicPkCallRewardInfoVO?=null
) : BaseEntity {}
