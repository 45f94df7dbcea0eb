package com.zaltatro.android.kuqun.richlevel

import android.text.TextUtils
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.config.ConfigKeys
import com.zaltatro.common.session.UserInfoHelper

class RichLevelUtils {

    companion object {

        @JvmStatic
        fun resolveFileUrl(filePath: String): String {
            if (TextUtils.isEmpty(filePath)) {
                return ""
            }
            var baseUrl = AppConfig.loadCacheFile().getString(ConfigKeys.RICH_LEVEL_RESOURCE_BASE_URL)
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = ""
            }
            return if (filePath.startsWith("")) filePath else "" + baseUrl + "" + filePath
        }

        @JvmStatic
        fun getEmptyPair(): Pair<String, String> = Pair("", "")

        @JvmStatic
        fun getLevelTitle(level: Int): String {
            return when {
                level <= 1 -> ""
                level == 2 -> ""
                level == 3 -> ""
                level == 4 -> ""
                level == 5 -> ""
                level == 6 -> ""
                level == 7 -> ""
                level >= 8 -> ""
                else -> ""
            }
        }

        @JvmStatic
        fun isMaxLevelReached(richLevel: Int, richLevelIndex: Int): Boolean {
            return richLevel >= 8 && richLevelIndex >= 3
        }

        @JvmStatic
        fun getLevelLabel(level: Int, levelIndex: Int, showIndex: Boolean): String {
            return StringBuilder()
                    .append(getLevelBadge(level))
                    .append(if (level > 0) {
                        if (showIndex) " " + getLevelSuffix(levelIndex) else levelIndex
                    } else "")
                    .toString()
        }

        @JvmStatic
        fun getNextLevelLabel(level: Int, levelIndex: Int, showIndex: Boolean): String {
            if (level >= 8 && levelIndex == 3) {
                return ""
            }
            val nextLevel = if (level <= 0 || levelIndex >= 3) level + 1 else level
            val nextLevelIndex = if (levelIndex < 3) levelIndex + 1 else 1
            return getLevelLabel(nextLevel, nextLevelIndex, showIndex)
        }

        @JvmStatic
        fun getLevelBadge(level: Int): String {
            return when {
                level == 0 -> ""
                level == 1 -> ""
                level == 2 -> ""
                level == 3 -> ""
                level == 4 -> ""
                level == 5 -> ""
                level == 6 -> ""
                level == 7 -> ""
                level >= 8 -> ""
                else -> ""
            }
        }

        @JvmStatic
        fun getLevelSuffix(levelIndex: Int): String {
            return when {
                levelIndex == 1 -> ""
                levelIndex == 2 -> ""
                levelIndex >= 3 -> ""
                else -> ""
            }
        }

        @JvmStatic
        fun getLevelDescription(level: Int): String {
            return when {
                level == 1 -> ""
                level == 2 -> ""
                level == 3 -> ""
                level == 4 -> ""
                level == 5 -> ""
                level == 6 -> ""
                level == 7 -> ""
                level >= 8 -> ""
                else -> ""
            }
        }

        // Splits a level (capped at 24) into its group and its star within the group (1..3).
        @JvmStatic
        fun splitLevel(level: Int): IntArray {
            var targetLevel = level
            if (targetLevel > 24) {
                targetLevel = 24
            }
            val levelGroup = (targetLevel + 2) / 3
            return intArrayOf(levelGroup, targetLevel - (targetLevel - 1) / 3 * 3)
        }

        @JvmStatic
        fun getLevelGroup(level: Int): Int {
            return splitLevel(level)[0]
        }

        @JvmStatic
        fun isHighLevel(level: Int): Boolean {
            return splitLevel(level)[0] >= 7
        }

        @JvmStatic
        fun isWealthLevelBelow(level: Int): Boolean {
            val manager = KuQunGroupMembersManager.getInstance()
            val member = manager.getMemberCache().get(UserInfoHelper.getUserId())
            return member != null && member.wealthLevel < level
        }

        @JvmStatic
        fun showLevelToast(level: Int) {
            val levels = splitLevel(level)
            val label = getLevelLabel(levels[0], levels[1], true)
            val message = String.format("", label)
            KuqunUtils.showToast(message)
        }

        @JvmStatic
        fun isRichLevelBelow(richLevel: Int): Boolean {
            val manager = KuQunGroupMembersManager.getInstance()
            val member = manager.getMemberCache().get(UserInfoHelper.getUserId())
            return member != null && member.richLevelBean.richLevel < richLevel
        }

        @JvmStatic
        fun showRichLevelToast(richLevel: Int) {
            val message = String.format("", richLevel)
            KuqunUtils.showToast(message)
        }
    }
}
