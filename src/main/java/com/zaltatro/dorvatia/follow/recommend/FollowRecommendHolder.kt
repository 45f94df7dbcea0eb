/*
 * Wraps a follow-page section that shows a title and a horizontal strip of recommended anchors,
 * and opens a live room when an anchor is tapped. The owner calls create to inflate the layout,
 * refresh to show or update it from a MyFollowRecommendEntity, hide to collapse it and empty the
 * strip, and reportIfVisible to trigger exposure reporting. AnchorAdapter holds the anchors on
 * screen. Its list and the personalRecommendOpen flag saved by refresh are what reportExposure
 * hands to FollowListHelper, which also runs each time scrolling stops. Taps flow from
 * AnchorViewHolder through OnItemClickListener back to enterLiveRoom with the adapter position.
 */
package com.zaltatro.dorvatia.follow.recommend

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.follow.helper.FollowListHelper
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import kotlin.jvm.JvmStatic

class FollowRecommendHolder(private val itemView: View) {

    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: AnchorAdapter? = null

    /**
     * Copied from the last non-null entity given to refresh and sent with every exposure report.
     * It stays false until such a refresh.
     */
    private var personalRecommendOpen = false

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): FollowRecommendHolder {
            // Inflated against parent for layout params but not attached; the caller adds
            // getItemView() to its own hierarchy.
            val layoutRes = R.layout.follow_recommend_layout
            val itemView = LayoutInflater.from(parent.context)
                .inflate(layoutRes, parent, false)
            return FollowRecommendHolder(itemView)
        }
    }

    /**
     * Views, adapter, scroll listener and spacing are wired once here. titleView and recyclerView
     * stay null only if the layout lacks their ids.
     */
    init {
        initViews(itemView)
    }

    fun getItemView() = itemView

    fun getTitleView() = titleView

    /**
     * A null entity is ignored and leaves the section as it was. Otherwise the section is made
     * visible before its title and items change.
     */
    fun refresh(entity: MyFollowRecommendEntity?) {
        if (AppLog.isLoggable()) {
            AppLog.debug("MyFollowRecommendHolder", "refresh size = ${entity?.list?.size}")
        }
        if (entity == null) {
            return
        }
        if (getItemView().visibility != View.VISIBLE) {
            getItemView().visibility = View.VISIBLE
        }

        // Stored before the data changes so later exposure reports carry this entity's flag.
        personalRecommendOpen = entity.isPersonalRecommendOpen


        titleView?.text = entity.title

        // Fresh network data jumps the strip back to the first anchor. The flag is cleared on the
        // entity so repeated refreshes with the same object keep the user's scroll position.
        if (entity.refreshByNet) {
            recyclerView?.layoutManager?.scrollToPosition(0)
            entity.refreshByNet = false
        }

        // A null or empty list leaves the previous anchors in place, see AnchorAdapter.setData.
        adapter?.setData(entity.list)
    }

    /**
     * Besides hiding the view, drops all anchors, so the next refresh starts from an empty strip.
     */
    fun hide() {
        if (getItemView().visibility != View.GONE) {
            getItemView().visibility = View.GONE
        }
        adapter?.clear()
    }

    /**
     * Reports only while the section is VISIBLE; INVISIBLE and GONE both skip it.
     */
    fun reportIfVisible() {
        if (getItemView().visibility != View.VISIBLE) {
            return
        }
        reportExposure()
    }

    private fun initViews(v: View?) {
        if (null == v) {
            return
        }
        titleView = v.findViewById(R.id.follow_recommend_title)
        recyclerView = v.findViewById(R.id.follow_recommend_list)

        // The click listener is set before the adapter is attached to the list, so every holder it
        // creates receives it (see onCreateViewHolder). For a stale position getItem returns null,
        // which enterLiveRoom ignores.
        val adapter = AnchorAdapter()
        adapter.setListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                enterLiveRoom(adapter.getItem(position), position)
            }
        })
        this.adapter = adapter

        recyclerView?.run {
            // 添加scroll上报逻辑
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // 滚动停止后上报曝光
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportExposure()
                    }
                }
            })
            //两侧留白
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Pixel offsets are computed once from the item view's context when the decoration
                // is created.
                private val edgeOffset = DisplayUtils.dipToPx(
                    getItemView().context,
                    15f
                )
                private val itemOffset = DisplayUtils.dipToPx(
                    getItemView().context,
                    8f
                )

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // With three anchors, item 0 gets left 15dp and right 8dp, item 1 gets left 0
                    // and right 8dp, and item 2 gets left 0 and right 15dp. A single anchor
                    // matches the first branch, so it gets left 15dp and right 8dp.
                    val position = parent.getChildAdapterPosition(view)
                    outRect.right = itemOffset
                    outRect.left = 0

                    when (position) {
                        0 -> {
                            // first item
                            outRect.left = edgeOffset
                        }

                        state.itemCount - 1 -> {
                            // last item
                            outRect.right = edgeOffset
                        }
                    }
                }
            })

            layoutManager = FixLinearLayoutManager(
                getItemView().context,
                RecyclerView.HORIZONTAL,
                false
            )
            this.adapter = this@FollowRecommendHolder.adapter
        }
    }

    /**
     * Passes the adapter's live backing list, not a copy, together with the list view and the flag
     * saved by refresh.
     */
    private fun reportExposure() {
        FollowListHelper
            .reportRecommendExposure(
                recyclerView, adapter?.getList(), personalRecommendOpen
            )
    }

    /**
     * Builds a live-room entity from the tapped anchor and sets the router's fixed source values
     * for this recommend section. It then enters the room from the item view's context and finally
     * reports the click by kugouId. A null info does nothing, which is what getItem returns for an
     * out-of-range position.
     */
    private fun enterLiveRoom(info: CategoryAnchorInfo?, position: Int) {
        info ?: return
        // roomId is converted to Long for the factory but passed unconverted to
        // setCurrentPositionRoom.
        val entity = LiveRoomEntityFactory.create(
            info.kugouId,
            info.roomId.toLong(),
            info.imgPath,
            info.nickName
        )
        entity.setCurrentPositionRoom(info.roomId)
        entity.enterRoomPosition = position
        entity.setIsFeatureItem(false)
        entity.setBiCategoryId("flpg_recom")
        entity.setListPageType("secondtab")
        entity.liveCast = info.liveCast
        entity.roomCast = info.roomCast
        entity.setRecomJson(info.recomJson)
        entity.setCanLoadMore(true)
        entity.setCategoryEntity(info.getCategory())

        entity.setSignType(info.signType)
        entity.starKugouId = info.kugouId

        val router = FALiveRoomRouter.obtain()
        router.setLiveRoomListEntity(entity)
            .setCategorySource(0, "follow_recommand")
            .setRefer(1601)
            .setEnterRoomRecSource(info.recommendSource)
            .setIsOfficialChannelRoom(false)
            .setHasPKIcon(false)
            .setFAKeySource(Source.FX_APP_HOME_FOLLOW_TAB_RECOMMEND)
            .setStarSignType(info.signType)
        router.enter(getItemView().context)

        FollowListHelper.reportRecommendClick(info.kugouId)
    }


    /**
     * Keeps its own mutable list of anchors; setData copies the caller's items into it rather than
     * keeping the caller's list.
     */
    private class AnchorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var listener: OnItemClickListener? = null

        private val anchors: MutableList<CategoryAnchorInfo> = ArrayList(0)

        fun setListener(listener: OnItemClickListener?) {
            this.listener = listener
        }

        /**
         * Null or empty input returns early, so the strip keeps its current items and only clear()
         * empties it. Otherwise the contents are replaced and the whole adapter is redrawn.
         */
        fun setData(list: List<CategoryAnchorInfo>?) {
            if (list.isNullOrEmpty()) {
                return
            }
            anchors.clear()
            anchors.addAll(list)
            notifyDataSetChanged()
        }

        fun clear() {
            anchors.clear()
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.follow_recommend_item, parent, false)
            // The listener is copied into each holder when it is created, so a listener set after
            // holders exist reaches only new holders.
            return AnchorViewHolder(view).apply {
                this.listener = this@AnchorAdapter.listener
            }
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            if (holder is AnchorViewHolder) {
                holder.bind(getItem(position))
            }
        }

        override fun getItemCount() = anchors.size

        /**
         * Bounds-checked lookup that returns null for a negative or too-large position instead of
         * throwing.
         */
        fun getItem(position: Int): CategoryAnchorInfo? {
            if (anchors.isEmpty() || position < 0 || position >= anchors.size) {
                return null
            }
            return anchors[position]
        }

        /**
         * Returns the internal list itself, so later setData or clear calls change what the caller
         * holds.
         */
        fun getList() = anchors
    }

    private class AnchorViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var listener: OnItemClickListener? = null

        /**
         * Child views are found lazily on first use, without synchronization.
         */
        private val coverView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<ImageView>(R.id.follow_recommend_item_img) }
        private val nameView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.follow_recommend_item_name) }

        private val shadowView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<View>(R.id.follow_recommend_item_shadow) }
        private val animView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<ImageView>(R.id.follow_recommend_item_anim) }


        init {
            // The shadow fades from transparent at the top to follow_recommend_shadow_end at the
            // bottom, with 10dp rounded corners.
            val colors = intArrayOf(
                Color.TRANSPARENT,
                ContextCompat.getColor(itemView.context, R.color.follow_recommend_shadow_end)
            )
            val drawable: Drawable = DrawableBuilder2.create()
                .setGradient(GradientDrawable.Orientation.TOP_BOTTOM, colors)
                .setCornerRadius(DensityUtils.dpToPx(10).toFloat())
                .build()
            shadowView.background = drawable

            // A click is dropped when ClickThrottle refuses it or when the holder has no adapter
            // position, which shows as a negative adapterPosition.
            itemView.setOnClickListener {
                // 快速点击拦截
                if (!ClickThrottle.tryAcquire500ms()) {
                    return@setOnClickListener
                }
                val position = adapterPosition
                if (position < 0) {
                    return@setOnClickListener
                }
                listener?.onItemClick(position)
            }
        }

        /**
         * A null anchor leaves the holder showing whatever it last bound.
         */
        fun bind(info: CategoryAnchorInfo?) {
            if (info == null) {
                return
            }
            loadCover(info)
            bindName(info)
            startAnimation()
        }

        private fun loadCover(info: CategoryAnchorInfo) {
            // The path goes through formatUrl before sizeUrl, so the 200x200 sizing applies to the
            // formatted URL.
            val url = ImageUrlHelper.sizeUrl(
                ImageUrlUtils.formatUrl(info.imgPath),
                "200x200"
            )
            ImageLoader.with2(itemView.context)
                .buildRequest(url)
                .placeholder(R.color.follow_recommend_cover_placeholder)
                .into(coverView)
        }

        private fun bindName(info: CategoryAnchorInfo) {
            val name = info.getNickname()
            nameView.text = name
        }

        /**
         * Restarted on every bind, and does nothing unless the image view's drawable is an
         * AnimationDrawable.
         */
        private fun startAnimation() {
            val drawable = animView.drawable
            if (drawable is AnimationDrawable) {
                drawable.start()
            }
        }

    }

    /**
     * Receives the adapter position of a tapped anchor.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
