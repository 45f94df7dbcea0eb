package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 帮助用户信息
 */
data class MusicPkHelperUserInfo(

    /**
     * 昵称
     */
    var nickName: String? = "",

    /**
     * 用户头像地址
     */
    var userLogo: String? = ""

): BaseEntity
