/*
 * Marker carrying a super flag and an integer progress value.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class JadeSuperProgressEvent(val isSuper: Boolean, val progress: Int) : BaseMarker
