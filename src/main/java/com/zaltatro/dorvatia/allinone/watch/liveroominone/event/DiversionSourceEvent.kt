/*
 * Event carrying an integer source code; the flow delegates act on values 1 to 5.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class DiversionSourceEvent(val source: Int) : BaseMarker{
    companion object {
    }
}
