package com.zaltatro.dorvatia.allinone.watch.connectmic.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MicInviteEntity(
    val cid: String?,                     //连麦id
    val rid: Int?,                        //房间id
    val sid: Int?,
    val snickName: String?,               //房主昵称
    val slogo: String?,                   //房主头像
    val uid: Int?,                        //观众ID
    val encryptId: String?,               //观众加密ID
    val itime: Long?,                     //操作时间戳
    val iRemainTime: Int?                 //业务剩余超时时间
) : BaseEntity
