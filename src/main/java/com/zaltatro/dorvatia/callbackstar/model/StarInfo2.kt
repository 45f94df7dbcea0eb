/*
 * Immutable holder of source, star id and status, each defaulting to zero.
 */
package com.zaltatro.dorvatia.callbackstar.model

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class StarInfo2(val source: Int = 0, val starKugouId: Long = 0L, val status: Int = 0) : BaseMarker
