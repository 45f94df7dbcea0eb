/*
 * Routes taps on dynamics items to a full-screen pager, a single dynamic page, a full detail page,
 * a highlight player or the dynamics tab activity. openFullScreenDynamics and openDynamicDetail
 * first check the list and index. openFullScreenDynamics then chooses by contentType, and
 * openDynamicDetail chooses by HotTabConfig.isListEnabled. When the list switch is off,
 * routeItemClick dispatches by content type to jumpToDynamic, openDynamicsDetailPage or
 * handleHighLightClick. startDynamicsActivity hands the first page of items to the started screen
 * through the shared in-memory cachedItems list and a bundle flag, and that screen can then read
 * it with getCachedItems and empty it with clearCachedItems.
 */
package com.zaltatro.allinone.watch.dynamic.config

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams
import com.zaltatro.allinone.watch.dynamic.helper.DynamicDetailNavigator
import com.zaltatro.allinone.watch.dynamic.helper.DynamicEventHelper
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity.DynamicsItem
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity.StarInfo
import com.zaltatro.dorvatia.router.FARouterManager

object DynamicsRouter {

    /** 缓存的列表数据，使用后应及时清空 */
    private var cachedItems: MutableList<DynamicsItem>? = null

    /**
     * A plain annotation that only marks the folder parameter and does not restrict its values, so
     * any Int compiles there. The constants are the values sent as key_from.
     */
    annotation class Source {
        companion object {
            const val HOT_DYNAMIC = 1
            const val HOT_SECONDARY_PAGE = 2
            const val FROM_SEARCH = 6
            const val HOME_LIST_LABEL = 8
        }
    }

    /**
     * 展示热门动态组件
     */
    @JvmStatic
    fun openDynamicList(context: Context?, title: String?, list: List<DynamicsItem>?) {
        // Always tagged FROM_SEARCH. A non-empty list reaches the started screen as its first page
        // through cachedItems.
        startDynamicsActivity(context, Source.FROM_SEARCH, title, list)
    }

    @JvmStatic
    fun openDynamicListAt(context: Context?, list: List<DynamicsItem>?, index: Int) {
        // Passes position 1 and no item view. With the list switch off this falls back to per-type
        // routing, otherwise the full-screen pager opens at index.
        openDynamicDetail(context, Source.FROM_SEARCH, list, index, 1, null)
    }

    /**
     * 全屏播放动态
     *
     * @param list 动态列表
     * @param position 被点击动态所在的列表位置
     */
    @JvmStatic
    fun openFullScreenDynamics(
        context: Context,
        list: List<DynamicsItem>?,
        position: Int,
        source: Int,
        isHotTabEnabled: Int
    ) {
        // A null or empty list is dropped silently, while a position at or past the end shows a
        // toast instead.
        if (list == null || list.isEmpty()) {
            return
        } else if (position >= list.size || list[position] == null) {
            FxToast.show(context, "该动态不存在", 0, 1)
            return
        }
        val item = list[position]
        val contentType = item.contentType
        // Content types 1, 3, 5, 10, 11 and 13 open the full-screen pager. Every other type goes
        // to the single dynamic page through jumpToDynamic.
        if (contentType == 1
            || contentType == 3
            || contentType == 5
            || contentType == 13
            || contentType == 10
            || contentType == 11
        ) {
            // fromList is created empty, and the same instance goes to buildParamsFromList and
            // then to showDynamicsFullScreen, so whatever the builder puts into it is exactly what
            // the full-screen screen receives.
            val fromList: MutableList<DynamicsItem> = ArrayList()
            val params = FullScreenActivityParams.buildParamsFromList(
                list[position],
                list,
                0,
                source,
                0,
                0,
                fromList,
            )
            // The params source is overwritten with isHotTabEnabled after building, so the source
            // argument reaches only the builder call.
            params.starKugouId = item.kugouId
            params.source = isHotTabEnabled
            DorvatiaRouter.showDynamicsFullScreen(context, fromList, params)
        } else {
            jumpToDynamic(context, list[position])
        }
    }

    // ==================== Tab 首页相关 ====================

    /**
     * 打开热门页（默认入口）
     */
    @JvmStatic
    fun openDefaultDynamics(context: Context?) {
        startDynamicsActivity(context, Source.HOT_SECONDARY_PAGE)
    }

    /**
     * 打开动态 Tab Activity
     *
     * @param context 上下文
     * @param folder 来源类型，见 [Source]
     * @param title 标题
     * @param items 预加载的第一页数据（可选）
     */
    @JvmStatic
    fun startDynamicsActivity(
        context: Context?,
        @Source folder: Int = Source.HOT_SECONDARY_PAGE,
        title: String? = "",
        items: List<DynamicsItem>? = emptyList(),
    ) {
        // A null context makes the whole call a no-op, and the cache is left untouched.
        context ?: return
        val bundle = Bundle().apply {
            // The title is put only when non-empty, so both the default empty title and null leave
            // the key absent.
            if (title.isNullOrEmpty().not()) {
                putString("key_activity_title", title)
            }
            // With null or no items, the cache is not touched and the use-cache flag key is absent
            // from the bundle.
            if (!items.isNullOrEmpty()) {
                putBoolean("key_use_cache_first_page_data", true)
                // Reuses the existing list by clearing it, or creates it on first use. Either way
                // cachedItems ends up holding exactly these items, and any reference earlier
                // returned by getCachedItems sees the new contents.
                cachedItems?.clear() ?: run {
                    cachedItems = mutableListOf<DynamicsItem>()
                }
                cachedItems?.addAll(items)
            }
            putInt("key_from", folder)
        }
        // The cache is filled before the start call, so it is already in place when the target
        // reads it.
        FARouterManager.getInstance()
            .startActivity(context, 797320197, bundle)
    }

