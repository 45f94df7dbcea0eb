/*
 * Immutable BaseEntity value holding nullable from and to Kugou ids as Longs.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class EventInfo(val fromKugouId: Long?, val toKugouId: Long?) : BaseEntity
