/*
 * Mutable holder for an index, title and subtitle, typed as a BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.state

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class RoomState : BaseMarker {

    var index: Int = 0
    var title: String = ""
    var subtitle: String = ""

    companion object
}
