/*
 * Reads the follow-list feature switches once from FAConstant, caches them, and sends follow-list
 * statistics events. The recommend, reward, enter-room and intimacy style switches all require the
 * main style switch. The subscribe-related switches all require the subscribe main switch, so a
 * false main value turns its whole group off. Exposure reporting walks the visible range of a
 * RecyclerView and sends each id as a show event only once, until clearShownRooms empties the
 * shared set. When the global-table switch is on, it also adds the rows from the top through the
 * last visible one to RecommendRoomExpoCache.
 */
package com.zaltatro.dorvatia.follow.helper

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RecommendRoomExpoEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RecommendRoomExpoCache
import com.zaltatro.dorvatia.core.common.helper.HomeDataHelper
import com.zaltatro.dorvatia.modul.mainframe.question.RecommendJsonEntity

object FollowListHelper {

    /**
     * Each switch is a lazy value, so its config is read on first access and the result then stays
     * fixed while this object lives; config changes made after that are not seen.
     */
    private val mainEnableLazy = lazy { FAConstant.followListStyleOptimizeMain() }
    private val mMainEnable by mainEnableLazy
    private val recommendEnableLazy = lazy { mMainEnable && FAConstant.followListStyleOptimizeRecommend() }
    private val mRecommendEnable by recommendEnableLazy
    private val rewardEnableLazy = lazy { mMainEnable && FAConstant.followListStyleOptimizeReward() }
    private val mRewardEnable by rewardEnableLazy
    private val enterRoomEnableLazy = lazy { mMainEnable && FAConstant.followListStyleOptimizeEnterRoom() }
    private val mEnterRoomEnable by enterRoomEnableLazy
    private val intimacyEnableLazy = lazy { mMainEnable && FAConstant.followListStyleOptimizeIntimacy() }
    private val mIntimacyEnable by intimacyEnableLazy
    private val tagFixEnableLazy = lazy { FAConstant.followListStyleOptimizeTagFix() }
    val tagFixEnable by tagFixEnableLazy

    private val subscribeMainEnableLazy = lazy { FAConstant.followListSubscribeMain() }
    private val mSubscribeMainEnable by subscribeMainEnableLazy

    private val subscribeEnableLazy = lazy { mSubscribeMainEnable && FAConstant.followListSubscribeEntrance() }
    private val mSubscribeEnable by subscribeEnableLazy
    private val recallEnableLazy = lazy { mSubscribeMainEnable && FAConstant.followListSubscribeRecall() }
    private val mRecallEnable by recallEnableLazy
    private val subscribeHomeEnableLazy = lazy { mSubscribeMainEnable && FAConstant.followListSubscribeHomeAlert() }
    private val mSubscribeHomeEnable by subscribeHomeEnableLazy
    private val callbackStarWidgetEnableLazy = lazy { mSubscribeMainEnable && FAConstant.followListCallbackStarWidget() }
    private val mCallbackStarWidgetEnable by callbackStarWidgetEnableLazy

    @JvmStatic
    val isRecommendEnabled: Boolean
        get() = mRecommendEnable

    @JvmStatic
    val isRewardEnabled: Boolean
        get() = mRewardEnable

    @JvmStatic
    val isEnterRoomEnabled: Boolean
        get() = mEnterRoomEnable

    @JvmStatic
    val isIntimacyEnabled: Boolean
        get() = mIntimacyEnable

    @JvmStatic
    val isSubscribeEnabled: Boolean
        get() = mSubscribeEnable

    @JvmStatic
    val isRecallEnabled: Boolean
        get() = mRecallEnable

    @JvmStatic
    val isSubscribeHomeEnabled: Boolean
        get() = mSubscribeHomeEnable

    @JvmStatic
    val isCallbackStarWidgetEnabled: Boolean
        get() = mCallbackStarWidgetEnable

    /** 已上报过曝光的主播 kugouId */
    private val shownRoomIds = HashSet<Long>()

    /**
     * Empties the set of ids already reported as shown, so the next exposure pass reports those
     * ids again.
     */
    @JvmStatic
    fun clearShownRooms() {
        shownRoomIds.clear()
    }

    /**
     * The sections of the follow list that are on screen now.
     */
    @JvmStatic
    fun getVisibleSections(dataList: List<Any>?, layoutManager: LinearLayoutManager): List<HomeDataHelper.SectionItem> {
        // Returns an empty list when the data is null or empty; otherwise it keeps only
        // CategoryAnchorInfo rows whose views pass HomeDataHelper.isItemVisible, in position
        // order.
        val items = ArrayList<HomeDataHelper.SectionItem>()
        if (dataList.isNullOrEmpty()) {
            return items
        }
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // The visible range can run past the data, or be -1..-1 when nothing is laid out, so
        // negative positions are skipped and the loop stops at the data size; with 5 items and a
        // range of 3..7, only positions 3 and 4 are checked.
        for (pos in first..last) {
            if (pos < 0) continue
            if (pos >= dataList.size) break
            val obj = dataList[pos] as? CategoryAnchorInfo ?: continue
            if (HomeDataHelper.isItemVisible(layoutManager.findViewByPosition(pos))) {
                // Recommended rows are passed with 2 and other rows with 1, together with the
                // adapter position and the recommend source.
                items.add(HomeDataHelper.SectionItem(obj.roomId, "", obj.userId, pos,
                        if (obj.isRecommendData) 2 else 1, obj.recommendSource))
            }
        }
        return items
    }

