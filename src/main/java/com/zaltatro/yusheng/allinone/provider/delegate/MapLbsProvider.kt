/*
 * Reports the current location for the LocationInfo contract, reading latitude, longitude and
 * address each from a map LBS adapter obtained afresh from AdapterDelegateProvider on every call.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.LocationInfo

/**
 * 地图定位适配
 */
class MapLbsProvider : LocationInfo {

    override fun getLatitude(): Double = AdapterDelegateProvider.delegate.createYSAMapLBSAdapter().getLatitude()

    override fun getLongitude(): Double = AdapterDelegateProvider.delegate.createYSAMapLBSAdapter().getLongitude()

    override fun getAddress(): String = AdapterDelegateProvider.delegate.createYSAMapLBSAdapter().getAddress()
}
