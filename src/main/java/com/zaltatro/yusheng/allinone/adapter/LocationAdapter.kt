/*
 * Reads latitude, longitude and address from the live-hall location singleton, which is fetched
 * with the application context on each call.
 */
package com.zaltatro.yusheng.allinone.adapter

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation
import com.zaltatro.yusheng.allinone.adapter.contract.LocationInfo

class LocationAdapter : LocationInfo {

    override fun getLatitude(): Double {
        return LiveHallLocation.getInstance(AppContextHolder.getApplication()).getLatitude()
    }

    override fun getLongitude(): Double {
        return LiveHallLocation.getInstance(AppContextHolder.getApplication()).getLongitude()
    }

    override fun getAddress(): String {
        // When there is no location info, the address is an empty string, not null.
        return LiveHallLocation.getInstance(AppContextHolder.getApplication()).getLocationInfo()?.addStr ?: ""
    }
}
