/*
 * Provides stateless helpers for the recommend feed's RecyclerView. They read the layout manager's
 * first and last visible positions, then either push data or state into the view holders found
 * there, or gather per-position data for playback, preloading and anchor lookups. Every push
 * method needs a LinearLayoutManager (GridLayoutManager qualifies as a subclass), returns quietly
 * when the view, layout manager or needed data is missing, and catches exceptions thrown while
 * walking holders. The collect methods index the data list like the adapter, skip indices outside
 * it and return a new list, empty rather than null. The find methods return the first matching
 * visible holder or null, and fillRecommendSizes uses them to load positions and measured heights
 * into a RecommendItemAnimator.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.slide

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.core.common.helper.anchor.AnchorParams
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.CategoryViewHolder
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.FlagCallback
import com.zaltatro.dorvatia.modul.mainframe.helper.BannerViewHolder
import com.zaltatro.dorvatia.modul.mainframe.helper.ModuleListHolder
import com.zaltatro.dorvatia.modul.mainframe.helper.OfficialRecommendViewHolder
import com.zaltatro.dorvatia.modul.mainframe.recommend.animation.RecommendItemAnimator
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity.TopOneEntity
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemView
import com.zaltatro.dorvatia.modul.playlist.exposure.ExposureHelper
import com.zaltatro.dorvatia.modul.playlist.preloading.PreloadItem
import kotlin.jvm.JvmStatic

/**
 * 直播间列表通用工具类
 * 处理列表数据、布局管理、动画辅助等
 */
object RecommendListHelper {

