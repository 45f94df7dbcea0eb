/*
 * Persists the display state of the little-star guides in AppPrefs, so it survives app restarts.
 * The main star guide depends on a feature switch and on a stored count and timestamp:
 * recordStarGuideShown (also reached through showLittleStarPanel) increases the count and stamps
 * the time, and shouldShowStarGuide reads both. The bottom tip and top focus flags start as true
 * and are set to false by their dismiss methods. The forehead and star-receive flags are stored
 * per user by putting the user id before the key, and they are neither read nor written while
 * logged out.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

/**
 * 小星星引导状态持久化管理
 *
 * 引导展示逻辑：
 * - 开放首次获得星星效果（LittleStarFeatures.isFirstGetStarShowEffect）为"是"时
 * - 应用关闭重启后还可继续展示
 * - 每隔1小时展示一次，最多展示3次
 */
object StarGuidePrefs {

    private const val TOTAL_GUIDE_COUNT_KEY = "totalStarGuideCount"      // 引导总展示次数
    private const val LAST_SHOW_GUIDE_TIME_KEY = "lastTimeShowStarGuide"  // 引导上次展示时间戳
    private const val BOTTOM_TIPS_GUIDE_KEY = "keyStarBottomTipsGuide"    // 底部提示气泡是否仍需展示
    private const val TOP_FOCUS_GUIDE_KEY = "keyStarTopFocusGuide"       // 顶部关注引导是否仍需展示
    private const val FOREHEAD_GUIDE_KEY = "needShowGuideForeHead"        // 是否需要显示额头引导
    private const val STAR_RECEIVE_CHECK_KEY = "needCheckStarReceive"    // 是否需要检查星星到账引导

    /**
     * 是否应该展示小星星引导
     *
     * 展示条件：
     * - 开放首次获得星星效果（LittleStarFeatures.isFirstGetStarShowEffect）为"是"时
     * - 应用关闭重启后还可继续展示
     * - 每隔1小时展示一次，最多展示3次
     */
    fun shouldShowStarGuide(): Boolean {
        if (!LittleStarFeatures.isFirstGetStarShowEffect()) return false
        // A negative stored count is treated as zero, so the guide shows.
        val count = AppPrefs.getInt(TOTAL_GUIDE_COUNT_KEY, 0).coerceAtLeast(0)
        if (count == 0) return true   // 首次必然展示
        if (count >= 3) return false  // 超过3次不再展示
        val lastShowTime = AppPrefs.getLong(LAST_SHOW_GUIDE_TIME_KEY, 0L)
        // Integer division floors to whole hours: 3,599,999 ms elapsed gives 0 and returns false,
        // while 3,600,000 ms gives 1 and returns true. A missing timestamp defaults to 0, so the
        // difference is huge and the guide shows. A clock set back below the stored time gives a
        // negative value and returns false.
        val hoursDiff = (System.currentTimeMillis() - lastShowTime) / 1000 / 3600
        return hoursDiff >= 1
    }

    /**
     * 记录小星星引导已展示（重置1小时计时，累加总展示次数）
     */
    fun recordStarGuideShown() {
        // The count and the time are written as separate entries and shouldShowStarGuide reads
        // both, so after the third call it returns false from then on.
        val count = AppPrefs.getInt(TOTAL_GUIDE_COUNT_KEY, 0)
        AppPrefs.putInt(TOTAL_GUIDE_COUNT_KEY, count + 1)
        AppPrefs.putLong(LAST_SHOW_GUIDE_TIME_KEY, System.currentTimeMillis())
    }

    /**
     * 小星星引导已在星星上展示：与 recordStarGuideShown 相同，计入一次展示
     */
    fun showLittleStarPanel() {
        recordStarGuideShown()
    }

    /**
     * 底部关注提示气泡已展示：之后不再展示
     */
    fun onLittleStarTipShown() {
        dismissBottomTips()
    }

    /**
     * 底部提示气泡是否应该展示
     */
    fun shouldShowBottomTips(): Boolean {
        return LittleStarFeatures.isCanShowGetOnStarTips() && AppPrefs.getBoolean(BOTTOM_TIPS_GUIDE_KEY, true)
    }

    /**
     * 标记底部提示气泡已展示
     */
    fun dismissBottomTips() {
        AppPrefs.putBoolean(BOTTOM_TIPS_GUIDE_KEY, false)
    }

    /**
     * 顶部关注引导是否应该展示
     */
    fun shouldShowTopFocusGuide(): Boolean {
        return LittleStarFeatures.isCanShowFollowStarTips() && AppPrefs.getBoolean(TOP_FOCUS_GUIDE_KEY, true)
    }

    /**
     * 标记顶部关注引导已展示
     */
    fun dismissTopFocusGuide() {
        AppPrefs.putBoolean(TOP_FOCUS_GUIDE_KEY, false)
    }

    /**
     * 设置是否需要显示额头引导
     *
     * @param need true 表示需要显示
     */
    fun setForeheadGuideNeeded(need: Boolean) {
        if (!GlobalUser.isLoggedIn()) return
        // The key is the user id followed by the suffix, so each account keeps its own flag. Calls
        // made while logged out are dropped.
        AppPrefs.putBoolean(GlobalUser.getUserId().toString() + FOREHEAD_GUIDE_KEY, need)
    }

    /**
     * 是否需要显示额头引导
     */
    fun isForeheadGuideNeeded(): Boolean {
        if (!GlobalUser.isLoggedIn()) return false
        // Defaults to false, so the forehead guide needs an explicit setForeheadGuideNeeded(true),
        // and the static cache must also allow it.
        return AppPrefs.getBoolean(GlobalUser.getUserId().toString() + FOREHEAD_GUIDE_KEY, false) &&
            LiveRoomInOneStaticCache.canShowForeheadGuide()
    }

    /**
     * 设置是否需要检查星星到账引导
     *
     * @param need true 表示需要检查
     */
    fun setStarReceiveCheckNeeded(need: Boolean) {
        if (!GlobalUser.isLoggedIn()) return
        AppPrefs.putBoolean(GlobalUser.getUserId().toString() + STAR_RECEIVE_CHECK_KEY, need)
    }

    /**
     * 是否需要检查星星到账引导
     */
    fun isStarReceiveCheckNeeded(): Boolean {
        if (!GlobalUser.isLoggedIn()) return false
        // Unlike the forehead flag this defaults to true, so a user who never had it set is
        // checked. Logged-out users get false.
        return AppPrefs.getBoolean(GlobalUser.getUserId().toString() + STAR_RECEIVE_CHECK_KEY, true)
    }
}
