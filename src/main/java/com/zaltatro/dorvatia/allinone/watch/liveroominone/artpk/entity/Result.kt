/*
 * Pairs a user's identity and content text with a nullable countdown and a nested StarInfo.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class Result(
    val starInfo: StarInfo?,
    val content: String?,
    val nickname: String?,
    val userLogo: String?,
    val kugouId: String?,
    val userId: String?,
    val countdown: Int?
) : BaseEntity