    /**
     * 获取缓存的列表数据
     */
    @JvmStatic
    fun getCachedItems(): List<DynamicsItem>? = cachedItems

    /**
     * 清空缓存数据
     */
    @JvmStatic
    fun clearCachedItems() {
        // Empties the list but keeps the instance, so getCachedItems afterwards returns an empty
        // list. It returns null only if nothing was ever cached.
        cachedItems?.clear()
    }

    /**
     * 展示热门动态组件
     * @param list    动态列表
     * @param index   列表下标
     */
    @JvmStatic
    fun openDynamicDetail(
        context: Context?,
        fromType: Int,
        list: List<DynamicsItem>?,
        index: Int,
        position: Int,
        itemView: View?,
    ) {
        // Returns without action for a null context, for a null or empty list, or for an index
        // outside 0 until size.
        context ?: return
        if (list.isNullOrEmpty()) return
        if (index < 0 || index >= list.size) return
        // When the list switch is on, fromType, index and position go only into the pager params.
        if (!HotTabConfig.isListEnabled()) {
            routeItemClick(context, list, index, itemView)
        } else {
            DorvatiaRouter.showDynamicsFullScreen(
                context,
                list,
                FullScreenActivityParams.create(fromType, index, position, 0, 0)
            )
        }
    }

    /** 跳转到用户动态 */
    private fun jumpToDynamic(context: Context, item: DynamicsItem?) {
        if (item == null) {
            return
        }
        // The star id comes from starInfo when present, otherwise from the item's own kugouId. A
        // missing starInfo is replaced by a fresh StarInfo that holds only that id.
        val starId = if (item.starInfo != null) {
            item.starInfo.kugouId
        } else {
            item.kugouId
        }
        val starInfo = item.starInfo
            ?: StarInfo().apply {
                this.kugouId = starId
            }
        // The self flag compares the logged-in user's kugouId with starId. The value 14 here is
        // the same one used for eventPageId and the detail-page call.
        DynamicDetailNavigator.openDynamicDetail(
            context,
            14,
            item,
            starInfo,
            GlobalUser.getKugouId() == starId,
            false,
            0,
        )
    }

    /**
     * Computed on every read rather than stored.
     */
    private val eventPageId: Int
        get() = DynamicEventHelper.getEventPageId(14)

    private fun routeItemClick(
        context: Context,
        list: List<DynamicsItem>,
        index: Int,
        itemView: View?,
    ) {
        val item = list[index]
        // Only content types 1, 3 and 5 do anything. Any other type makes the click a no-op.
        when (item.contentType) {
            1 -> jumpToDynamic(context, item)

            3 -> openDynamicsDetailPage(
                context,
                item,
                list
            )

            5 -> handleHighLightClick(
                context,
                item,
                list
            )

            else -> {}
        }
    }

    /** 打开动态全量详情页 */
    private fun openDynamicsDetailPage(
        context: Context,
        item: DynamicsItem?,
        list: List<DynamicsItem>,
    ) {
        item ?: return
        // Needs an Activity context. From any other context the call returns without opening
        // anything.
        if (context !is Activity) return
        val starId = if (item.starInfo != null) {
            item.starInfo.kugouId
        } else {
            item.kugouId
        }
        val starInfo = item.starInfo
            ?: StarInfo().apply {
                this.kugouId = starId
            }
        val isSelf = GlobalUser.getKugouId() == starId
        // The detail entity carries every item of the list, not just the tapped one, into
        // updateDynamicsItem.
        val entity = DynamicsDetailEntity().apply {
            this.list.addAll(list)
        }
        FactoryProvider.getInstance().getDynamicsManager().updateDynamicsItem(
            context,
            item,
            isSelf,
            starInfo,
            entity,
            14,
            true,
        )
    }

    private fun handleHighLightClick(
        context: Context,
        item: DynamicsItem?,
        list: List<DynamicsItem>,
    ) {
        item ?: return
        // Without highDetail the click does nothing, and the click event at the end is not logged
        // either.
        var highDetail = item.highDetail ?: return
        val starInfo = item.starInfo

        // Type 4 uses the star's userId, or 0 when starInfo is null. Otherwise the scroll switch
        // picks between the list player and the single player.
        if (highDetail.vlogEventType == 4) {
            //跳转到mv
            DorvatiaRouter.showMvPlayForUser(
                context,
                highDetail.mvOriginId,
                starInfo?.userId ?: 0L
            )
        } else if (FAConstant.isHighLightScrollEnabled()) {
            openHighLightList(context, item, list)
        } else {
            // 打开单个播放全屏界面
            DorvatiaRouter.showHighLightPlayDefault(context, item, starInfo, null)
        }
        // The click event is logged after any of the three branches.
        DynamicEventHelper.onEvent(
            context,
            "fx_dynamics_content_click",
            FAConstant.getDynamicPlayType(),
            item,
            eventPageId,
        )
    }


    private fun openHighLightList(
        context: Context,
        item: DynamicsItem,
        list: List<DynamicsItem>,
    ) {
        // Keeps only type-5 items that have highDetail with vlogEventType other than 4. This is
        // the same rule that brought the tapped item here, so indexOf finds it. For example, in
        // [type 1, type 5, type 5 with vlog 4, tapped type 5] the result has two items and the
        // index is 1.
        val sResult = list
            .filter {
                it.contentType == 5 && it.highDetail != null && it.highDetail.vlogEventType != 4
            }
        val result = ArrayList(sResult)
        DorvatiaRouter.showHighLightListPlay(
            context,
            result,
            result.indexOf(item),
            null,
            true
        )
    }
}
