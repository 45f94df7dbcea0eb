/*
 * Holds whether the card shows and its stage, defaulting to false and 0.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class CardState(
    val cardShow: Boolean? = false,
    val stage: Int? = 0
) : BaseMarker
