/*
 * Holds the nickname, logo, kugouId and userId nested in a Result; every field is nullable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class StarInfo(
    val nickname: String?,
    val userLogo: String?,
    val kugouId: String?,
    val userId: String?
) : BaseEntity
