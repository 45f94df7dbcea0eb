/*
 * Holds a player's id and nickname, both of which may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class UPlayerVo(
    /**
     * 用户ID
     */
    val kgId: Long?,
    /**
     * 用户昵称
     */
    val nickName: String?
) : BaseEntity
