package com.zaltatro.dorvatia.modul.mainframe.recommend.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.RecommendOpenHelper
import com.zaltatro.dorvatia.allinone.utils.UiGrayTools
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.allinone.watch.category.entity.SongSquareAnchorItem
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BaseRoomBiExtra
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig
import com.zaltatro.dorvatia.core.modul.livehall.entity.HomeBannerEntity
import com.zaltatro.dorvatia.core.modul.livehall.entity.LiveHallOfficialRecommendListEntity
import com.zaltatro.dorvatia.core.widget.HomePortraitSubView
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.media.config.ConfigExtra
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity
import com.zaltatro.dorvatia.modul.livehall.helper.CategoryEventListener
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.AnchorPortraitHolder
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.AnchorRewardHolder
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.AttachAwareViewHolder
import com.zaltatro.dorvatia.modul.mainframe.base.getItemView
import com.zaltatro.dorvatia.modul.mainframe.report.NegativeReport
import com.zaltatro.dorvatia.modul.mainframe.helper.BannerViewHolder
import com.zaltatro.dorvatia.modul.mainframe.helper.LiveStreamPreloadConfig
import com.zaltatro.dorvatia.modul.mainframe.helper.ModuleListHolder
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportConfig
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportHelper
import com.zaltatro.dorvatia.modul.mainframe.helper.OfficialRecommendViewHolder
import com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper.ExposureGuardHelper
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity.RefreshBarEntity
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity.TopOneEntity
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model.RecommendModel
import com.zaltatro.dorvatia.modul.mainframe.recommend.slide.RecommendListHelper
import com.zaltatro.dorvatia.modul.mainframe.talentheadline.TalentHeadlineManager
import com.zaltatro.dorvatia.modul.mainframe.talentheadline.TalentHeadlineViewHolder
import com.zaltatro.dorvatia.modul.mainframe.widget.GuideCircleView
import com.zaltatro.dorvatia.modul.mainframe.widget.HomeNegativeView
import com.zaltatro.dorvatia.router.FALiveRoomRouter

