/*
 * Immutable kugouId with operate and status codes; msg defaults empty, and equality is by
 * identity.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class MultiMicVerifyMsg(
        val kugouId: Long,
        val operate: Int,
        val status: Int,
        val msg: String = ""
) : BaseEntity
