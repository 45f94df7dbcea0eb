/*
 * Data-class event pairing an integer type with a non-null payload of any type.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

data class JoyMenuTipsV2Event(val type: Int, val data: Any) : BaseMarker {
    companion object {
    }
}
