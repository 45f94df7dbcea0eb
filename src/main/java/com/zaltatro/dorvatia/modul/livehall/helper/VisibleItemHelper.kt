/*
 * Reads windows of a mixed RecyclerView data list, mostly bounded by a layout manager's visible
 * positions, and turns the CategoryAnchorInfo entries in them into the records other modules ask
 * for: room references, playlist items, preload items, section items, kugou ids and base infos.
 * Every function returns an empty result or false for a null or empty list. Those taking an index
 * range clip it to the list, skipping negative positions and stopping at the end, so callers can
 * pass raw layout positions. Several also leave out anchors flagged offline, in PK or as
 * voice-room casts. The object keeps no state between calls.
 */
package com.zaltatro.dorvatia.modul.livehall.helper

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.OfflineStarEntranceEntity
import com.zaltatro.dorvatia.core.common.helper.HomeDataHelper
import com.zaltatro.dorvatia.core.common.helper.ListHelper
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowTitleEntity
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.CategoryViewHolder
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemView
import com.zaltatro.dorvatia.modul.playlist.exposure.ExposureHelper
import com.zaltatro.dorvatia.modul.playlist.preloading.PreloadItem

import kotlin.jvm.JvmStatic

object VisibleItemHelper {

    /**
     * 获取可视化范围的RoomRef
     */
    @JvmStatic
    fun getVisibleRoomRefs(list: List<Any>?, layoutManager: GridLayoutManager?): List<ListHelper.Item> {
        val refs = ArrayList<ListHelper.Item>()
        if(list.isNullOrEmpty() || layoutManager == null){
            return refs
        }
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        // The window is centered on the first visible position,
        // RemoteConfig.getRequestSongnameSize() items each way, and clamped to the list, so first
        // visible 2 with size 5 in a 20-item list gives 0..7.
        var startPosition = firstVisiblePosition - RemoteConfig.getRequestSongnameSize()
        startPosition = Math.max(startPosition,0)
        var endPosition = firstVisiblePosition + RemoteConfig.getRequestSongnameSize()
        endPosition = Math.min(endPosition,list.size-1)
        for (pos in startPosition..endPosition){
            val obj = list[pos]
            // Only anchors with a positive room id produce a ListHelper.Item built from kugouId
            // and roomId.
            if (obj is CategoryAnchorInfo && obj.roomId > 0) {
                refs.add(ListHelper.Item(obj.kugouId,obj.roomId))
            }
        }
        return refs
    }

    /**
     * 获取FollowTitleEntity
     */
    @JvmStatic
    fun getFollowTitle(list: List<Any>?): FollowTitleEntity? {
        if (list.isNullOrEmpty()) {
            return null
        }
        // Only index 0 is examined, so a FollowTitleEntity at any other position is not found and
        // null is returned.
        return list[0] as? FollowTitleEntity
    }

    /**
     * 判断位置是否是CategoryAnchorInfo
     */
    @JvmStatic
    fun isAnchorAt(list: List<Any>?, position: Int): Boolean{
        // Positions outside the list, including negative ones, answer false instead of throwing,
        // and the two checks below use the same guard.
        if(list.isNullOrEmpty() || position <0 || position >= list.size){
            return false
        }
        return list[position] is CategoryAnchorInfo
    }

    /**
     * 判断位置是否是OfflineStarEntranceEntity
     */
    @JvmStatic
    fun isOfflineStarAt(list: List<Any>?, position: Int): Boolean{
        if(list.isNullOrEmpty() || position <0 || position >= list.size){
            return false
        }
        return list[position] is OfflineStarEntranceEntity
    }

    /**
     * 判断FollowTitle是否有排序
     */
    @JvmStatic
    fun hasSortDescAt(list: List<Any>?, position: Int): Boolean{
        if(list.isNullOrEmpty() || position <0 || position >= list.size){
            return false
        }
        val obj = list[position]
        // True only for a FollowTitleEntity whose sortDesc is non-empty, so the default empty
        // string answers false.
        if (obj is FollowTitleEntity) {
            obj.sortDesc?.let {
                return it.isNotEmpty()
            }
        }
        return false
    }

