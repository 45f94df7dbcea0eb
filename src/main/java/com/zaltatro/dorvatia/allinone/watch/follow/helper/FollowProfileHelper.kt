package com.zaltatro.dorvatia.allinone.watch.follow.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import kotlin.jvm.JvmStatic

object FollowProfileHelper {


    /**
     * Each switch is read from config once, on first use, and then cached for the process
     * lifetime. Later config changes are not seen.
     */
    private val dynamicEnableLazy = lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_user_profile_authed_byFollow_dynamic_enable)
    }
    private val shortVideoEnableLazy = lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_user_profile_authed_byFollow_shortVideo_enable)
    }
    private val replayEnableLazy = lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_user_profile_authed_byFollow_replay_enable)
    }

    const val PROPERTY_COUNT = 3

    @JvmStatic
    fun isDynamicEnabled(): Boolean {
        // Only exactly 1 enables the switch; any other value disables it.
        return getDynamicEnable() == 1
    }

    @JvmStatic
    fun isShortVideoEnabled(): Boolean {
        return getShortVideoEnable() == 1
    }

    @JvmStatic
    fun isReplayEnabled(): Boolean {
        return getReplayEnable() == 1
    }

    /**
     * Whether a dynamic video in the feed may float the star's live room over it (read from
     * config on every call; only exactly 1 enables it).
     */
    @JvmStatic
    fun isFeedAutoLiveEnabled(): Boolean {
        return FAConstant.getIntConfig(feedAutoLiveKey) == 1
    }

    /** The same switch for a dynamic video opened in its detail page. */
    @JvmStatic
    fun isDetailAutoLiveEnabled(): Boolean {
        return FAConstant.getIntConfig(detailAutoLiveKey) == 1
    }

    private val feedAutoLiveKey = FAConstantKey("fx_follow_feed_auto_live_enable", 0)
    private val detailAutoLiveKey = FAConstantKey("fx_follow_detail_auto_live_enable", 0)

    @JvmStatic
    fun track(type: String) {

    }

    private fun getDynamicEnable(): Int {
        return dynamicEnableLazy.value
    }

    private fun getShortVideoEnable(): Int {
        return shortVideoEnableLazy.value
    }

    private fun getReplayEnable(): Int {
        return replayEnableLazy.value
    }
}
