/*
 * Decides whether talent headline items may appear in the home anchor list. The decision uses a
 * remote switch and the last time the user closed the card, which is saved in shared preferences.
 */
package com.zaltatro.dorvatia.modul.mainframe.talentheadline

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem

/**
 * 首页达人信号管理器
 **/
object TalentHeadlineManager {

    /**
     * The close interval is treated as hours and converted to milliseconds once, when the object
     * initializes. For example, a value of 24 gives 86,400,000 ms.
     */
    private val closeDurationMillis = FAConstant.getLiveHomeTalentHeadlineCloseInterval() * 60 * 60 * 1000L
    /**
     * Held in seconds, not milliseconds; it stays 0 until a talent item has been kept.
     */
    private var lastTimestamp: Long = 0

    /**
     * Edits the list in place. When headlines are hidden it removes every talent item; when they
     * are shown, each talent item found refreshes lastTimestamp.
     */
    fun <T : CategoryAnchorItem> removeTalentHeadlines(anchorList: MutableList<T>) {
        if (anchorList.isEmpty()) {
            return
        }
        // Evaluated once before the loop so that every item in one call gets the same decision.
        val shouldShowTalentList = shouldShowTalentHeadline()
        val iterator = anchorList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().isTalentHeadline) {
                if (!shouldShowTalentList) {
                    iterator.remove()
                } else {
                    lastTimestamp = System.currentTimeMillis() / 1000
                }
            }
        }
    }

    fun getLastTimestamp(): Long {
        return lastTimestamp
    }

    fun shouldShowTalentHeadline(): Boolean {
        if (!FAConstant.isTalentHeadlineSwitchOn()) {
            // 开关关闭
            return false
        }
        // -1 is the default when no close time has been saved. A null result also hides the
        // headline.
        val returnTime = SpUtils.get(DorvatiaRouter.getApplication(), "key_close_talent_headline_time", -1L)?: return false
        if (returnTime != -1L) {
            val nowTimeMillis = System.currentTimeMillis()
            // Example with a 24-hour interval: if the card was closed at time T, this returns
            // false up to and including T+24h, and true after that.
            if (nowTimeMillis - returnTime <= closeDurationMillis) {
                // 未到恢复时间
                return false
            }
        }
        return true
    }

    /**
     * Saves the current time in milliseconds, which shouldShowTalentHeadline compares against the
     * close interval.
     */
    fun recordCloseTime() {
        SpUtils.put(DorvatiaRouter.getApplication(), "key_close_talent_headline_time", System.currentTimeMillis())
    }
}
