/*
 * Exposes the music tab V2 style switch, read from config once when the object is first used; only
 * the value 1 turns it on.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey

/**
 * 音乐Tab V2样式配置助手
 *
 * 直接读取FAConstant配置值
 */
object MusicTabStyleHelper {

    private val styleValue: Int = FAConstant.getIntConfig(FAConstantKey.fx_search_music_tab_v2_style)

    @JvmStatic
    fun isMusicTabV2Style(): Boolean {
        return styleValue == 1
    }
}
