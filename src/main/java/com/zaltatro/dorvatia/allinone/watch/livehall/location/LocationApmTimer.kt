package com.zaltatro.dorvatia.allinone.watch.livehall.location

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum

/**
 * 定位 APM 埋点计时与上报辅助类。
 *
 * 封装腾讯 / 高德定位的耗时计时与成功率上报。
 */
class LocationApmTimer {

    fun startLocationTiming(isTencent: Boolean) {
        removeLocationTiming()
        if (isTencent) ApmDataEnum.APM_TENCENT_LOCATION_TIME.startTimeConsuming()
        else ApmDataEnum.APM_GAODE_LOCATION_TIME.startTimeConsuming()
    }

    fun endLocationTiming() {
        if (ApmDataEnum.APM_TENCENT_LOCATION_TIME.isRunning()) ApmDataEnum.APM_TENCENT_LOCATION_TIME.end()
        if (ApmDataEnum.APM_GAODE_LOCATION_TIME.isRunning()) ApmDataEnum.APM_GAODE_LOCATION_TIME.end()
    }

    private fun removeLocationTiming() {
        if (ApmDataEnum.APM_TENCENT_LOCATION_TIME.isRunning()) ApmDataEnum.APM_TENCENT_LOCATION_TIME.remove()
        if (ApmDataEnum.APM_GAODE_LOCATION_TIME.isRunning()) ApmDataEnum.APM_GAODE_LOCATION_TIME.remove()
    }

    fun reportLocationRate(isSucc: Boolean, errorCode: Int, errorType: Int) {
        var rateEnum: ApmDataEnum? = null
        if (ApmDataEnum.APM_TENCENT_LOCATION_TIME.isRunning()) {
            rateEnum = ApmDataEnum.APM_TENCENT_LOCATION_RATE
        } else if (ApmDataEnum.APM_GAODE_LOCATION_TIME.isRunning()) {
            rateEnum = ApmDataEnum.APM_GAODE_LOCATION_RATE
        }
        removeLocationTiming()
        if (rateEnum == null) return
        rateEnum.startRate(false)
        when {
            errorCode != 0 -> rateEnum.addError("", "01", errorCode)
            !isSucc -> rateEnum.addError("", "02", errorType)
            else -> rateEnum.addError("", "03", errorType)
        }
        rateEnum.end()
    }
}
