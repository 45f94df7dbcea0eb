/*
 * Resolves the positions of bottom-tab fragments within a fixed tab order that is created lazily,
 * and maps the live tab's position to a view id. indexOfTab builds the tab array on first use and
 * compares each tab's class against the one requested. The live and video index getters cache a
 * result once it is found.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.modul.mainframe.ui.FollowInOneFragment
import com.zaltatro.dorvatia.modul.mainframe.ui.MainHomeFragment
import com.zaltatro.dorvatia.modul.mainframe.ui.MainTab
import com.zaltatro.dorvatia.modul.mine.ui.MineFragment
import com.zaltatro.dorvatia.modul.msgcenter.ui.MsgCenterFragment
import com.zaltatro.dorvatia.modul.video.ui.MainVideoFragment

/**
 * 首页相关配置（主要指底部 Tab 的配置）
 */
object MainTabHelper {
    /**
     * Null until ensureTabs runs; after that the order never changes.
     */
    private var tabs: Array<MainTab>? = null
    private var liveTabIndex = -1
    private var mobileTabIndex = -1
    private val liveTabClass = FollowInOneFragment::class.java
    private val videoTabClass = MainVideoFragment::class.java
    private val loveShowTabClass = MainHomeFragment::class.java
    private val mineTabClass = MineFragment::class.java
    private val msgCenterTabClass = MsgCenterFragment::class.java
    /**
     * This is read only through tabViewId, and only at the index that getLiveTabIndex returns.
     */
    private val tabViewIds = intArrayOf(
        R.id.main_bottom_tab_live,
        R.id.main_bottom_tab_mobile,
        R.id.main_bottom_tab_love_show,
        R.id.main_bottom_tab_mine,
        R.id.main_bottom_tab_play
    )


    private fun ensureTabs() {
        if (tabs != null) {
            return
        }
        tabs = arrayOf(
            MainTab.LIVEROMM,
            MainTab.LOVESHOW,
            MainTab.MOBILE,
            MainTab.ME,
            MainTab.PLAYSQURE,
        )
    }

    /**
     * Returns the position of the first tab whose getTabClass equals the class given, or -1 if the
     * class is null or no tab matches.
     */
    private fun indexOfTab(tab: Class<*>?): Int {
        if (tab != null) {
            ensureTabs()
            val _tabs: Array<MainTab>? = tabs
            if (_tabs != null) {
                var i = 0
                for (tabType in _tabs) {
                    if (tabType.getTabClass() == tab) {
                        return i
                    }
                    i++
                }
            }
        }
        return -1
    }

    /**
     * 获取直播的索引值
     */
    @JvmStatic
    fun getLiveTabIndex(): Int {
        // Only a non-negative result is cached, so a -1 result is looked up again on every call.
        if (liveTabIndex >= 0) {
            return liveTabIndex
        }
        liveTabIndex = indexOfTab(liveTabClass)
        return liveTabIndex
    }

    /**
     * 获取直播的资源Id
     * @see [getLiveTabIndex]
     */
    @JvmStatic
    val tabViewId: Int
        get() {
            val index = getLiveTabIndex()
            // For example, an index of 2 gives main_bottom_tab_love_show. An index of -1, or one
            // of 5 or more, gives 0.
            return if (index >= 0 && index < tabViewIds.size) {
                tabViewIds[index]
            } else {
                0
            }
        }


    /**
     * 获取视频Tab的索引值
     */
    @JvmStatic
    fun getMobileTabIndex(): Int {
        // Like the live index, this is cached only once it is non-negative.
        if (mobileTabIndex >= 0) {
            return mobileTabIndex
        }
        mobileTabIndex = indexOfTab(videoTabClass)
        return mobileTabIndex
    }
}
