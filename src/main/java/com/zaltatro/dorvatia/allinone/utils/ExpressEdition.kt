/*
 * Exposes a flag, computed and logged once on first access, that marks the build as the express
 * edition.
 */
package com.zaltatro.dorvatia.allinone.utils

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import java.util.Locale

object ExpressEdition {

    @JvmStatic
    val isExpressEdition: Boolean by lazy {
        val ret = "lite".lowercase(Locale.CHINA) == "lite"
        AppLog.debug("CommonUtils", "isExpressEdition  is $ret")
        ret
    }
}
