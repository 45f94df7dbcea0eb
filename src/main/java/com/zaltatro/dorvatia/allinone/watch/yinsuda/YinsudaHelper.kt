package com.zaltatro.dorvatia.allinone.watch.yinsuda

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig

/**
 * The app key of the yinsuda service, which signs the login and VIP requests; it comes from the
 * app's configuration ("" when none is configured).
 */
object YinsudaHelper {
    fun getYinsudaAppKey(): String = AppConfig.getConfigByKey("yinsudaAppKey") ?: ""
}
