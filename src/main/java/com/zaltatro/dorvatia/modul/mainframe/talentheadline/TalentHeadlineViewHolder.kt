/*
 * Shows the home talent headline card as an auto-scrolling looping gallery of anchors with a dot
 * indicator, plus close and detail buttons. setData loads the list into the inner
 * LoopBannerAdapter and starts auto scroll when there is more than one page. It then jumps to a
 * selection deep inside the list, refreshes the indicator and builds the CategoryConfig that page
 * holders read when binding titles. Each page is bound by TalentHeadlineItemHolder, which is
 * recycled through the view tag. Gallery positions are turned into real list indexes with
 * getRealPosition before they reach the listener. Closing records the time through
 * TalentHeadlineManager, whose check later removes talent items from anchor lists for the
 * configured interval.
 */
package com.zaltatro.dorvatia.modul.mainframe.talentheadline

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.allinone.common.helper.RecommendOpenHelper
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.widget.BannerGallery
import com.zaltatro.dorvatia.allinone.common.widget.CircleIndicator
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.allinone.watch.songsquare.widget.LoopBannerAdapter
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig
import com.zaltatro.dorvatia.res.ResourceIds
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.CategoryViewHolder
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.AttachAwareViewHolder
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryCoverHelper
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryHotViewHelper
import com.zaltatro.dorvatia.modul.mainframe.helper.LiveStreamPreloadConfig
import com.zaltatro.dorvatia.modul.mainframe.widget.HomeLiveTitleViewSwitcher

/**
 * 达人信号轮播卡片 View Holder
 **/
