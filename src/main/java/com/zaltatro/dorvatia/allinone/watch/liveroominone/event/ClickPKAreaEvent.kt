/*
 * Event holding two nullable Long identifiers; implements BaseEntity rather than BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class ClickPKAreaEvent(
    val kugouId: Long?,
    val userId: Long?
) : BaseEntity
