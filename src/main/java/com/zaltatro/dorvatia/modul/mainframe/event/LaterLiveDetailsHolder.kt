/*
 * Collects LaterLiveCountEntity details across calls and looks up the first matching one. Null or
 * empty input adds nothing, and nothing is ever removed.
 */
package com.zaltatro.dorvatia.modul.mainframe.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.core.modul.livehall.entity.LaterLiveCountEntity

class LaterLiveDetailsHolder : BaseMarker {

    private val details = ArrayList<LaterLiveCountEntity.Detail>(0)

    fun addDetails(details: List<LaterLiveCountEntity.Detail>?) {
        if (!details.isNullOrEmpty()) {
            this.details.addAll(details)
        }
    }

    fun getFirstVoiceLiveDetail(): LaterLiveCountEntity.Detail? {
        // Returns the first stored detail whose isVoiceLive equals 0, or null when none matches.
        return details.firstOrNull { it.isVoiceLive == 0 }
    }

}
