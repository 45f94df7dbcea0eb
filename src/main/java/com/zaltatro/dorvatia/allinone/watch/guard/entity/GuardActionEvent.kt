/*
 * Marker event that carries one integer action code, fixed at construction.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class GuardActionEvent(action: Int) : BaseMarker {

    companion object

    val action: Int = action

}
