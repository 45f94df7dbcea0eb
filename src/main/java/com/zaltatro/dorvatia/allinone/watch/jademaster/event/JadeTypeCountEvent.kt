/*
 * Marker carrying an integer type together with an integer count.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class JadeTypeCountEvent(val type: Int, val num: Int) : BaseMarker
