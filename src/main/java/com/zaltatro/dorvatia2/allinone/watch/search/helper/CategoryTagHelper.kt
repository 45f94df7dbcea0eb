/*
 * Checks whether an anchor's first tag id appears in a comma-separated config list of live-theme
 * tag ids, and builds the anchor's label from that tag name plus an on-air suffix.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo

/**
 * 分类标签助手
 */
object CategoryTagHelper {
    private val liveThemeTagIds: String? = FAConstant.getStringConfig(FAConstantKey.fx_search_live_status_theme_tagIds)

    private fun isTagIdInLiveTheme(tagId: String?): Boolean {
        if (tagId.isNullOrEmpty() || liveThemeTagIds.isNullOrEmpty()) return false
        return try {
            // Split does not trim, so config "12, 34" matches "12" but not "34".
            val list = liveThemeTagIds!!.split(",")
            val targetTag = list.find { it == tagId }

            if (!targetTag.isNullOrEmpty()) {
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun isLiveThemeAnchor(anchor: CategoryAnchorInfo?): Boolean {
        // 取不到标签时按 tagId 为 0 处理
        var tagId = 0
        try {
            // An empty tag list makes get(0) throw; that is caught, and id 0 is checked instead.
            tagId = anchor?.tags?.get(0)?.tagId ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isTagIdInLiveTheme(tagId.toString())
    }

    @JvmStatic
    fun getLiveThemeTagText(anchor: CategoryAnchorInfo?): String {
        if (anchor == null) return ""

        var tagText = ""

        if (isLiveThemeAnchor(anchor)) {
            try {
                tagText = "" + (anchor.tags?.get(0)?.tagName ?: "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // This is added even without a theme match, so an on-air anchor with no theme tag yields
        // "直播中", and an off-air one yields "".
        if (!anchor.isOffData) tagText += "直播中"

        return tagText
    }
}