class RecommendAdapter(
    private val activity: Activity,
    private val eventListener: CategoryEventListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), NegativeReport {

    private var recyclerView: RecyclerView? = null
    val items: MutableList<Any> = mutableListOf()
    private val typeIds = HashMap<Class<*>, Int>()
    private var battleEnabled = true

    /** 当前举报选中位置 */
    private var negativePosition = RecyclerView.NO_POSITION

    /** 新手引导的位置 */
    private var guidePosition = RecyclerView.NO_POSITION

    init {
        // 数据类型对应的 viewType，6 为达人头条，0 为未知类型
        typeIds[CategoryAnchorItem::class.java] = 1
        typeIds[HomeBannerEntity::class.java] = 2
        typeIds[LiveHallOfficialRecommendListEntity::class.java] = 3
        typeIds[RefreshBarEntity::class.java] = 4
        typeIds[TopOneEntity::class.java] = 5
        typeIds[SongSquareAnchorItem::class.java] = 7
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            1 -> {
                viewHolder = AnchorPortraitHolder(parent.getItemView(ResourceIds.Layout.MF_ANCHOR_PORTRAIT) as HomePortraitSubView)
                bindItemClick(viewHolder, viewHolder.itemView)
                bindNegativeView(viewHolder, viewHolder.getNegativeView())
                bindNegativeClick(viewHolder, viewHolder.itemView, viewHolder.getTopView())
                bindAnchorClick(viewHolder, viewHolder.itemView, viewHolder.getCoverView())
            }
            7 -> {
                viewHolder = AnchorRewardHolder(parent.getItemView(ResourceIds.Layout.MF_ANCHOR_PORTRAIT) as HomePortraitSubView)
                viewHolder.itemView?.setOnClickListener { onItemClick(viewHolder) }
                bindAnchorClick(viewHolder, viewHolder.itemView, viewHolder.getCoverView())
            }
            2 -> {
                viewHolder = BannerViewHolder(parent.getItemView(ResourceIds.Layout.MF_HOME_BANNER), activity, viewType)
            }
            3 -> {
                viewHolder = OfficialRecommendViewHolder(activity, parent.getItemView(ResourceIds.Layout.MF_HOME_OFFICIAL_RECOMMEND), viewType)
            }
            4 -> {
                viewHolder = EmptyViewHolder(parent.getItemView(ResourceIds.Layout.MF_EMPTY)).also {
                    it.itemView.setOnClickListener { eventListener.onReload() }
                }
            }
            5 -> {
                viewHolder = ModuleListHolder(activity, parent.getItemView(ResourceIds.Layout.MF_MODULES), viewType, eventListener)
            }
            6 -> {
                viewHolder = TalentHeadlineViewHolder(
                    parent.getItemView(ResourceIds.Layout.MF_TALENT_HEADLINE),
                    recyclerView as ViewGroup?,
                    object : TalentHeadlineViewHolder.OnTalentHeadlineListener {
                        override fun onPositionSelected(position: Int) {
                            eventListener.onPageSelected(position)
                        }

                        override fun onDataSelected(dataList: List<CategoryAnchorItem>, position: Int) {
                            enterTalentRoom(dataList, position)
                        }

                        override fun onItemBound(info: CategoryAnchorItem, position: Int) {
                            reportTalentHeadlineExposure(info, position)
                        }
                    }
                )
            }
            else -> {
                viewHolder = EmptyViewHolder(View(parent.context))
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        applyGrayState(holder, position)
        val item = getItem(position)
        when (holder) {
            is BannerViewHolder -> {
                if (item is HomeBannerEntity) {
                    holder.setBanners(item.list)
                }
            }
            is OfficialRecommendViewHolder -> {
                if (item is LiveHallOfficialRecommendListEntity) {
                    if (AppLog.isLoggable()) {
                        AppLog.debug("RecommendBusinessLogTag", "HomeRecommendTestAdapter onBindViewHolder-> HomePageOfficialRecommendViewHolder")
                    }
                    holder.updateData(item)
                }
            }
            is AnchorRewardHolder -> {
                if (item is CategoryAnchorItem) {
                    val entity = item
                    val roomId = entity.roomId
                    if (0 != roomId) {
                        holder.itemView.setTag(ResourceIds.ViewIds.HOLDER_ROOM_ID, roomId)
                    }
                    holder.bind(entity, position, createCategoryConfig(entity, position))
                }
            }
            is AnchorPortraitHolder -> {
                if (item is CategoryAnchorItem) {
                    val entity = item
                    val roomId = entity.roomId
                    if (0 != roomId) {
                        holder.itemView.setTag(ResourceIds.ViewIds.HOLDER_ROOM_ID, roomId)
                    }
                    holder.bind(item, position, createCategoryConfig(entity, position))
                    updateGuide(holder.getContainer(), position)
                }
            }
            is ModuleListHolder -> {
                if (item is TopOneEntity) {
                    if (AppLog.isLoggable()) {
                        AppLog.debug("RecommendBusinessLogTag", "HomeRecommendTestAdapter onBindViewHolder-> holder.updateModule")
                    }
                    holder.setModules(item.topBannerEntity?.data)
                    if (AppLog.isLoggable()) {
                        AppLog.debug("RecommendBusinessLogTag", "HomeRecommendTestAdapter onBindViewHolder-> holder.updateBattleModel")
                    }
                    holder.bindBattleInfo(item.battleEntity?.moduleEntitys, item.battleEntity?.commentDataEntity, battleEnabled)
                    if (AppLog.isLoggable()) {
                        AppLog.debug("RecommendBusinessLogTag", "HomeRecommendTestAdapter onBindViewHolder-> holder.updateHeadline")
                    }
                    holder.bindHeadline(item.headLineEntity)
                }
            }
            is TalentHeadlineViewHolder -> {
                if (item is CategoryAnchorItem) {
                    holder.setData(item.data, position)
                }
            }
            else -> {}
        }
    }

    private fun applyGrayState(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder == null || holder.itemView == null) {
            return
        }
        val grayItemCount = UiGrayTools.resolveGrayItemCount()
        val shouldGray = grayItemCount > 0 && position < grayItemCount
        if (shouldGray) {
            UiGrayTools.setViewGray(holder.itemView)
        } else {
            UiGrayTools.clearViewGray(holder.itemView)
        }
    }

    private fun createCategoryConfig(item: CategoryAnchorItem, position: Int): CategoryConfig {
        val categoryConfig = CategoryConfig()
        categoryConfig.isShowClassfiyView = RemoteConfig.isFxHomeShowCategoryEnable()
        categoryConfig.isRecommonedOpen = RecommendOpenHelper.isOpen()
        categoryConfig.cid = ""
        categoryConfig.isShowOptimizeLiveTitleEnable = LiveStreamPreloadConfig.isLiveTitleUIOptimizeEnabled()
        NegativeReportHelper.updateNegativeReportState(item, categoryConfig, position, negativePosition)
        return categoryConfig
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) ?: 0
        if (item is CategoryAnchorItem && item.isTalentHeadline) {
            return 6
        }
        return typeIds[item.javaClass] ?: 0
    }

    /**
     * 设置负反馈控件监听器
     *
     * @param holder 当前 Adapter 对应的 ViewHolder
     * @param view   负反馈控件
     */
    private fun bindNegativeView(holder: RecyclerView.ViewHolder?, view: HomeNegativeView?) {
        if (null == view || null == holder) {
            return
        }
        view.setListener(object : HomeNegativeView.ReportListener {
            override fun onUnlike(item: CategoryBaseInfo?, content: String?) {
                if (null != item) {
                    val position = holder.adapterPosition
                    if (position < 0) {
                        return
                    }
                    eventListener.onBaseInfoClick(item, position, content)
                }
            }

            override fun onClose() {
                clearSelection()
            }
        })
    }

    /**
     * 设置【不感兴趣】点击监听器
     *
     * @param holder 当前 Adapter 对应的 ViewHolder
     * @param parent item 根布局
     * @param top    【不感兴趣】view
     */
    private fun bindNegativeClick(holder: RecyclerView.ViewHolder?, parent: View?, top: View?) {
        if (null == top || null == holder || null == parent) {
            return
        }
        top.setOnClickListener { view -> onNegativeClick(holder) }
    }

    private fun bindAnchorClick(holder: RecyclerView.ViewHolder?, itemView: View?, coverView: View?) {
        if (null == holder || null == itemView || null == coverView) {
            return
        }
        coverView.setOnClickListener { view -> onAnchorClick(holder) }
    }

    private fun onAnchorClick(holder: RecyclerView.ViewHolder) {
        val item = findAnchorItem(holder)
        if (null != item) {
            eventListener.onAnchorClick(item)
        }
    }

    private fun bindItemClick(holder: RecyclerView.ViewHolder?, itemView: View?) {
        if (null == holder || null == itemView) {
            return
        }
        itemView.setOnClickListener { view -> onItemClick(holder) }
        itemView.setOnLongClickListener { view -> onNegativeLongClick(holder) }
    }

    private fun onNegativeLongClick(holder: RecyclerView.ViewHolder): Boolean {
        val item = findAnchorItem(holder)
        if (null != item) {
            val position = holder.adapterPosition
            if (position < 0) {
                return false
            }
            val config = NegativeReportConfig()
            config.negativeReport = this
            config.position = position
            config.userId = item.userId
            return NegativeReportHelper.reportNegative(config)
        }
        return false
    }

    /**
     * 【不感兴趣】点击监听器
     *
     * @param holder 当前 Adapter 对应的 ViewHolder
     */
    private fun onNegativeClick(holder: RecyclerView.ViewHolder): Boolean {
        val item = findAnchorItem(holder)
        if (null != item) {
            val position = holder.adapterPosition
            if (position < 0) {
                return false
            }
            val config = NegativeReportConfig()
            config.negativeReport = this
            config.position = position
            config.userId = item.userId
            return NegativeReportHelper.reportNegativeSilently(config)
        }
        return false
    }

    /**
     * 处理 item 点击
     *
     * @param holder 当前 Adapter 对应的 ViewHolder
     */
    private fun onItemClick(holder: RecyclerView.ViewHolder) {
        if (!ClickThrottle.tryAcquire500ms()) return
        val item = findAnchorItem(holder)
        if (null == item) {
            return
        }
        val position = holder.adapterPosition
        if (position < 0) {
            return
        }
        if (ExposureGuardHelper.shouldBlockClick(this, negativePosition, position)) {
            return
        }
        when {
            item.isSongSquare -> eventListener.onCategoryChanged()
            item.isPkCollCollocation -> eventListener.onAnchorLabelChanged(item, true)
            item.isCollCollocation -> eventListener.onAnchorLabelChanged(item, false)
            else -> {
                if (FAConstant.isLiveTitleNoticeEnabled()) {
                    val labelV2 = item.labelV2
                    if (null != labelV2 && item.isPlayback(labelV2.playbackId)) {
                        eventListener.onAnchorFollow(item, position, labelV2.playbackId)
                        item.lastPlaybackId = labelV2.playbackId
                        return
                    }
                }
                eventListener.onAnchorFollow(item, position, 0L)
            }
        }
    }

    private fun findAnchorItem(holder: RecyclerView.ViewHolder) =
        if (getItem(holder.adapterPosition) is CategoryAnchorItem) getItem(holder.adapterPosition) as CategoryAnchorItem else null

    /**
     * 获取指定位置的item
     *
     * @param position 位置
     * @return 指定位置的数据
     */
    fun getItem(position: Int): Any? = if (position in 0 until items.size) items[position] else null

    fun setItems(data: List<Any>?) {
        if (null == data || data.isEmpty()) {
            return
        }
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun insertItems(data: List<Any>?, start: Int, count: Int) {
        if (null == data || data.isEmpty()) {
            return
        }
        items.clear()
        items.addAll(data)
        notifyItemRangeInserted(start, count)
        if (start + count != itemCount) {
            notifyItemRangeChanged(start + count, itemCount - (start + count))
        }
    }

    fun updateItem(data: List<Any>?, position: Int) {
        if (null == data || data.isEmpty()) {
            return
        }
        items.clear()
        items.addAll(data)
        notifyItemChanged(position)
    }

    /**
     * 删除指定位置的数据
     *
     * @param data     所有的数据
     * @param position 要删除的数据位置
     */
    fun removeItem(data: List<Any>?, position: Int) {
        if (null == data) {
            return
        }
        val removable = position in 0 until items.size
        items.clear()
        items.addAll(data)
        if (removable) {
            notifyItemRemoved(position)
        }
        if (position != itemCount) {
            notifyItemRangeChanged(position, itemCount - position)
        }
    }

    /**
     * 记录【不感兴趣】选中状态
     */
    override fun selectPosition(position: Int) {
        if (!ExposureGuardHelper.checkExposure(activity, negativePosition, position, itemCount)) return
        // 重置上一个 item 状态
        clearSelection()
        clearGuidePosition()
        this.negativePosition = position
        notifyItemChanged(position)
    }

    /**
     * 重置【不感兴趣】选中状态
     */
    override fun clearSelection() {
        val previousPosition = negativePosition
        // 重置【不感兴趣】选中状态
        negativePosition = RecyclerView.NO_POSITION
        if (ExposureGuardHelper.canClear(activity, previousPosition)) {
            // 更新之前 UI
            notifyItemChanged(previousPosition)
        }
    }

    /**
     * 占位 ViewHolder
     */
    private class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun addGuideView(parent: ViewGroup): View {
        val view = parent.getItemView(ResourceIds.Layout.MF_NEGATIVE_GUIDE)
        parent.addView(view)
        view.post(GuidePositionTask(view))
        return view
    }

    private class GuidePositionTask(private val negativeGuideView: View) : Runnable {
        override fun run() {
            val gNegativeGuide = negativeGuideView.findViewById<LinearLayout>(ResourceIds.ViewIds.GUIDE_CONTAINER)
            val gRL = negativeGuideView.findViewById<GuideCircleView>(ResourceIds.ViewIds.circleView)
            val gvEmoji = negativeGuideView.findViewById<ImageView>(ResourceIds.ViewIds.gvEmoji)
            gRL.x = gRL.x - gvEmoji.width / 2
            gRL.y = gRL.y - gNegativeGuide.height / 2
        }
    }

    private fun updateGuide(parent: ViewGroup, position: Int) {
        val negativeGuideView = parent.findViewById<View>(ResourceIds.ViewIds.GUIDE_VIEW)
        if (guidePosition >= 0 && guidePosition == position) {
            val guideView = negativeGuideView ?: addGuideView(parent)
            val guideCircleView = guideView.findViewById<GuideCircleView>(ResourceIds.ViewIds.circleView)
            guideCircleView?.show()
        } else if (null != negativeGuideView) {
            negativeGuideView.setOnClickListener(null)
            negativeGuideView.setOnLongClickListener(null)
            val guideCircleView = negativeGuideView.findViewById<GuideCircleView>(ResourceIds.ViewIds.circleView)
            guideCircleView?.hide()
            parent.removeView(negativeGuideView)
        }
    }

    /**
     * 设置新手引导显示
     *
     * @param position item 位置
     */
    fun setGuidePosition(position: Int) {
        if (position < 0 || position == guidePosition) {
            return
        }
        guidePosition = position
        notifyItemChanged(position)
    }

    /**
     * 清除新手引导显示
     */
    fun clearGuidePosition() {
        val previousPosition = guidePosition
        if (previousPosition >= 0) {
            guidePosition = RecyclerView.NO_POSITION
            notifyItemChanged(previousPosition)
        }
    }

    /**
     * 判断新手引导是否显示在该位置
     *
     */
    fun isGuidePosition(position: Int, isPosition: Boolean): Boolean {
        return if (isPosition) {
            guidePosition >= 0 && position == guidePosition
        } else {
            val item = getItem(guidePosition)
            item is CategoryBaseInfo && item.itemPosition == position
        }
    }

    val isEmpty get() = items.isEmpty()

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is AttachAwareViewHolder) {
            holder.onViewHolderAttach()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is AttachAwareViewHolder) {
            holder.onViewHolderDetach()
        }
    }

    fun clearItems() {
        items.clear()
    }

    /**
     * 绑定 item info 下标
     */
    fun bindCategoryInfo(listView: RecyclerView?) {
        RecommendListHelper.bindCategoryInfo(listView, items)
    }

    /**
     * 更新 item info 关注、举报等状态
     */
    fun updateCategoryHolders(listView: RecyclerView?, checkExposure: Boolean) {
        RecommendListHelper.updateCategoryHolders(listView, checkExposure)
    }

    /**
     * 刷新官方榜单 holder 布局
     */
    fun refreshOfficialHolders(listView: RecyclerView?) {
        RecommendListHelper.refreshOfficialHolders(listView)
    }

    /**
     * 刷新指定 holder 布局
     */
    fun updateVisibleHolders(listView: RecyclerView?, enabled: Boolean) {
        this.battleEnabled = enabled
        RecommendListHelper.updateVisibleHolders(listView, enabled)
    }

    /**
     * 更新标题
     */
    fun bindHeadline(listView: RecyclerView?) {
        RecommendListHelper.bindHeadline(listView, items)
    }

    /**
     * 更新 pk 信息
     */
    fun bindBattle(listView: RecyclerView?) {
        RecommendListHelper.bindBattle(listView, items, battleEnabled)
    }

    /**
     * 更新实时留言
     */
    fun bindBattleComment(listView: RecyclerView?) {
        RecommendListHelper.bindBattleComment(listView, items)
    }

    private fun countRoomItemsBeforeHeadline(): Int {
        var roomCount = 0
        for (j in items.indices) {
            val item = items[j]
            if (item is CategoryBaseInfo) {
                if (item is CategoryAnchorItem && item.isTalentHeadline) {
                    return roomCount
                }
                if (item.roomId > 0) roomCount++
            }
        }
        return roomCount
    }

    private fun reportTalentHeadlineExposure(item: CategoryAnchorItem, position: Int) {
        val exposedRoomIds = BiReporter.getExposedRoomIds(BiReporter.DEFAULT_SID_KEY)
        if (exposedRoomIds.contains(item.getRoomId().toLong())) return
        val offset = countRoomItemsBeforeHeadline()
        val extra = BaseRoomBiExtra()
        extra.recomJson = item.recomJson
        extra.roomCast = item.roomCast
        extra.liveCast = item.liveCast
        extra.category = item.getCategory()
        extra.setSignType(item.signType)
        extra.talentHeadline = true
        extra.dataPositionInCollection = position
        extra.talentHeadlineClientTime = TalentHeadlineManager.getLastTimestamp()
        BiReporter.reportRoomExpo("", item, offset, extra)
        val singleMap = java.util.HashMap<CategoryAnchorItem, Int>()
        singleMap[item] = offset
        BiReporter.reportExposureMap(singleMap)
    }

    private fun reportTalentHeadlineClick(item: CategoryAnchorItem, position: Int) {
        val offset = countRoomItemsBeforeHeadline()
        val extra = BaseRoomBiExtra()
        extra.recomJson = item.recomJson
        extra.roomCast = item.roomCast
        extra.liveCast = item.liveCast
        extra.setSignType(item.signType)
        extra.category = item.getCategory()
        extra.talentHeadline = true
        extra.dataPositionInCollection = position
        extra.talentHeadlineClientTime = TalentHeadlineManager.getLastTimestamp()
        BiReporter.reportRoomClick("", item, offset, extra)
    }

    private fun enterTalentRoom(dataList: List<CategoryAnchorItem>, position: Int) {
        if (dataList.isEmpty() || position >= dataList.size) return
        val entity = MobileLiveRoomListEntity()
        val roomLists = LiveRoomEntityFactory2.createRoomListItems(dataList, true)
        val item = dataList[position]
        entity.setLiveRoomLists(roomLists)
        entity.setCurrentPositionRoom(item.roomId)
        entity.enterRoomPosition = countRoomItemsBeforeHeadline()
        entity.biCategoryId = ""
        entity.listPageType = "other"
        entity.roomCast = item.roomCast
        entity.liveCast = item.liveCast
        entity.liveStatus = item.liveStatus
        entity.recomJson = item.recomJson
        entity.mFromCid = "talentheadline"
        entity.entryIndex = position
        val configExtra = ConfigExtra()
        configExtra.extraValue = TalentHeadlineManager.getLastTimestamp()
        entity.configExtra = configExtra
        entity.setCategoryEntity(item.getCategory())
        entity.requestProtocol = RecommendModel.buildLocationParams()
        entity.setSignType(item.signType)
        FALiveRoomRouter
            .obtain()
            .setFAKeySource(Source.FX_APP_HOME_RECOMMEND_TAB)
            .setRefer(2492)
            .setRoomId(item.roomId.toString())
            .setLiveRoomListEntity(entity)
            .enter(activity)
        reportTalentHeadlineClick(item, position)
    }

    companion object {

    }
}
