/*
 * Holds one styled text segment whose colour depends on display mode: adaptColor gives darkColor
 * in night mode and lightColor otherwise.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager

data class ContentStyle(val content: String?,//内容
                        val bold: Boolean?,//true:加粗，false:正常
                        val lightColor: String?,//正色
                        val darkColor: String?,//反色
                        val fontSize: Int?) : BaseEntity { //字体大小

    /**
     * Computed on every read, so a mode switch applies at once; a null colour is returned
     * unchanged.
     */
    val adaptColor: String?
        get() {
            val nightModeManager = NightModeManager.getInstance()
            return if (nightModeManager.isNightMode) darkColor else lightColor
        }

}
