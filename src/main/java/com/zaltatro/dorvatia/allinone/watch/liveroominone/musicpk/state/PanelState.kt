/*
 * Holds panel visibility and height, defaulting to hidden and zero.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class PanelState(
    val show: Boolean? = false,
    val height: Int? = 0
) : BaseMarker
