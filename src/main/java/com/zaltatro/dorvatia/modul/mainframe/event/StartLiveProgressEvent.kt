/*
 * Event marker that carries a start-live progress value and an optional StartLiveType. Progress is
 * private and has no setter, so receivers can only read it.
 */
package com.zaltatro.dorvatia.modul.mainframe.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.liveapi.livestart.StartLiveType

class StartLiveProgressEvent(initProgress: Int, private val liveType: StartLiveType?) : BaseMarker {

    private var progress = initProgress

    fun getProgress() = progress

    fun getLiveType() = liveType
}
