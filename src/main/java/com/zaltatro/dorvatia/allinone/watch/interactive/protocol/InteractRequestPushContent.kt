package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 玩法请求推送携带数据
 */
data class InteractRequestPushContent(val uplayerVo: IgUPlayerVo?,
                                      val splayerVo: IgSPlayerVo?,
                                      val lastUserInfoVo: IgGetLastInteractUserInfo?,
                                      val interactStarInfoVo: IgInteractUserInfoVo?,
                                      val ucostItemResults: Array<IgCostItemResult>?,
                                      val currTime: Long?) : BaseEntity
