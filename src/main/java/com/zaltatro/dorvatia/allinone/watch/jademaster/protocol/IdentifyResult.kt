/*
 * Groups the player views, the cost and reward arrays, a queue size, the guessed-object list, an
 * id and push stream info. Only taskType is non-null, and it defaults to 0.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class IdentifyResult(val splayerVo: SPlayerVo?,
                     val uplayerVo: UPlayerVo?,
                     val ucostItemResultList: Array<CostItemResult>?,  // 用户消耗结果
                     val srewardResults:Array<RewardResult>?,  //系统奖励
                     val urewardResults:Array<RewardResult>?,// 用户奖励
                                  val queueSize: Int?,
                                  val ifyPlayerInfoVoList:Array<IfyPlayerInfoVo>?, // 猜中对象列表
                                  val id: String?, //比赛id或对打id
                                  val pushStreamInfoVo:PushStreamInfoVo?,
                                  val taskType:Int = 0
) : BaseEntity
