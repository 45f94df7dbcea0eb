/*
 * Immutable BaseEntity value holding a nullable delay status code and a delay end time.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class DelayInfo(val delayStatus: Int?, val delayEndTime: Long?) : BaseEntity
