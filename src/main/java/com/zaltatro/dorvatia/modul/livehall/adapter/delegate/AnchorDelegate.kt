/*
 * Creates and binds CategoryAnchorInfo cards for the follow page and wires their listeners once,
 * when each holder is created. Each bind builds a new CategoryConfig. When the owning adapter is a
 * SingleSelectAdapter, NegativeReportHelper sets the negative-feedback state from its selected
 * position. Cover clicks, feedback closes and unlikes go out through the optional
 * AnchorActionCallback. Long presses and placeholder taps go straight to NegativeReportHelper when
 * the owner implements NegativeReport.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.delegate

import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.allinone.common.helper.RecommendOpenHelper
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig
import com.zaltatro.dorvatia.core.widget.HomePortraitSubView
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.modul.livehall.adapter.viewholder.CategoryAnchorViewHolder
import com.zaltatro.dorvatia.modul.mainframe.base.BaseItemDelegate
import com.zaltatro.dorvatia.modul.mainframe.base.SingleSelectAdapter
import com.zaltatro.dorvatia.modul.mainframe.base.getItemView
import com.zaltatro.dorvatia.modul.mainframe.report.NegativeReport
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportConfig
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportHelper
import com.zaltatro.dorvatia.modul.mainframe.widget.HomeNegativeView

class AnchorDelegate(private val callback: AnchorActionCallback? = null) : BaseItemDelegate<CategoryAnchorInfo, CategoryAnchorViewHolder>() {

    /**
     * The listeners read adapterPosition when a click happens rather than capturing a position, so
     * they stay correct after the holder is recycled. A negative position means the holder no
     * longer maps to an item, and the event is dropped.
     */
    override fun createHolder(parent: ViewGroup, viewType: Int): CategoryAnchorViewHolder {
        // The cast throws if the anchorItem layout root is not a HomePortraitSubView.
        val cellView = parent.getItemView(ResourceIds.LayoutIds.anchorItem) as HomePortraitSubView
        return CategoryAnchorViewHolder(cellView).apply {
            // 点击事件
            coverView?.setOnClickListener {
                val pos = adapterPosition
                if (pos < 0) return@setOnClickListener
                callback?.onItemClick(pos)
            }
            // 负反馈视图的刷新与上报回调
            cellView.negativeView?.setListener(object : HomeNegativeView.ReportListener {
                // In FollowListAdapter, onRefresh clears the selection, so closing the feedback
                // view removes the selected state on the next bind.
                override fun onClose() {
                    callback?.onRefresh()
                }

                override fun onUnlike(
                    data: CategoryBaseInfo?,
                    bussinessId: String?
                ) {
                    val pos = adapterPosition
                    if (pos < 0) {
                        return
                    }
                    callback?.onNegativeReport(data, pos, bussinessId)
                }
            })
            // 占位视图点击时静默上报负反馈
            cellView.placeholderView?.setOnClickListener {
                val pos = adapterPosition
                if (pos < 0) return@setOnClickListener
                // The item is looked up again from the list, and anything that is not an anchor
                // card is skipped.
                val item = getItems()[pos]
                if (item !is CategoryAnchorInfo) return@setOnClickListener
                // Copying owner into a local val lets the smart cast to NegativeReport work.
                val owner = owner
                if (owner is NegativeReport) {
                    val config = NegativeReportConfig().apply {
                        this.negativeReport = owner
                        this.position = pos
                        this.userId = item.userId
                    }
                    // This is the silent variant. Its result is not used, unlike the long-press
                    // path, which returns reportNegative's result.
                    NegativeReportHelper.reportNegativeSilently(config)
                }
            }
        }
    }

    override fun bindItem(holder: CategoryAnchorViewHolder, data: CategoryAnchorInfo) {
        bindData(holder, data)
    }

    /**
     * Only forwards to handleItemClick. The holder and view are unused there.
     */
    override fun onBindExtra(
        holder: CategoryAnchorViewHolder,
        view: View,
        data: CategoryAnchorInfo,
        position: Int
    ) {
        handleItemClick(holder, view, data, position)
    }

    override fun onItemLongClick(
        holder: CategoryAnchorViewHolder,
        view: View,
        item: CategoryAnchorInfo,
        position: Int
    ): Boolean {
        return handleItemLongClick(holder, view, item, position)
    }

    /**
     * 数据绑定方法
     */
    private fun bindData(holder: CategoryAnchorViewHolder, data: CategoryAnchorInfo) {
        // A new config on every bind keeps settings from the previously bound item out of a
        // recycled holder.
        val config = CategoryConfig()

        // 配置基础属性
        config.setShowNegativeDelete(true)
        config.setRecommonedOpen(RecommendOpenHelper.isRecommendOpen())
        config.setShowClassfiyView(RemoteConfig.isFxHomeShowCategoryEnable())
        config.cid = "flpg" // 关注页面固定为 flpg

        // 应用负反馈状态更新
        val owner = owner
        // The owner is checked by type, so only a SingleSelectAdapter owner, such as
        // FollowListAdapter, updates the negative-feedback state. With any other owner the state
        // stays at the config defaults.
        if (owner is SingleSelectAdapter) {
            NegativeReportHelper.updateNegativeReportState(
                data,
                config,
                holder.adapterPosition,
                owner.selectedPosition
            )
        }

        // 关注页面不使用新标题样式，保持原有样式
        config.setEnableLiveTitleNew(false)

        (holder.itemView as? HomePortraitSubView)?.setForceHidden(!data.isRecommendData)

        // Before this call the card is force-hidden whenever isRecommendData is false. The
        // position passed is the holder's adapterPosition at bind time.
        holder.bind(data, holder.adapterPosition, config)
    }

    /**
     * 点击事件处理方法
     */
    private fun handleItemClick(
        holder: CategoryAnchorViewHolder,
        view: View,
        data: CategoryAnchorInfo,
        position: Int
    ) {
        // FollowListAdapter ignores this position and uses data.itemPosition instead.
        callback?.onItemAction(data, position)
    }

    /**
     * 长按事件处理方法
     */
    private fun handleItemLongClick(
        holder: CategoryAnchorViewHolder,
        view: View,
        data: CategoryAnchorInfo,
        position: Int
    ): Boolean {
        // 获取owner用于负反馈操作
        val owner = owner
        // When the owner implements NegativeReport, the helper's result decides whether the long
        // press is consumed. Otherwise the base class decides.
        if (owner is NegativeReport) {
            val config = NegativeReportConfig().apply {
                this.negativeReport = owner
                this.position = position
                this.userId = data.userId
            }
            return NegativeReportHelper.reportNegative(config)
        }
        return super.onItemLongClick(holder, view, data, position)
    }

    /**
     * 主播卡片交互回调接口
     */
    interface AnchorActionCallback {
        /**
         * 刷新请求
         */
        fun onRefresh()

        /**
         * 主播卡片点击
         */
        fun onItemClick(position: Int)

        /**
         * 主播项点击处理
         */
        fun onItemAction(data: CategoryAnchorInfo, position: Int)

        /**
         * 负反馈处理
         */
        fun onNegativeReport(data: CategoryBaseInfo?, position: Int, bussinessId: String?)
    }
}
