/*
 * Reads two integer config flags once, when the object is first used, and reports each as true
 * only when its value is exactly 1. Later config changes are not seen.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey

object UserStatusConfig {
    private val statusEnabled: Int = FAConstant.getIntConfig(FAConstantKey.fa_user_set_my_status_enable)
    private val areaChangeEnabled: Int = FAConstant.getIntConfig(FAConstantKey.fa_chat_area_change_enable)

    @JvmStatic
    fun isStatusEnabled(): Boolean {
        return statusEnabled == 1
    }

    @JvmStatic
    fun isAreaChangeEnabled(): Boolean {
        return areaChangeEnabled == 1
    }
}
