/*
 * Answers type, index and range queries over a mixed, untyped recommendation list using runtime
 * type checks. Null, empty or out-of-range input gives an empty list, -1 or null instead of
 * throwing. The bounds-checked accessor getItemAt underlies the span and type predicates, and
 * findTopOne feeds hasBattle. Top-of-list lookups scan only a leading window whose default size
 * comes from RecommendBusinessConfig. Grid-row checks walk backward to the item whose
 * itemSpanIndex is 0 to find where a displayed row begins.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.slide

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.allinone.watch.mainframe.entity.FixedPositionItem
import com.zaltatro.dorvatia.core.modul.livehall.entity.HomeBannerEntity
import com.zaltatro.dorvatia.core.modul.livehall.entity.LiveHallOfficialRecommendListEntity
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendBusinessConfig
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity.RefreshBarEntity
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity.TopOneEntity
import com.zaltatro.dorvatia.allinone.watch.mainframe.entity.IBaseMultiItemEntity

/**
 * 推荐列表数据的类型判断、数据提取与范围查询工具
 */
object RecommendItemHelper {

    // ==================== 基础提取 ====================

    /**
     * 从列表中提取指定范围内的 CategoryAnchorItem
     *
     * @param items 全量数据列表
     * @param startIndex 起始索引（包含）
     * @param endIndex 结束索引（包含）
     * @return 该范围内的 CategoryAnchorItem 列表
     */
    @JvmStatic
    fun getAnchorItemsInRange(
        items: List<Any>?,
        startIndex: Int,
        endIndex: Int
    ): List<CategoryAnchorItem> {
        val result = ArrayList<CategoryAnchorItem>(0)
        // Both bounds are inclusive, and an invalid range is rejected rather than clamped: with 5
        // items, range 3..7 returns an empty list, not items 3 and 4.
        if (items.isNullOrEmpty() || startIndex < 0 || endIndex >= items.size || startIndex > endIndex) {
            return result
        }
        for (i in startIndex..endIndex) {
            // Entries of other types inside the range are skipped, so the result can be shorter
            // than the range or empty.
            items[i].let { if (it is CategoryAnchorItem) result.add(it) }
        }
        return result
    }

    /**
     * 从列表中提取全部 CategoryAnchorItem
     */
    @JvmStatic
    fun getAnchorItems(items: List<Any>?): List<CategoryAnchorItem> {
        if (items.isNullOrEmpty()) return emptyList()
        // The range 0..size-1 always passes the range check here, because the list is known to be
        // non-empty.
        return getAnchorItemsInRange(items, 0, items.size - 1)
    }

    /**
     * 从指定位置开始查找第一个 CategoryBaseInfo 的索引
     *
     * @return 索引值，未找到返回 -1
     */
    @JvmStatic
    fun findBaseInfoIndexFrom(items: List<Any>?, startIndex: Int): Int {
        // A negative start or a start past the end returns -1 without scanning.
        if (items.isNullOrEmpty() || startIndex < 0 || startIndex >= items.size) return -1
        for (i in startIndex until items.size) {
            if (items[i] is CategoryBaseInfo) return i
        }
        return -1
    }

    /**
     * 从列表中查找指定位置上的 CategoryAnchorItem
     *
     * @return 命中返回对象，否则返回 null
     */
    @JvmStatic
    fun getAnchorItemAt(items: List<Any>?, position: Int): CategoryAnchorItem? {
        return getItemAt(items, position) as? CategoryAnchorItem
    }

    /**
     * 安全获取指定位置的 item（越界返回 null）
     */
    @JvmStatic
    fun getItemAt(items: List<Any>?, position: Int): Any? {
        // Null means either a null or empty list or a position outside the indices, so callers
        // cannot tell these cases apart.
        return if (!items.isNullOrEmpty() && position in items.indices) items[position] else null
    }

    // ==================== 顶部固定位置类型查找 ====================

    /**
     * 查找 LiveHallOfficialRecommendListEntity 所在的固定位置索引
     *
     * @param maxPosition 搜索范围上限
     * @return 索引值，未找到返回 -1
     */
    @JvmStatic
    fun findOfficialRecommendIndex(items: List<Any>?, maxPosition: Int = RecommendBusinessConfig.maxOfficialRecommendPosition): Int {
        if (items.isNullOrEmpty()) return -1
        // maxPosition is an exclusive count of leading items: with maxPosition 3, only indices 0,
        // 1 and 2 are examined, and zero or a negative value examines none and returns -1.
        val upperBound = minOf(items.size, maxPosition)
        for (i in 0 until upperBound) {
            if (items[i] is LiveHallOfficialRecommendListEntity) return i
        }
        return -1
    }

    /**
     * 查找 HomeBannerEntity 所在的固定位置索引
     *
     * @param maxPosition 搜索范围上限
     * @return 索引值，未找到返回 -1
     */
    @JvmStatic
    fun findHomeBannerIndex(items: List<Any>?, maxPosition: Int = RecommendBusinessConfig.maxHomeBannerPosition): Int {
        if (items.isNullOrEmpty()) return -1
        val upperBound = minOf(items.size, maxPosition)
        for (i in 0 until upperBound) {
            if (items[i] is HomeBannerEntity) return i
        }
        return -1
    }

