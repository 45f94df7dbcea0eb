/*
 * One entry of RespGetResult.reward; every field is nullable, so each one needs a null check.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class Reward(
    val type: Int?,
    val name: String?,
    val image: String?,
    val num: Int?,
    val coin: Int?,
) : BaseEntity
