/*
 * Holds the nickname, logo and kugouId of the user who sent an invite; all fields are nullable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class Inviter(
    val nickname: String?,
    val userLogo: String?,
    val kugouId: String?
) : BaseEntity