    /**
     * 查找 TopOneEntity
     *
     * @param maxPosition 搜索范围上限
     * @return TopOneEntity 对象或 null
     */
    @JvmStatic
    fun findTopOne(items: List<Any>?, maxPosition: Int = RecommendBusinessConfig.findFixedBusinessItemMaxIndex): TopOneEntity? {
        if (items.isNullOrEmpty()) return null
        val upperBound = minOf(items.size, maxPosition)
        for (i in 0 until upperBound) {
            // Returns the first TopOneEntity inside the window, and ignores any later ones.
            items[i].let { if (it is TopOneEntity) return it }
        }
        return null
    }

    // ==================== 玩法判断 ====================

    /**
     * 顶部玩法判断
     * 依靠 TopOneEntity 的存在且其 battleEntity 含有 moduleEntitys 来判断
     */
    @JvmStatic
    fun hasBattle(items: List<Any>?): Boolean {
        val topOne = findTopOne(items) ?: return false
        // Only a non-null moduleEntitys counts, so an empty collection there still reports a
        // battle; the search uses findTopOne's default window.
        return topOne.battleEntity?.moduleEntitys != null
    }

    // ==================== 布局辅助 ====================

    /**
     * 根据 item 类型返回对应的 GridLayoutManager span size
     *
     * - 非 CategoryBaseInfo 或需填满整行的 CategoryBaseInfo → defaultSpanCount
     * - 其余 CategoryBaseInfo → 占1列
     *
     * @param defaultSpanCount 默认的 span count
     */
    @JvmStatic
    fun getSpanSize(items: List<Any>?, position: Int, defaultSpanCount: Int): Int {
        // Example with defaultSpanCount 2: a CategoryBaseInfo that is not fill-in-line takes 1
        // column, while a filling one, any other type, or an out-of-range position takes all 2.
        return when (val item = getItemAt(items, position)) {
            is CategoryBaseInfo -> if (item.isItemFillInLine) defaultSpanCount else 1
            else -> defaultSpanCount
        }
    }

    /**
     * 判断指定位置的 item 是否非 CategoryBaseInfo
     */
    @JvmStatic
    fun isNotBaseInfoAt(items: List<Any>?, position: Int): Boolean {
        // An out-of-range position also returns true, because null is not a CategoryBaseInfo.
        return getItemAt(items, position) !is CategoryBaseInfo
    }

    /**
     * 安全获取指定位置的 item 的 itemSpanIndex
     */
    @JvmStatic
    fun getItemSpanIndexAt(items: List<Any>?, position: Int): Int {
        val item = getItemAt(items, position)
        // Non-CategoryBaseInfo items and out-of-range positions report span index 0.
        return if (item is CategoryBaseInfo) item.itemSpanIndex else 0
    }

    /**
     * 判断指定位置的 item 是否为 CategoryBaseInfo
     */
    @JvmStatic
    fun isBaseInfoAt(items: List<Any>?, position: Int): Boolean {
        return getItemAt(items, position) is CategoryBaseInfo
    }

    /**
     * 判断指定位置所在行是否为列表首行，且首项为 CategoryBaseInfo
     */
    @JvmStatic
    fun isRowStart(items: List<Any>?, position: Int): Boolean {
        // True only when the row holding position begins at index 0 and index 0 is a
        // CategoryBaseInfo.
        return findRowStart(items, position) == 0 && isBaseInfoAt(items, 0)
    }

    /**
     * 查找当前 GridItem 所在显示行的起始索引
     */
    private fun findRowStart(items: List<Any>?, position: Int): Int {
        // Walks backward from position; for example, if indices 4, 5 and 6 have span indices 0, 1
        // and 2, a start at 6 returns 4.
        var index = position
        while (index >= 0) {
            val item = getItemAt(items, index)
            // Out-of-range indices and items that are not IBaseMultiItemEntity are passed over, so
            // the walk continues toward index 0 and returns -1 if no row start exists.
            if (item is IBaseMultiItemEntity && item.itemSpanIndex == 0) {
                return index
            }
            index--
        }
        return -1
    }

    /**
     * 判断指定位置所在行的前一个 item 是否为非真实位置的固定 item（RefreshBarEntity 除外）。
     * 按所在行的起始索引回看，而非 position - 1。
     */
    @JvmStatic
    fun isPrecededByFloatingItem(items: List<Any>?, position: Int): Boolean {
        if (position <= 0) return false
        val rowStart = findRowStart(items, position)
        // A row start of 0 has no predecessor, and -1 means no row start was found; both return
        // false.
        if (rowStart <= 0) return false
        val previousItem = getItemAt(items, rowStart - 1)
        // The item counts only if it is a FixedPositionItem that is not at its real position and
        // is not a RefreshBarEntity.
        return previousItem is FixedPositionItem && !previousItem.isFixedRealPosition && previousItem !is RefreshBarEntity
    }

}
