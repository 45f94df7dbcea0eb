/*
 * Keeps app-wide state for song ordering: the currently playing song entity, remote int configs
 * each read once on first use, and a daily guide counter kept in app prefs. shouldShowGuideToday
 * resets the counter when the date changes and incrementShowTimes does not, so on a new day the
 * check must run before the increment.
 */
package com.zaltatro.dorvatia.allinone.watch.music.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.watch.music.entity.SongPlayingEntity
import java.text.SimpleDateFormat
import java.util.Date

object MusicOrderHelper {
    private var playingEntity: SongPlayingEntity? = null
    private const val guideDateKey = "keyMusicOrderGuideDate"
    private const val showTimeKey = "keyMusicOrderShowTime"

    /**
     * Each lazy value reads its config only once, so later remote changes are not seen until the
     * process restarts.
     */
    private val enableUseV2Lazy by lazy {
        val config = FAConstant.getIntConfig(FAConstantKey.fx_liveroom_vodSong_v2_panel)
        config == 1
    }

    private val rewardWindowConfigLazy by lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_liveroom_vodSong_coupons_enable)
    }

    /**
     * 点歌券检查超时时间（毫秒）
     */
    private val couponTimeoutLazy by lazy {
        // The config is in seconds, so a value of 5 becomes 5000 ms.
        FAConstant.getIntConfig(FAConstantKey.fx_liveroom_vodSong_check_coupons_timeout) * 1000L
    }

    private val finalSecondLazy by lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_chat_guide_pick_song_endseconds) * 1L
    }

    //点歌引导每天最多展示次数
    private val guideDayShowTimeLazy by lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_chat_guide_day_show_time)
    }

    @JvmStatic
    fun setPlayingEntity(entity: SongPlayingEntity?) {
        playingEntity = entity
    }

    @JvmStatic
    fun getPlayingEntity(): SongPlayingEntity? {
        return playingEntity
    }

    @JvmStatic
    fun isRewardWindowMode2() = getMusicRewardWindowConfig() == 2

    @JvmStatic
    fun isRewardWindowMode1() = getMusicRewardWindowConfig() == 1

    /**
     * 换天时重置已展示次数
     */
    fun shouldShowGuideToday(): Boolean {
        // The date is formatted in the device's default time zone, so the daily count resets at
        // local midnight.
        val format = SimpleDateFormat("yyyy-MM-dd")
        val dateStr = format.format(Date())
        val saveDate = com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs.get(guideDateKey, "")
        var todayTime = if (dateStr == saveDate) {
            // A stored negative count is treated as 0.
            com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs.getInt(showTimeKey, 0).coerceAtLeast(0)
        } else {
            com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs.put(guideDateKey, dateStr)
            com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs.putInt(showTimeKey, 0)
            0
        }
        // With a daily limit of 3, stored counts 0, 1 and 2 return true and 3 returns false; a
        // limit of 0 or less always returns false.
        return todayTime < getMusicGuideDayShowTime()
    }

    fun incrementShowTimes() {
        // The count is not checked against the saved date here, so an increment before the day's
        // check adds to the previous day's count.
        var todayTime = com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs.getInt(showTimeKey, 0).coerceAtLeast(0)
        com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs.putInt(showTimeKey, ++todayTime)
    }

    @JvmStatic
    fun getMusicOrderEnableUseV2() = enableUseV2Lazy

    @JvmStatic
    fun getMusicInFinalSecondConfig(): Long {
        return finalSecondLazy
    }

    private fun getMusicRewardWindowConfig(): Int {
        return rewardWindowConfigLazy
    }

    fun getMusicCouponCheckTimeOut(): Long {
        return couponTimeoutLazy
    }

    fun getMusicGuideDayShowTime(): Int {
        return guideDayShowTimeLazy
    }
}
