/*
 * Pairs a nullable doJump flag with a nullable link string.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class JumpInfo(
    val doJump: Boolean?,
    val link: String?
) : BaseEntity
