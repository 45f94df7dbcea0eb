/*
 * Exposes a location as latitude and longitude doubles plus a non-null address string.
 */
package com.zaltatro.yusheng.allinone.adapter.contract

interface LocationInfo {
    fun getLatitude(): Double
    fun getLongitude(): Double
    fun getAddress(): String
}