    /**
     * 绑定分类信息到可见的 Category ViewHolder
     */
    @JvmStatic
    fun bindCategoryInfo(recyclerView: RecyclerView?, data: List<Any>?) {
        // Position i is read from both data and the adapter, so data must be indexed exactly like
        // the adapter's positions.
        if (recyclerView == null || data.isNullOrEmpty()) return
        try {
            // Any other layout manager has no visible-position queries here, so the method does
            // nothing for it.
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            // When nothing is laid out, both positions are RecyclerView.NO_POSITION (-1), so this
            // guard alone does not stop the loop from running once at -1.
            if (firstPosition > lastPosition) return

            for (i in firstPosition..lastPosition) {
                val itemData = data[i]
                // Only category data items are bound, and only when the holder at that adapter
                // position is a CategoryViewHolder; a position with no attached holder yields null
                // and is passed over.
                if (itemData is CategoryBaseInfo) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(i)
                    if (holder is CategoryViewHolder) {
                        holder.bindBaseInfo(itemData)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, such as an index outside data, ends the whole walk; holders not yet
            // reached keep their old info and the trace is only printed.
            e.printStackTrace()
        }
    }

    /**
     * 通知所有可见的 FlagCallback Holder 标记变化
     */
    @JvmStatic
    fun updateCategoryHolders(recyclerView: RecyclerView?, flag: Boolean) {
        // Every visible holder that implements FlagCallback gets the same flag, whatever its item
        // type.
        val rv = recyclerView ?: return
        try {
            val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            if (first > last) return
            for (i in first..last) {
                val holder = rv.findViewHolderForAdapterPosition(i)
                if (holder is FlagCallback) {
                    holder.onToggle(flag)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新所有可见的 Holder 状态 (Category & Module)
     */
    fun updateVisibleHolders(recyclerView: RecyclerView?, visible: Boolean) {
        val rv = recyclerView ?: return
        try {
            val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            if (first > last) return
            for (i in first..last) {
                val holder = rv.findViewHolderForAdapterPosition(i)
                // Module holders receive the value as visibility and category holders receive it
                // as focus; other holders are untouched, and exceptions are dropped without
                // logging.
                if (holder is ModuleListHolder) {
                    holder.onVisibilityChanged(visible)
                } else if (holder is CategoryViewHolder) {
                    holder.setFocus(visible)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 刷新所有可见的 CategoryViewHolder
     */
    fun refreshOfficialHolders(recyclerView: RecyclerView?) {
        val rv = recyclerView ?: return
        try {
            val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            if (first > last) return
            for (i in first..last) {
                val holder = rv.findViewHolderForAdapterPosition(i)
                // Only CategoryViewHolder instances in the visible range are refreshed; errors are
                // swallowed silently.
                if (holder is CategoryViewHolder) {
                    holder.refresh()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 绑定直播头条数据
     */
    fun bindHeadline(recyclerView: RecyclerView?, data: List<Any>?) {
        val rv = recyclerView ?: return
        if (data.isNullOrEmpty()) return
        try {
            val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            if (first > last) return

            // Data is used only to locate the TopOne entry; when none is found, headline is null
            // and the module holder is still bound, with null.
            val topOne = RecommendItemHelper.findTopOne(data)
            val headline = topOne?.headLineEntity

            for (i in first..last) {
                val holder = rv.findViewHolderForAdapterPosition(i)
                if (holder is ModuleListHolder) {
                    holder.bindHeadline(headline)
                    // Only the first visible ModuleListHolder is bound; any later one keeps its
                    // current headline.
                    break
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 绑定 PK 战斗信息
     */
    fun bindBattle(recyclerView: RecyclerView?, data: List<Any>?, needAnimation: Boolean) {
        val rv = recyclerView ?: return
        if (data.isNullOrEmpty()) return
        try {
            val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            if (first > last) return

            val topOne = RecommendItemHelper.findTopOne(data)
            // A missing TopOne or battle entity makes both the module list and the comment data
            // reach the holder as null; needAnimation is passed through unchanged.
            val battle = topOne?.battleEntity

            for (i in first..last) {
                val holder = rv.findViewHolderForAdapterPosition(i)
                if (holder is ModuleListHolder) {
                    holder.bindBattleInfo(battle?.moduleEntitys, battle?.commentDataEntity, needAnimation)
                    break
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 绑定 PK 评论
     */
    fun bindBattleComment(recyclerView: RecyclerView?, data: List<Any>?) {
        val rv = recyclerView ?: return
        if (data.isNullOrEmpty()) return
        try {
            val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            if (first > last) return

            val topOne = RecommendItemHelper.findTopOne(data)
            // Reads comments through the same battle entity that bindBattle uses, but updates the
            // comments alone without rebinding the module list.
            val commentEntity = topOne?.battleEntity?.commentDataEntity

            for (i in first..last) {
                val holder = rv.findViewHolderForAdapterPosition(i)
                if (holder is ModuleListHolder) {
                    holder.bindBattleComment(commentEntity)
                    break
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 收集首个可见位置附近主播的 kugouId 与 roomId
     */
    @JvmStatic
    fun collectAnchorParams(data: List<*>?, layoutManager: GridLayoutManager?): List<AnchorParams> {
        val params = mutableListOf<AnchorParams>()
        if (data.isNullOrEmpty() || layoutManager == null) return params

        // The window is the first visible position plus or minus the remote-configured size,
        // clamped to the data. For example, first=10, size 3 and 12 items give 7..11; with nothing
        // visible (first=-1) it becomes 0..2.
        val first = layoutManager.findFirstVisibleItemPosition()
        val requestSize = RemoteConfig.getRequestSongnameSize()
        val startPos = Math.max(first - requestSize, 0)
        val endPos = Math.min(first + requestSize, data.size - 1)

        for (i in startPos..endPos) {
            // getOrNull keeps the loop safe if the window still reaches past the list.
            val itemData = data.getOrNull(i)
            if (itemData is CategoryBaseInfo) {
                // A talent headline item adds one entry per nested anchor, with no roomId check;
                // every other category item adds itself only when its roomId is positive, and
                // non-category items add nothing.
                if (itemData is CategoryAnchorItem && itemData.isTalentHeadline() && itemData.data != null) {
                    itemData.data.forEach { item ->
                        params.add(AnchorParams(item.kugouId, item.roomId.toLong()))
                    }
                } else {
                    if (itemData.roomId > 0) {
                        params.add(AnchorParams(itemData.kugouId, itemData.roomId.toLong()))
                    }
                }
            }
        }
        return params
    }

    /**
     * 收集播放列表项信息，用于视频播放逻辑
     */
    @JvmStatic
    fun collectPlaylistItems(
        layoutManager: LinearLayoutManager?,
        data: List<*>?,
        startIndex: Int,
        endIndex: Int
    ): List<PlaylistItemInfo> {
        val list = mutableListOf<PlaylistItemInfo>()
        val lm = layoutManager ?: return list
        val d = data ?: return list
        if (d.isEmpty()) return list

        // spanIndex is carried across the whole range, so each card records the value current at
        // its own position.
        var spanIndex = 0
        for (i in startIndex..endIndex) {
            if (i < 0 || i >= d.size) continue

            // This runs before any skip below, so every in-range position advances spanIndex,
            // including items that are later filtered out.
            spanIndex = ExposureHelper.adjustSpanIndex(lm, spanIndex, i)

            val item = d[i] as? CategoryAnchorItem ?: continue
            // Offline rooms, voice-room casts and song-square items never produce playback info.
            if (item.isOffLine || item.isRoomCastOfVoiceRoom || item.isSongSquare) continue

            // Only positions whose view is currently laid out as a PlaylistItemView are collected,
            // so a qualifying item that is off screen is dropped.
            val view = lm.findViewByPosition(i) as? PlaylistItemView ?: continue
            
            val playInfo = PlaylistItemInfo().apply {
                roomId = item.roomId.toLong()
                // 1 marks a PC live room; every other room gets 2.
                liveType = if (item.isLivingPc) 1 else 2
                itemView = view
                // Building the info also sets the card's play threshold: 0.7 of its cover must be
                // on screen.
                itemView?.setVisibleRatio(0.7f)
                
                // The texture view's on-screen Y coordinate (location[1]) is stored as a tag under
                // videoLocationTag, and the log line records it together with the room id.
                if (itemView?.videoLayout != null) {
                    itemView?.videoLayout?.getTextureView()?.let { textureView ->
                        val location = IntArray(2)
                        textureView.getLocationOnScreen(location)
                        textureView.setTag(ResourceIds.ViewIds.videoLocationTag, location[1])
                        ErrorLogger.log("ListVideoPlay", "itemView RoomId = $roomId, location = [${location[0]}-${location[1]}]，videoView = $textureView")
                    }
                }
                
                isVoice = item.isVoiceLiveRoom || item.isRoomCastOfVoiceRoom
                this.position = i
                setVideoCovers(item.videoCover, item.originVideoCover)
                videoCoverHash = item.videoCoverHash
                originVideoCoverHash = item.originVideoCoverHash
                recomJson = item.recomJson
                sourceType = 3002
                videoCoverPlayPriority = item.videoCoverPlayPriority.toInt()
                lowVideoCover = item.lowVideoCover
                lowVideoCoverHash = item.lowVideoCoverHash
                // Cards in a PK are still listed but are marked unplayable.
                playable = !item.isNowPk()
                this.spanIndex = spanIndex
            }
            list.add(playInfo)
        }
        return list
    }

    /**
     * 收集预加载项
     */
    @JvmStatic
    fun collectPreloadItems(data: List<*>?, startIndex: Int, endIndex: Int): List<PreloadItem> {
        val list = mutableListOf<PreloadItem>()
        if (data.isNullOrEmpty()) return list
        
        for (i in startIndex..endIndex) {
            if (i < 0 || i >= data.size) continue
            val item = data[i] as? CategoryAnchorItem ?: continue
            // Unlike collectPlaylistItems, this keeps song-square items and needs neither a
            // laid-out view nor a positive roomId; roomId is carried as a string.
            if (!item.isOffLine && !item.isRoomCastOfVoiceRoom) {
                val preloadItem = PreloadItem().apply {
                    roomId = item.roomId.toString()
                    videoCover = item.videoCover
                    videoCoverHash = item.videoCoverHash
                }
                list.add(preloadItem)
            }
        }
        return list
    }

    /**
     * 收集房间ID
     */
    @JvmStatic
    fun collectRoomIds(data: List<*>?, startIndex: Int, endIndex: Int): List<Int> {
        val list = mutableListOf<Int>()
        if (data.isNullOrEmpty()) return list
        for (i in startIndex..endIndex) {
            // Indices outside data, such as -1 from an empty layout, are skipped rather than
            // throwing.
            if (i < 0 || i >= data.size) continue
            val item = data[i] as? CategoryAnchorItem ?: continue
            // Keeps online items with a positive roomId, one entry per position, so a room listed
            // twice appears twice.
            if (!item.isOffLine && item.roomId > 0) {
                list.add(item.roomId)
            }
        }
        return list
    }

    /**
     * 收集主播信息列表
     */
    @JvmStatic
    fun collectAnchorInfos(data: List<*>?, startIndex: Int, endIndex: Int): List<CategoryBaseInfo> {
        val list = mutableListOf<CategoryBaseInfo>()
        if (data.isNullOrEmpty()) return list
        for (i in startIndex..endIndex) {
            if (i < 0 || i >= data.size) continue
            val item = data[i] as? CategoryAnchorItem ?: continue
            // Offline items are kept here; only a positive roomId is required, and the list holds
            // the same item objects as data.
            if (item.roomId > 0) {
                list.add(item)
            }
        }
        return list
    }

    /**
     * 在可见范围内查找有效的 OfficialRecommendViewHolder
     *
     * @param recyclerView 目标 RecyclerView
     * @param startHint startPosition 提示
     * @param endHint endPosition 提示
     * @return 找到的 ViewHolder，未找到则返回 null
     */
    @JvmStatic
    fun findOfficialViewHolder(recyclerView: RecyclerView?, startHint: Int = -1, endHint: Int = -1): OfficialRecommendViewHolder? {
        val rv = recyclerView ?: return null
        val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return null

        var start = startHint
        var end = endHint

        // A negative hint means use the visible bound, so a call with the defaults searches
        // exactly the visible range.
        if (start < 0) start = layoutManager.findFirstVisibleItemPosition()
        if (end < 0) end = layoutManager.findLastVisibleItemPosition()
        if (start > end || end < 0 || start > end) return null

        // Scans upward from start and returns the first OfficialRecommendViewHolder found; returns
        // null when none is attached in the range.
        for (i in start..end) {
            val holder = rv.findViewHolderForAdapterPosition(i) as? OfficialRecommendViewHolder ?: continue
            return holder
        }
        return null
    }

    /**
     * 在可见范围内查找有效的 BannerViewHolder
     *
     * @param recyclerView 目标 RecyclerView
     * @return 找到的 ViewHolder，未找到则返回 null
     */
    @JvmStatic
    fun findBannerViewHolder(recyclerView: RecyclerView?): BannerViewHolder? {
        val rv = recyclerView ?: return null
        val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return null

        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val lastPosition = layoutManager.findLastVisibleItemPosition()
        for (i in firstPosition..lastPosition) {
            // With nothing laid out both positions are -1; this skip makes the loop end and the
            // method return null without querying a negative position.
            if (i < 0) continue
            val holder = rv.findViewHolderForAdapterPosition(i) as? BannerViewHolder ?: continue
            return holder
        }
        return null
    }

    /**
     * 将插入位置钳制到可见分类卡片范围内
     * 当 FAConstant.isRecInsertDiversionAtFirstIndex() 为 false 时直接返回原值
     *
     * @param insertIndex 目标插入位置
     * @param data        数据列表
     * @param recyclerView 目标 RecyclerView
     * @return 钳制后的插入位置
     */
    @JvmStatic
    fun clampToVisibleCategory(insertIndex: Int, data: List<Any>?, recyclerView: RecyclerView?): Int {
        var candidateIndex = insertIndex
        // With the flag off, the index comes back unchanged whatever the list state is.
        if (!FAConstant.isRecInsertDiversionAtFirstIndex()) return candidateIndex

        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return candidateIndex
        if (data.isNullOrEmpty()) return candidateIndex

        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if (firstVisible < 0 || lastVisible < firstVisible) return candidateIndex

        // These fallbacks mean that if no visible item is a CategoryBaseInfo, the allowed range is
        // the whole visible window.
        var firstCategoryIndex = firstVisible
        for (i in firstVisible..lastVisible) {
            if (RecommendItemHelper.getItemAt(data, i) is CategoryBaseInfo) {
                firstCategoryIndex = i
                break
            }
        }

        var lastCategoryIndex = lastVisible
        for (i in lastVisible downTo firstVisible) {
            if (RecommendItemHelper.getItemAt(data, i) is CategoryBaseInfo) {
                lastCategoryIndex = i
                break
            }
        }

        // For example, with positions 3..9 visible and category items at 5..8, insertIndex 2 or 9
        // becomes 5, while insertIndex 6 stays 6.
        if (candidateIndex < firstCategoryIndex || candidateIndex > lastCategoryIndex) {
            candidateIndex = Math.max(firstCategoryIndex, 0)
        }
        return candidateIndex
    }

    /**
     * 填充悬浮动画的前后尺寸数据
     *
     * @param recyclerView   目标 RecyclerView
     * @param data           数据列表
     * @param animator       动画实例
     * @param targetPosition 目标位置
     */
    @JvmStatic
    fun fillRecommendSizes(recyclerView: RecyclerView?, data: List<Any>?, animator: RecommendItemAnimator?, targetPosition: Int) {
        // Runs only with data, an animator and a non-negative target; each such call enables the
        // animator and resets its three positions.
        if (data.isNullOrEmpty() || animator == null || targetPosition < 0) return
        animator.isAnimationEnabled = true
        animator.startPosition = targetPosition
        animator.toPosition = RecommendItemHelper.findBaseInfoIndexFrom(data, 0)
        animator.fromPosition = RecommendItemHelper.findOfficialRecommendIndex(data)
        
        // Each height is measured once: a positive offset is kept, while a zero or negative one is
        // filled from the official holder's measured height when that holder is visible, and
        // otherwise left for a later call.
        if (animator.secondaryOffset <= 0) {
            val officialHolder = findOfficialViewHolder(recyclerView)
            if (officialHolder != null && officialHolder.itemView != null) {
                animator.secondaryOffset = officialHolder.itemView!!.measuredHeight
            }
        }
        if (animator.primaryOffset <= 0) {
            // The banner height follows the same rule, filling primaryOffset only when a
            // BannerViewHolder is currently visible.
            val bannerHolder = findBannerViewHolder(recyclerView)
            if (bannerHolder != null && bannerHolder.itemView != null) {
                animator.primaryOffset = bannerHolder.itemView!!.measuredHeight
            }
        }
    }
}
