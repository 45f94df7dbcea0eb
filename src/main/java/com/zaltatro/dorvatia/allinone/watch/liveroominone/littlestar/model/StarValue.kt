/*
 * BaseMarker that holds one read-only Long star value set when it is built.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.model

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class StarValue(starValue: Long) : BaseMarker {
    val value = starValue
}
