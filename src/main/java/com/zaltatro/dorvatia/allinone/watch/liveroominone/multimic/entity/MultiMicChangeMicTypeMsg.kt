/*
 * Immutable data holder pairing a stream type with a kugouId; msg defaults to empty when omitted.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MultiMicChangeMicTypeMsg(
        val streamType: Int,
        val msg: String = "",
        val kugouId: Long) : BaseEntity
