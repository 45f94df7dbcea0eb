/*
 * Reads the live-room star gift switches from remote configuration and exposes each one as a
 * boolean. The three integer switches count as on only when the configured value equals 1. The
 * five function flags all test membership in one comma-separated config string, which is parsed
 * into a set on first use and shared by all of them. Each value is computed on its first read and
 * then kept for the rest of the process, so configuration changes after that point are not seen.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarGiftFunc

object LittleStarFeatures {
    /**
     * Only exactly 1 enables the switch; 0, 2 or any other value reads as false.
     */
    private val starGiftEnableLazy = lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_liveroom_star_gift_enable) == 1
    }
    private val starGiftBoardUseV2Lazy = lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_liveroom_star_gift_num_v2) == 1
    }
    private val starGiftEffectV2Lazy = lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_liveroom_star_gift_effect_v2) == 1
    }
    /**
     * Entries are kept exactly as split, so a function counts as on only when its name sits
     * between commas with no extra spaces around it.
     */
    private val starGiftFunctionConfigLazy = lazy {
        val s = FAConstant.getString(FAConstantKey.fx_liveroom_star_gift_func_config)
        HashSet<String>(s.split(","))
    }
    private val canStarShowStarGiftEffectLazy = lazy {
        // Every function flag resolves through the shared set, so the config string is read and
        // split only once, however many flags are queried.
        getStarGiftFunctionConfig2().contains(LittleStarGiftFunc.livePortStarEffect.functionName)
    }
    private val firstGetStarShowEffectLazy = lazy {
        getStarGiftFunctionConfig2().contains(LittleStarGiftFunc.firstStarEffect.functionName)

    }
    private val canShowFollowStarTipsLazy = lazy {
        getStarGiftFunctionConfig2().contains(LittleStarGiftFunc.followStarTips.functionName)
    }
    private val canShowGetOnStarTipsLazy = lazy {
        getStarGiftFunctionConfig2().contains(LittleStarGiftFunc.firstStarTips.functionName)
    }
    private val canShowGetNewStarTipsLazy = lazy {
        getStarGiftFunctionConfig2().contains(LittleStarGiftFunc.getStarNumTips.functionName)
    }

    private fun getStarGiftFunctionConfig2(): HashSet<String> {
        return starGiftFunctionConfigLazy.value
    }

    /**
     * The getters only expose the cached values; the first call to each one triggers its
     * configuration read.
     */
    fun isStarGiftEnable():Boolean{
        return starGiftEnableLazy.value
    }

    fun isStarGiftBoardUseV2():Boolean{
        return starGiftBoardUseV2Lazy.value
    }

    fun isStarGiftEffectV2():Boolean{
        return starGiftEffectV2Lazy.value
    }


    fun isCanStarShowStarGiftEffect():Boolean{
        return canStarShowStarGiftEffectLazy.value
    }


    fun isFirstGetStarShowEffect():Boolean{
        return firstGetStarShowEffectLazy.value
    }

    fun isCanShowFollowStarTips():Boolean{
        return canShowFollowStarTipsLazy.value
    }

    fun isCanShowGetOnStarTips():Boolean{
        return canShowGetOnStarTipsLazy.value
    }

    fun isCanShowGetNewStarTips():Boolean{
        return canShowGetNewStarTipsLazy.value
    }



}
