/*
 * Holds process-wide state for the live room's slide tips and decides whether they should appear
 * when the viewer moves from one room to the next. The feature flag is read from config once, on
 * first use, and kept for the life of the process. The mode, the suppression flag and the page
 * state are plain fields that callers set and read.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity

object SlideTipsManager {
    /**
     * Evaluated only on first access, so a later change to the config value is not seen by this
     * process.
     */
    private val enableLiveRoomSlideTips by lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_tab_live_discover_more_enable) == 1
    }
    private var tipsMode = 0
    private var tipsSuppressed = false
    /** State of the scroll-middle page (ScrollMiddlePage): 0 dismissed, 1 shown, 2 card shown. */
    private var pageState = 0

    fun isEnabled(): Boolean = readEnableFlag()

    fun setTipsMode(mode: Int) {
        tipsMode = mode
    }

    fun setTipsSuppressed(suppressed: Boolean) {
        tipsSuppressed = suppressed
    }

    fun setPageState(state: Int) {
        pageState = state
    }

    fun getPageState(): Int = pageState

    /** Whether the scroll-middle page is up (any page state but dismissed). */
    fun isSlideTipsShowing(): Boolean = pageState != 0

    /** Set when the viewer left the slide tips page by entering the room. */
    var enteredRoom = false

    /** How many times the slide tips were shown; reset on entering the room. */
    var showCount = 0

    fun isModeOne(): Boolean = tipsMode == 1

    fun isModeTwo(): Boolean = tipsMode == 2

    /**
     * True only when tips are not suppressed, both rooms exist, the entry source qualifies, the
     * flag is on, the next room's roomCast is not 200, and the current slideSourceId is 1 while
     * the next one is not. For example, moving from 1 to 2 shows the tips, but 1 to 1 or 2 to 3
     * does not.
     */
    fun shouldShowSlideTips(
        currentRoom: MobileLiveRoomListItemEntity?,
        nextRoom: MobileLiveRoomListItemEntity?
    ): Boolean {
        if (tipsSuppressed) {
            return false
        }
        if (currentRoom == null || nextRoom == null) {
            return false
        }
        if (!isSlideTipsEligible() || !readEnableFlag()) {
            return false
        }
        if (nextRoom.roomCast == 200) {
            return false
        }
        val currentSlideSourceId = currentRoom.slideSourceId
        val nextSlideSourceId = nextRoom.slideSourceId
        AppLog.debug("FALiveRoomInOneActivity", "setIsSlideTipsPageReadyToShow $currentSlideSourceId $nextSlideSourceId")
        return currentSlideSourceId == 1 &&
            nextSlideSourceId != 1
    }

    fun isFollowTabSource(): Boolean {
        return LiveRoomInOneStaticCache.getEnterSource() === Source.FX_APP_HOME_FOLLOW_TAB
    }

    fun isSourceEligible(): Boolean {
        // A missing or non-numeric source id becomes 0 and fails the check, and 3002 is excluded
        // explicitly.
        val sourceId = LiveRoomInOneStaticCache.getSourceId()?.toIntOrNull() ?: 0
        return LiveRoomInOneStaticCache.isSourceIdEnabled() && sourceId > 0 && sourceId != 3002
    }

    fun isSlideTipsEligible(): Boolean {
        return isFollowTabSource() || isSourceEligible()
    }

    private fun readEnableFlag(): Boolean {
        return enableLiveRoomSlideTips
    }
}
