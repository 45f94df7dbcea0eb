/*
 * Reports the room-entry feature as available exactly when
 * LiveStreamPreloadConfig.isLiveRoomCardEnabled is true.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import com.zaltatro.dorvatia.allinone.adapter.roomentry.Availability

class MainFrameModeAdapter : Availability {

    override fun isAvailable(): Boolean {
        return LiveStreamPreloadConfig.isLiveRoomCardEnabled
    }
}
