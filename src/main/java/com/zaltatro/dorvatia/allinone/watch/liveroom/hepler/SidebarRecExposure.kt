/*
 * Reports exposure of the anchor rooms shown in a sliding list, through two separate paths.
 * reportExposure reads the visible range from the GridLayoutManager, sends a BiStatistics event
 * for each visible view-type-11 anchor entity not reported in the preceding call, and may start a
 * SlideRoomMonitor. reportBiExposure walks the same range but checks against the room-id set held
 * by BiReporter, sending one room exposure per new room. Both count positions from the position
 * the adapter gives for view type 11.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MoreSlideTabAnchorLoginEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BaseRoomBiExtra
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.ui.MoreSlideTabAdapterV2

/**
 * 侧边栏推荐的曝光统计
 */
class SidebarRecExposure {
    private var context: Context? = null
    private var adapter: MoreSlideTabAdapterV2? = null
    /**
     * Room ids reported by the previous reportExposure call; it is replaced wholesale at the end
     * of each call, so a room is skipped only if it was reported in the call just before.
     */
    private val exposedRoomIds: MutableList<Long> = java.util.ArrayList()

    fun reportExposure(
        context: Context,
        adapter: MoreSlideTabAdapterV2,
        layoutManager: GridLayoutManager?
    ) {
        val layoutManager = layoutManager ?: return
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        // Collects only the rooms reported in this pass; it shadows the field until the swap at
        // the end.
        val exposedRoomIds: MutableList<Long> = java.util.ArrayList<Long>()
        this.context = context
        this.adapter = adapter
        // An inverted range is skipped; a -1..-1 range (RecyclerView.NO_POSITION) still enters the
        // loop but fails the i >= 0 check below.
        if (adapter.itemCount > 0 && firstVisiblePosition <= lastVisiblePosition) {
            for (i in firstVisiblePosition..lastVisiblePosition) {
                if (i >= 0 && i < adapter.itemCount && adapter.getItemViewType(i) == 11 && adapter.getItemAt(
                        i
                    ) is MoreSlideTabAnchorLoginEntity
                ) {
                    val baseEntity = adapter.getItemAt(i) as MoreSlideTabAnchorLoginEntity
                    if (!this.exposedRoomIds.contains(baseEntity.getRoomId())) {
                        exposedRoomIds.add(baseEntity.getRoomId())
                        val map: HashMap<String?, String> = HashMap<String?, String>()
                        map.put("aid", baseEntity.getKugouId().toString() + "")
                        map.put("rid", baseEntity.getRoomId().toString() + "")
                        // 1-based index within the block: if the type-11 origin is position 3, the
                        // item at 5 is reported as 3.
                        val iX = i - getSlideItemPosition(adapter) + 1
                        BiStatistics.onEvent(
                            context,
                            "fx_room_right_sidebar_rec_exposure",
                            baseEntity.source.toString() + "",
                            iX.toString() + "",
                            map
                        )
                        // Runs only when the newly reported room is the last visible one and the
                        // offline filter is on; a fresh monitor with its own state is created each
                        // time.
                        if (FAConstant.isLiveRoomOfflineFilterEnabled() && i == lastVisiblePosition) {
                            SlideRoomMonitor().start(
                                this.context,
                                this.adapter,
                                layoutManager
                            )
                        }
                    }
                }
            }
        }
        this.exposedRoomIds.clear()
        this.exposedRoomIds.addAll(exposedRoomIds)
    }

    /**
     * Origin for the reported positions in both exposure methods.
     */
    private fun getSlideItemPosition(adapter: MoreSlideTabAdapterV2): Int {
        return adapter.findPositionByViewType(11)
    }

    /**
     * 上报侧边栏房间的曝光
     */
    fun reportBiExposure(
        adapter: MoreSlideTabAdapterV2,
        layoutManager: GridLayoutManager?
    ) {
        val layoutManager = layoutManager ?: return
        val slideItemPosition = getSlideItemPosition(adapter)
        // A negative position means the adapter has no type-11 origin, so nothing is reported.
        if (slideItemPosition < 0) return

        var firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        var lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        // A -1 at either end (RecyclerView.NO_POSITION) means nothing is laid out yet.
        if (firstVisiblePosition < 0 || lastVisiblePosition < 0) return

        var count = 0
        // One extra object is reused for every room in this pass; its room-specific fields are
        // overwritten before each report.
        val extra = BaseRoomBiExtra().apply {
            this.setFeatureItem(false)
            this.listPageType = "other"
        }
        while (firstVisiblePosition <= lastVisiblePosition && firstVisiblePosition < adapter.itemCount) {
            if (adapter.getItemViewType(firstVisiblePosition) == 11 &&
                adapter.getItemAt(firstVisiblePosition) is MoreSlideTabAnchorLoginEntity
            ) {
                val entity = adapter.getItemAt(firstVisiblePosition) as MoreSlideTabAnchorLoginEntity
                // 0-based offset, unlike reportExposure: origin at 3 and item at 5 gives 2.
                val realPosPlus1 = firstVisiblePosition - slideItemPosition

                // The set lives in BiReporter and gets the room right after each report, so the
                // check spans calls and any other users of that set.
                if (!BiReporter.getExposedRoomIds().contains(entity.getRoomId())) {
                    val baseInfo = toCategoryInfo(entity)
                    extra.liveCast = baseInfo.liveCast
                    extra.roomCast = baseInfo.roomCast
                    extra.recomJson = baseInfo.recomJson
                    extra.setSignType(baseInfo.signType)
                    BiReporter.reportRoomExpo("right_sidebar", baseInfo, realPosPlus1, extra)
                    BiReporter.getExposedRoomIds().add(entity.getRoomId())
                    count++
                }
            }
            firstVisiblePosition++
        }
        AppLog.debug(BiReporter.TAG, "侧边栏 onBiRoomExpo->$count")
    }

    /**
     * For null or any other type the ids and casts stay 0 and recomJson null. The Long roomId is
     * narrowed with toInt, and tags are set only when non-empty, otherwise the info keeps its own
     * default.
     */
    private fun toCategoryInfo(base: BaseEntity?): CategoryAnchorInfo {
        val tags = if (base is MoreSlideTabAnchorLoginEntity) base.tags else null
        var liveCast = 0
        var roomCast = 0
        var kugouId: Long = 0
        var roomId: Long = 0
        var recomJson: String? = null
        if (base is MoreSlideTabAnchorLoginEntity) {
            liveCast = base.liveCast
            roomCast = base.roomCast
            kugouId = base.kugouId
            roomId = base.roomId
            recomJson = base.recomJson
        }
        val info = CategoryAnchorInfo()
        if (tags != null && !tags.isEmpty()) info.tags = tags
        info.roomId = roomId.toInt()
        info.kugouId = kugouId
        info.liveCast = liveCast
        info.roomCast = roomCast
        info.recomJson = recomJson
        return info
    }
}
