/*
 * Filters mixed adapter item lists down to their CategoryAnchorInfo entries and answers index and
 * content questions about such lists. Every function returns false or an empty list for a null or
 * empty input instead of throwing. getAllAnchors delegates to getAnchorsInRange over the whole
 * index span, and SlideRoomMonitor also calls getAnchorsInRange for bounded windows.
 */
package com.zaltatro.dorvatia.modul.livehall.helper

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowRecommendTitleEntity

import kotlin.jvm.JvmStatic

object CategoryListHelper {

    /**
     * 是否是列表中有效的索引
     */
    @JvmStatic
    fun isIndexValid(objList: List<Any>?, index: Int): Boolean {
        return objList != null && objList.isNotEmpty() && index >= 0 && index < objList.size
    }

    /**
     * 列表中是否包含推荐标题
     */
    @JvmStatic
    fun containsRecommendTitle(objList: List<Any>?): Boolean {
        return objList != null && objList.any { it is FollowRecommendTitleEntity }
    }

    /**
     * 获取列表中的非推荐数据
     */
    @JvmStatic
    fun getNonRecommendAnchors(objList: List<Any>?): List<CategoryAnchorInfo> {
        val result = arrayListOf<CategoryAnchorInfo>()
        if (objList == null || objList.isEmpty()) {
            return result
        }
        objList.forEach {
            // Items that are not CategoryAnchorInfo are dropped, as are anchors flagged as
            // recommendation data, and the original order is kept.
            if (it is CategoryAnchorInfo && !it.isRecommendData) {
                result.add(it)
            }
        }
        return result
    }

    @JvmStatic
    fun getAnchorsInRange(objList: List<Any?>?, startIndex: Int, endIndex: Int): List<CategoryAnchorInfo> {
        val result = arrayListOf<CategoryAnchorInfo>()
        if (objList == null || objList.isEmpty()) {
            return result
        }
        // Both bounds are inclusive, and a window reaching past the end yields an empty list
        // rather than a clamped one, so with size 5 the range 3..5 returns nothing.
        if (startIndex < 0 || startIndex > endIndex || endIndex >= objList.size) {
            return result
        }
        if (startIndex > endIndex) {
            return result
        }
        for (i in startIndex..endIndex) {
            val obj = objList[i]
            if (obj is CategoryAnchorInfo) {
                result.add(obj)
            }
        }
        return result
    }

    @JvmStatic
    fun getAllAnchors(objList: List<Any>?): List<CategoryAnchorInfo> {
        return if (objList == null || objList.isEmpty()) {
            emptyList()
        } else {
            getAnchorsInRange(objList, 0, objList.size - 1)
        }
    }
}
