/*
 * Reads the like-animation switch from FAConstant on the first isEnabled call and keeps it, so
 * later calls never read it again.
 */
package com.zaltatro.allinone.watch.dynamic.config

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant

object DynamicFlagConfig {

    private var initialized = false

    //点赞动画开关
    private var enabled: Boolean = true

    private fun loadFlag() {
        if (initialized) return
        enabled = FAConstant.isDynamicsLikeAnimEnabled()
        initialized = true
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        loadFlag()
        return enabled
    }

}
