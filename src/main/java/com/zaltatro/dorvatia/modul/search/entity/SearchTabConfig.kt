/*
 * Builds the search page's ordered tab list from four visibility flags, then maps between a tab's
 * position, its type code and its name. The setters only record flags; the list changes only
 * inside rebuildTabs, so flags must be set before rebuildTabs and lookups must come after it.
 * Every lookup walks the list from the start, and unmatched lookups fall back to type 1, an empty
 * name or a count.
 */
package com.zaltatro.dorvatia.modul.search.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils

/**
 * 搜索页Tab配置
 */
class SearchTabConfig {
    /**
     * One tab: an integer type code used for lookups, and the label shown for it.
     */
    class TabEntity: BaseEntity {
        var type: Int = 0
        var name: String = ""

        constructor(type: Int = 0, name: String = "") {
            this.type = type
            this.name = name
        }
    }

    // Tab列表
    private val tabs: MutableList<TabEntity> = ArrayList()
    /**
     * All four flags default to true, so rebuildTabs with no setter calls yields all six tabs.
     */
    private var showAnchorTab: Boolean = true
    private var showFunTab: Boolean = true
    private var showVideoTab: Boolean = true
    private var showTopicTab: Boolean = true

    fun setShowAnchorTab(showAnchorTab: Boolean) {
        this.showAnchorTab = showAnchorTab
    }

    fun setShowFunTab(showFunTab: Boolean) {
        this.showFunTab = showFunTab
    }

    fun setShowVideoTab(showVideoTab: Boolean) {
        this.showVideoTab = showVideoTab
    }

    fun setShowTopicTab(showTopicTab: Boolean) {
        this.showTopicTab = showTopicTab
    }

    /**
     * 重置Tab列表
     */
    fun rebuildTabs() {
        // Clears and refills the list, so calling it again never duplicates tabs. Types 1 and 2
        // are always present; example with showAnchorTab and showFunTab false gives types 1, 2, 3,
        // 4 at positions 0 to 3.
        tabs?.apply {
            clear()

            // 固定死: [直播] [音乐]
            add(TabEntity(1, "直播"))
            if (showAnchorTab) {
                add(TabEntity(6, "主播"))
            }
            add(TabEntity(2, "音乐"))

            if (showFunTab) {
                add(TabEntity(5, "好玩"))
            }
            if (showVideoTab) {
                add(TabEntity(3, "视频"))
            }
            if (showTopicTab) {
                add(TabEntity(4, "话题"))
            }
        }
    }

    /**
     * 根据Tab类型获取位置
     *
     * @param tabType tab类型
     */
    fun getTabPosition(tabType: Int): Int {
        // The position counts only non-null entries, while getTabType and getTabName count every
        // entry; these agree because rebuildTabs adds only non-null entities.
        var position = 0
        if (!CollectionUtils.isEmpty(tabs)) {
            for (tabEntity in tabs) {
                tabEntity?.apply {
                    if (type == tabType) {
                        return position
                    }
                    position++
                }
            }
        }
        // Reached when no tab matches, so it returns the tab count. Example: tabs of types 1, 6, 2
        // and a lookup of 5 return 3.
        return position
    }

    /**
     * 根据位置获取Tab类型
     */
    fun getTabType(position: Int): Int {
        if (!CollectionUtils.isEmpty(tabs)) {
            var currentPosition = 0
            for (tabEntity in tabs) {
                if (currentPosition == position) {
                    return tabEntity?.type ?: 1
                }
                currentPosition++
            }
        }
        // An empty list or an out-of-range position, including a negative one, gives 1, the type
        // of the first fixed tab.
        return 1
    }

    /**
     * 根据位置获取Tab名称
     */
    fun getTabName(position: Int): String {
        if (!CollectionUtils.isEmpty(tabs)) {
            var currentPosition = 0
            for (tabEntity in tabs) {
                if (currentPosition == position) {
                    return tabEntity?.name ?: ""
                }
                currentPosition++
            }
        }
        // An out-of-range position gives an empty name.
        return ""
    }

    /**
     * 获取Tab数量
     */
    fun getTabCount(): Int {
        return if (!CollectionUtils.isEmpty(tabs)) {
            tabs.size
        } else 0
    }

    /**
     * 获取所有Tab名称
     */
    fun getTabNames(): List<String> {
        // A new list is built on each call, in tab order, so the caller can change it without
        // touching the tabs.
        val tabNames = ArrayList<String>()
        if (!CollectionUtils.isEmpty(tabs)) {
            for (tabEntity in tabs) {
                tabEntity?.apply {
                    tabNames.add(name)
                }
            }
        }
        return tabNames
    }

    companion object
}