class TalentHeadlineViewHolder(
    itemView: View,
    group: ViewGroup?,
    private val listener: OnTalentHeadlineListener?
) : RecyclerView.ViewHolder(itemView), View.OnClickListener, CategoryViewHolder, AttachAwareViewHolder {

    /**
     * Only onDataSelected must be implemented; the other two callbacks default to doing nothing.
     * onPositionSelected receives the position given to setData when the close button is tapped.
     */
    interface OnTalentHeadlineListener {
        fun onPositionSelected(position: Int) {}

        fun onItemBound(anchor: CategoryAnchorItem, position: Int) {}

        fun onDataSelected(anchorList: List<CategoryAnchorItem>, anchorPosition: Int)
    }

    /**
     * getView reuses convertView only when its tag is a TalentHeadlineItemHolder. Otherwise it
     * inflates a new page and stores a new holder in the tag, so later recycling finds it.
     */
    inner class TalentHeadlineAdapter : LoopBannerAdapter<CategoryAnchorItem>() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val viewHolder: TalentHeadlineItemHolder
            if (convertView != null && convertView.tag != null && convertView.tag is TalentHeadlineItemHolder) {
                view = convertView
                viewHolder = convertView.tag as TalentHeadlineItemHolder
            } else {
                view = LayoutInflater.from(parent?.context)
                    .inflate(ResourceIds.LayoutIds.talent_headline_item, parent, false)
                viewHolder = TalentHeadlineItemHolder(view)
                view?.tag = viewHolder
            }
            // The position here is the gallery position, which can lie in the looping range. bind
            // converts it to a real index before reporting it.
            viewHolder.bind(getDataItem(position), position)
            return view!!
        }
    }

    inner class TalentHeadlineItemHolder(private val itemView: View) {

        private val cover = itemView.findViewById<ImageView>(ResourceIds.ViewIds.talent_headline_cover)
        private val titleSwitcher: HomeLiveTitleViewSwitcher? = itemView.findViewById(ResourceIds.ViewIds.talent_headline_title_switcher)

        /**
         * A null item leaves the recycled view as it was, without rebinding or reporting.
         */
        fun bind(item: CategoryAnchorItem?, position: Int) {
            if (item != null) {
                // 标签
                bindTitle(item)
                // 主播标题展示控件
                val layoutParams = titleSwitcher?.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    // The margin is chosen from adapter.count on every bind: 10dp when the adapter
                    // reports exactly one page, and 32dp otherwise.
                    if (adapter.count == 1) {
                        layoutParams.bottomMargin = DisplayUtil.dpToPx(10f).toInt()
                    } else {
                        layoutParams.bottomMargin = DisplayUtil.dpToPx(32f).toInt()
                    }
                }
                // 封面
                CategoryCoverHelper.loadAnchorCover(item, cover)
                // The listener gets the index into the data list, not the gallery position.
                val anchorPosition = adapter.getRealPosition(position)
                listener?.onItemBound(item, anchorPosition)
            }
        }

        /**
         * There are three outcomes: nothing happens without a switcher view, the switcher is
         * hidden while config is null or the new live title is disabled, and otherwise it is shown
         * and bound with the info and config.
         */
        private fun bindTitle(info: CategoryBaseInfo) {
            val titleSwitcher = titleSwitcher
            if (titleSwitcher == null) return
            // Copied to a local because config is a mutable property of the outer holder; the
            // local allows the null check to smart-cast.
            val config = config
            if (config == null) {
                CategoryHotViewHelper.setVisibilitySafe(titleSwitcher, View.GONE)
                return
            }
            if (config.enableLiveTitleNew()) {
                CategoryHotViewHelper.setVisibilitySafe(titleSwitcher, View.VISIBLE)
                titleSwitcher.bindData(info, config)
            } else {
                CategoryHotViewHelper.setVisibilitySafe(titleSwitcher, View.GONE)
            }
        }
    }

    private val gallery: BannerGallery
    private val indicator: CircleIndicator
    private val adapter: TalentHeadlineAdapter
    /**
     * Built by buildConfig at the end of setData; until then bindTitle hides the title switcher.
     */
    private var config: CategoryConfig? = null
    /**
     * The position handed to setData, which is passed back to the listener when the card is
     * closed.
     */
    private var position: Int = 0

    init {
        adapter = TalentHeadlineAdapter()
        gallery = itemView.findViewById(ResourceIds.ViewIds.talent_headline_gallery)
        // The gallery auto scrolls with an interval of 3000. Both page scrolling and item
        // selection refresh the indicator, so the highlighted dot follows the current page.
        gallery.run {
            setAdapter(this@TalentHeadlineViewHolder.adapter)
            setUnselectedAlpha(1f)
            setAutoScrollInterval(3000)
            isLongClickable = false
            setPageScrollListener(object : BannerGallery.PageScrollListener {
                override fun onScrollPage(isLeft2Right: Boolean, ratio: Int) {
                    updateIndicator()
                }
            })
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                    updateIndicator()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                    this@TalentHeadlineViewHolder.adapter.getDataItem(pos)
                    if (listener != null) {
                        // The tapped gallery position is converted to a real index, then sent with
                        // the whole data list.
                        val position = this@TalentHeadlineViewHolder.adapter.getRealPosition(pos)
                        listener.onDataSelected(this@TalentHeadlineViewHolder.adapter.datas, position)
                    }
                }
            }
            // Returns true when there are zero or one items, which BannerGallery takes as a
            // request to intercept the fling.
            setFlingInterceptor(object : BannerGallery.FlingInterceptor {
                override fun interceptFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                    return this@TalentHeadlineViewHolder.adapter.datas.size <= 1
                }
            })
        }
        indicator = itemView.findViewById(ResourceIds.ViewIds.talent_headline_indicator)
        indicator.run {
            setSelectedColor(getContext().getResources().getColor(ResourceIds.ResourceConfig.indicator_selected))
            setNormalColor(getContext().getResources().getColor(ResourceIds.ResourceConfig.indicator_normal))
            setIndicatorGravity(3)
        }
        // Both buttons are routed through onClick. The safe calls skip either button if the layout
        // lacks it.
        itemView.findViewById<ImageView>(ResourceIds.ViewIds.talent_headline_close)?.setOnClickListener(this)
        itemView.findViewById<View>(ResourceIds.ViewIds.talent_headline_detail)?.setOnClickListener(this)
    }

    /**
     * Jumps only when the selection is at or before the first page. It needs both a looping count
     * above 1000 and at least one item. The target is a multiple of datas.size; for example, 5
     * items give position 5000, which leaves pages on both sides to scroll through.
     */
    private fun scrollToCenter() {
        if (gallery.getSelectedItemPosition() <= 0) {
            // 如果gallery当前处于第1页，需要滚动到adapter列表的中间（模拟无限轮播）
            if (adapter.count > 1000 && adapter.datas.size > 0) {
                gallery.setSelection(adapter.datas.size * 1000)
            } else {
                gallery.setSelection(0)
            }
        }
    }

    /**
     * With an empty list the dots are not updated, but visibility is still set. A single item
     * leaves the indicator INVISIBLE, so it keeps its layout space.
     */
    private fun updateIndicator() {
        val position = gallery.getSelectedItemPosition()
        val anchorPosition = adapter.getRealPosition(position)
        val count = adapter.datas.size
        if (adapter.datas.isNotEmpty()) {
            indicator.update(count, anchorPosition)
        }
        indicator.setVisibility(if (count > 1) View.VISIBLE else View.INVISIBLE)
    }

    /**
     * The order of calls matters. setSelection(0) comes first so that scrollToCenter, which acts
     * only at position 0 or below, jumps again on every new list. updateIndicator then reads the
     * final selection. Auto scroll is started only when the adapter reports more than one page.
     */
    fun setData(anchorList: List<CategoryAnchorItem>, position: Int) {
        adapter.setData(anchorList)
        this.position = position
        if (adapter.count > 1) {
            gallery.startAutoScroll()
        }
        gallery.setSelection(0)
        scrollToCenter()
        updateIndicator()

        buildConfig()
    }

    /**
     * A fresh config is built on every setData call, using the current remote flags and the fixed
     * cid "hmpg". bindTitle reads it through enableLiveTitleNew.
     */
    private fun buildConfig() {
        val config = CategoryConfig()
        config.setShowClassfiyView(RemoteConfig.isFxHomeShowCategoryEnable())
        config.setRecommonedOpen(RecommendOpenHelper.isRecommendOpen())
        config.setCid("hmpg")
        config.setShowOptimizeLiveTitleEnable(LiveStreamPreloadConfig.isLiveTitleUIOptimizeEnabled())
        this.config = config
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Closing saves the time in TalentHeadlineManager and asks the listener to act on this
            // card's position; the card itself does not remove anything here.
            ResourceIds.ViewIds.talent_headline_close -> {
                // 关闭
                TalentHeadlineManager.recordCloseTime()
                listener?.onPositionSelected(position)
            }
            // Uses the remotely configured detail URL, falling back to a built-in page when it is
            // empty. "?from=1" is appended in both cases before the browser page opens.
            ResourceIds.ViewIds.talent_headline_detail ->
                FxConfigManager.getInstance().getConfigValue(HttpRequestType.FLOW_REMINDER_DETAIL_URL).let {
                    var url = it
                    if (TextUtils.isEmpty(url)) {
                        url = "https://m.live-portal.example/cterm/flow_reminder/m/views/detail.html"
                    }
                    url += "?from=1"
                    DorvatiaRouter.showBrowserPage(v.context, url)
                }
        }
    }

    override fun onBindView() {

    }

    /**
     * The info argument is ignored; every page is redrawn from the adapter's current data.
     */
    override fun onInfoUpdated(info: CategoryBaseInfo?) {
        adapter.notifyDataSetChanged()
    }

    /**
     * Auto scroll is paused while the card is hidden and resumed when it becomes visible again.
     */
    override fun onVisibleChanged(visible: Boolean) {
        when {
            visible -> gallery.startAutoScroll()
            else -> gallery.stopAutoScroll()
        }
    }

    override fun onRelease() {
    }

    override fun onViewHolderAttach() {
        // nothing
    }

    override fun onViewHolderDetach() {
        // nothing
    }
}