    /**
     * 刷新可见CategoryViewHolder
     */
    @JvmStatic
    fun refreshVisibleCategoryHolders(recyclerView: RecyclerView?, list: List<Any>?){
        if (recyclerView == null || list.isNullOrEmpty()) {
            return
        }
        // Only LinearLayoutManager and its subclasses, GridLayoutManager among them, are handled,
        // and any other layout returns without refreshing.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val start = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()
        // A position of -1, meaning no visible item, is skipped, and the first position past the
        // list end ends the method because later positions are past it too.
        for (pos in start..end){
            if (pos < 0) {
                continue
            }
            if (pos >= list.size) {
                return
            }
            val innerObj = list[pos]
            if (innerObj is CategoryBaseInfo){
                // Only holders currently bound as CategoryViewHolder are refreshed, directly
                // through bindBaseInfo with the item at that position.
                val visibleHolder = recyclerView.findViewHolderForAdapterPosition(pos)
                if (visibleHolder is CategoryViewHolder) {
                    visibleHolder.bindBaseInfo(innerObj)
                }
            }
        }
    }

    /**
     * 获取播放项
     */
    @JvmStatic
    fun getPlaylistItems(layoutManager: LinearLayoutManager?, dataList: List<Any>?, startIndex: Int, endIndex: Int): List<PlaylistItemInfo>{
        val itemList = ArrayList<PlaylistItemInfo>()
        if (layoutManager == null || dataList.isNullOrEmpty()) {
            return itemList
        }
        // 遍历view
        if (startIndex <= endIndex) {
            var spanIndex = 0
            for (index in startIndex..endIndex) {
                // The span index is threaded through ExposureHelper.adjustSpanIndex for every
                // index in the range, even ones later skipped, and the value reached at an item's
                // index is stored in its spanIndex.
                spanIndex = ExposureHelper.adjustSpanIndex(layoutManager, spanIndex, index)
                if (index < 0) {
                    continue
                }
                if (index >= dataList.size) {
                    break
                }
                val obj = dataList[index]
                if (obj is CategoryAnchorInfo) {
                    // Offline anchors and voice-room casts never become playlist items.
                    if (obj.isOffLine || obj.isRoomCastOfVoiceRoom){
                        continue
                    }
                    // Only positions whose view is currently laid out and is a PlaylistItemView
                    // are included, so positions off screen return null and are skipped.
                    val itemView = layoutManager.findViewByPosition(index)
                    if (itemView is PlaylistItemView){
                        val itemInfo = PlaylistItemInfo()
                        // pc直播type=1，否则type=2
                        itemInfo.liveType = if (obj.isLivingPc) 1 else 2
                        itemInfo.roomId = obj.roomId.toLong()
                        itemInfo.itemView = itemView
                        // Each view gets a visible ratio of 0.7f before it is handed out.
                        itemInfo.itemView?.setVisibleRatio(0.7f)
                        // Because casts were skipped above, isVoice here is decided by
                        // isVoiceLiveRoom alone.
                        itemInfo.isVoice = obj.isVoiceLiveRoom || obj.isRoomCastOfVoiceRoom
                        itemInfo.position = index
                        itemInfo.setVideoCovers(obj.videoCover, obj.originVideoCover)
                        itemInfo.videoCoverHash = obj.videoCoverHash
                        itemInfo.originVideoCoverHash = obj.originVideoCoverHash
                        itemInfo.recomJson = obj.recomJson
                        itemInfo.sourceType = 3001
                        itemInfo.lowVideoCover = obj.lowVideoCover
                        itemInfo.lowVideoCoverHash = obj.lowVideoCoverHash
                        // Anchors currently in PK are still listed but marked as not playable.
                        itemInfo.playable = !obj.isNowPk
                        itemInfo.spanIndex = spanIndex
                        itemList.add(itemInfo)
                    }
                }
            }
        }
        return itemList
    }

