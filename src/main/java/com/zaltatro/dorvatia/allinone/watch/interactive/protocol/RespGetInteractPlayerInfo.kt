package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 互动玩家信息
 *
 * @param lastUserInfoVo 上次互动的用户信息
 * @param interactStarInfoVo 主播的互动信息
 * @param currTime 当前时间
 */
data class RespGetInteractPlayerInfo(
        val lastUserInfoVo: IgGetLastInteractUserInfo?,
        val interactStarInfoVo: IgInteractUserInfoVo?,
        val currTime: Long?
) : BaseEntity
