/*
 * Holds two integers, display and zoom, as a BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.drum.layout

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class DisplaySize(val display: Int, val zoom: Int) : BaseMarker