    /**
     * 获取预加载项
     */
    @JvmStatic
    fun getPreloadItems(dataList: List<Any>?, startIndex: Int, endIndex: Int): List<PreloadItem>{
        val infoList = ArrayList<PreloadItem>()
        if(dataList.isNullOrEmpty()){
            return infoList;
        }
        // Applies the same clipping and offline or cast filter as getPlaylistItems, but with no
        // view lookup, so positions off screen are included too, and an inverted range yields
        // nothing.
        for (pos in startIndex..endIndex) {
            if (pos < 0) continue
            if (pos >= dataList.size) break
            val obj = dataList[pos]
            if (obj is CategoryAnchorInfo) {
                if (obj.isOffLine || obj.isRoomCastOfVoiceRoom) {
                    continue
                }
                val item = PreloadItem()
                // The room id is passed as its decimal string.
                item.setRoomId(obj.roomId.toString())
                item.setVideoCover(obj.videoCover)
                item.setVideoCoverHash(obj.videoCoverHash)
                infoList.add(item)
            }
        }
        return infoList;
    }

    /**
     * 获取可见的SectionItem
     */
    @JvmStatic
    fun getSectionItems(dataList: List<Any>?, layoutManager: LinearLayoutManager): List<HomeDataHelper.SectionItem> {
        val roomIdList = ArrayList<HomeDataHelper.SectionItem>()
        if (dataList.isNullOrEmpty()) {
            return roomIdList;
        }
        // The range comes from the layout manager's visible positions, and each anchor's view is
        // then checked again with HomeDataHelper.isItemVisible.
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        for (pos in firstVisibleItemPosition..lastVisibleItemPosition) {
            if (pos < 0) continue
            if (pos >= dataList.size) break
            val obj = dataList[pos]
            if (obj is CategoryAnchorInfo) {
                // Offline anchors and those whose getIsPk() returns 1 are left out.
                if (obj.isOffLine || obj.getIsPk() == 1) {
                    continue
                }
                val itemView = layoutManager.findViewByPosition(pos)
                if (HomeDataHelper.isItemVisible(itemView)) {
                    // The type is 2 for recommendation data and 1 otherwise, and the second
                    // SectionItem argument is always an empty string.
                    val type = if (obj.isRecommendData) 2 else 1
                    roomIdList.add(
                        HomeDataHelper.SectionItem(
                            obj.roomId,
                            "",
                            obj.userId,
                            obj.itemPosition,
                            type,
                            obj.recommendSource
                        )
                    )
                }
            }
        }
        return roomIdList
    }

    /**
     * 获取酷狗ID
     */
    @JvmStatic
    fun getKugouIds(dataList: List<Any>?, startIndex: Int, endIndex: Int, isGetRecommend: Boolean):List<Long>{
        val ids = ArrayList<Long>()
        if (dataList.isNullOrEmpty()) {
            return ids;
        }
        for (index in startIndex..endIndex) {
            if (index < 0) {
                continue
            }
            if (index >= dataList.size) {
                break
            }
            val obj = dataList[index]
            if (obj is CategoryAnchorInfo) {
                // An anchor is kept when its room id is positive and either recommendations are
                // requested or it is not recommendation data, so with isGetRecommend false a
                // recommended anchor in room 5 is dropped.
                if (obj.getRoomId() > 0 && (isGetRecommend || !obj.isRecommendData)) {
                    ids.add(obj.kugouId)
                }
            }
        }
        return ids
    }

    /**
     * Returns the anchors themselves, typed as CategoryBaseInfo, for indices in the clipped
     * inclusive range whose room id is positive, and unlike getKugouIds it has no recommendation
     * filter.
     */
    @JvmStatic
    fun getBaseInfosWithRoom(dataList: List<Any>?, startIndex: Int, endIndex: Int): List<CategoryBaseInfo> {
        val baseInfoList = ArrayList<CategoryBaseInfo>()
        if (dataList.isNullOrEmpty()) {
            return baseInfoList;
        }
        for (index in startIndex..endIndex) {
            if (index < 0) {
                continue
            }
            if (index >= dataList.size) {
                break
            }
            val obj = dataList[index]
            if (obj is CategoryAnchorInfo) {
                if (obj.roomId > 0) {
                    baseInfoList.add(obj)
                }
            }
        }
        return baseInfoList
    }
}
