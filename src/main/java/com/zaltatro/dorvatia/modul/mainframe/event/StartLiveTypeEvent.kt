/*
 * Event marker that carries an optional StartLiveType for receivers to read.
 */
package com.zaltatro.dorvatia.modul.mainframe.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.liveapi.livestart.StartLiveType

class StartLiveTypeEvent(private val liveType: StartLiveType?) : BaseMarker {

    fun getLiveType() : StartLiveType?{
        return liveType
    }
}