    /**
     * Sends one click event with the kugouId as a string.
     */
    fun reportRecommendClick(kugouId: Long) {
        StatisticsEvents.onEvent(AppFacade.getApplication() as Context, "fx_followlist_recommend_click", kugouId.toString())
    }

    /**
     * Does nothing for a null view, null or empty data, a layout manager that is not a
     * LinearLayoutManager, or an empty visible range; any Throwable in the pass is caught and
     * printed rather than thrown to the caller.
     */
    fun reportRecommendExposure(recyclerView: RecyclerView?, dataList: List<CategoryAnchorInfo>?, isFirstRequest: Boolean) {
        try {
            if (recyclerView != null && dataList != null && dataList.isNotEmpty()) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager !is LinearLayoutManager) {
                    return
                }
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                // Both positions are -1 when no item is laid out, and this check covers that case.
                if (first > last || last < 0) {
                    return
                }
                var index = first
                // Walks first through last inclusive and skips indexes outside the data; each
                // kugouId goes through reportRecommendShow, which drops ids already sent, so with
                // first=2 and last=4 rows 2, 3 and 4 are reported.
                while (true) {
                    if (index >= 0 && index < dataList.size) {
                        val kugouId = dataList[index].kugouId
                        this.reportRecommendShow(kugouId, isFirstRequest)
                    }
                    if (index == last) {
                        break
                    }
                    ++index
                }
                // 从列表头部到最后一个可见项都写入全局曝光表
                val tempList = java.util.ArrayList<CategoryAnchorInfo>(0)
                // This pass starts at 0 rather than at first, so rows above the screen are
                // included as well; with last=4 and 10 items, rows 0 to 4 (five rows) are
                // collected.
                var position = 0
                while (true) {
                    if (position >= 0 && position < dataList.size) {
                        tempList.add(dataList[position])
                    }
                    if (position == last) {
                        break
                    }
                    ++position
                }
                this.putExpoRoomsToGlobalList(tempList, RecommendRoomExpoCache.SOURCE_FOLLOW_LIST)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * The first call for an id records it and sends the show event with "1" when the flag is true
     * and "2" otherwise; later calls for the same id send nothing until clearShownRooms runs.
     */
    private fun reportRecommendShow(roomId: Long, filloff: Boolean) {
        if (!shownRoomIds.contains(roomId)) {
            shownRoomIds.add(roomId)
            StatisticsEvents.onEvent(AppFacade.getApplication() as Context, "fx_followlist_recommend_show", roomId.toString(), if (filloff) "1" else "2")
        }
    }

    private fun putExpoRoomsToGlobalList(recommendList: List<CategoryAnchorInfo>?, sourceType: Int) {
        // Skipped entirely when the list is null or empty, or when the global-table switch is off.
        if (recommendList != null && recommendList.isNotEmpty() && sUseGlobalTableEnable) {
            // Nicknames are collected only when logging is enabled, and they are logged in one
            // line after the loop.
            val debug = AppLog.isLoggable()
            val tempList = java.util.ArrayList<String>(0)
            for (roomInfo in recommendList) {
                // Rows without a positive roomId or with a null or empty recomJson are skipped.
                if (roomInfo.roomId <= 0L) {
                    continue
                }
                val jsonStr = roomInfo.recomJson
                if (jsonStr == null || jsonStr.isEmpty()) {
                    continue
                }
                // A null parse result, or an empty recom_id or page_id, means the row is not added
                // to the cache.
                val entity = JsonUtils.fromJson(jsonStr, RecommendJsonEntity::class.java)
                if (entity != null) {
                    val recomId = entity.recom_id
                    if (recomId.isNullOrEmpty()) {
                        continue
                    }
                    val pageId = entity.page_id
                    if (pageId.isNullOrEmpty()) {
                        continue
                    }
                    // The cache entry identifies the room by page_id, by roomId as a string, and
                    // by the given source type.
                    val expoEntity = RecommendRoomExpoEntity(entity.page_id, roomInfo.roomId.toString(), sourceType)
                    RecommendRoomExpoCache.getInstance().addExpoRoom(expoEntity)
                    if (debug) {
                        tempList.add(roomInfo.getNickName())
                    }
                }
            }
            if (debug) {
                AppLog.debug("putExpoRoom2GlobalList $tempList")
            }
        }
    }

    /**
     * Sends the booking tips show event with the kugouId as a string.
     */
    fun reportBookingTipsShow(kugouId: Long) {
        StatisticsEvents.onEvent(AppFacade.getApplication() as Context, "fx_booking_tips_show", kugouId.toString())
    }

    /**
     * Sends the click event with the target kugouId and the star status, both as strings.
     */
    fun reportRebookingTipsClick(targetKugouId: Long, starStatus: Int) {
        StatisticsEvents.onEvent(AppFacade.getApplication() as Context, "fx_rbooking_tips_click", targetKugouId.toString(), starStatus.toString())
    }

    /**
     * Although it is declared after the methods, this switch is lazy, so its config is first read
     * when putExpoRoomsToGlobalList gets a non-empty list.
     */
    private val useGlobalTableEnableLazy = lazy { FAConstant.isRecommendListUseGlobalTableEnabled() }
    private val sUseGlobalTableEnable by useGlobalTableEnableLazy
}
