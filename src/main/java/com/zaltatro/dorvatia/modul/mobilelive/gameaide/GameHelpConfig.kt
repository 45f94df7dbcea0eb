/*
 * Reads three remote config values through FAConstant once, when the object is first used, so
 * later config changes are not seen by these getters. The getters turn the raw values into a flag,
 * a duration in milliseconds and a title with a built-in fallback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.gameaide

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import kotlin.jvm.JvmStatic

object GameHelpConfig {

    private val miniprogramEnabled = FAConstant.getIntConfig(
        FAConstantKey.fx_game_help_miniprogram_enable
    )

    private val runLoopSeconds = FAConstant.getLongConfig(
        FAConstantKey.fx_game_help_miniprogram_runloop_second
    )

    private val shrinkTitle = FAConstant.getStringConfig(
        FAConstantKey.fx_mobilelive_game_help_shrink_title
    )

    @JvmStatic
    fun isMiniprogramEnabled(): Boolean = miniprogramEnabled == 1

    /**
     * Seconds to milliseconds, e.g. 5 gives 5000; a value of 0 stays 0.
     */
    @JvmStatic
    fun getRunLoopMillis(): Long = runLoopSeconds * 1000

    @JvmStatic
    fun getShrinkTitle(): String {
        // TextUtils.isEmpty is true for both null and "", so either case returns the fallback
        // title.
        return if (!TextUtils.isEmpty(shrinkTitle)) shrinkTitle
        else "新玩法高分成,超赚钱"
    }
}
