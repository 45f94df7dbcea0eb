/*
 * Shows a search result's dynamics entries as a row of cards, each with a cover, a tag label, an
 * optional view count and a title prefixed by a content-type badge. The adapter inflates each
 * holder and gives it one click listener, and the holder's bind fills the views and stores the
 * item in the item view's tag. A click reads that tag and the holder's position and passes the
 * whole list of the shared detailEntity to AppFacade.showDynamics. The click path needs
 * detailEntity to be set and its list to be in the same order as the adapter's items.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.utils.ViewLazyUtils
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.SeparatedJoiner
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.RoundBackgroundSpan
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchEventIds

/**
 * @Description 搜索动态详情Adapter
 */
class DynamicsDetailAdapter(private val context: Context) :
    AdapterListeners<DynamicsDetailEntity.DynamicsItem>() {
    /**
     * Read only when a card is clicked, so the value current at click time is used; its list is
     * indexed by adapter position and its starInfo fills entries that lack one.
     */
    var detailEntity: DynamicsDetailEntity? = null

    /**
     * The listener is set once per holder and reads the tag and adapterPosition when clicked, so
     * it stays correct after the holder is rebound to another item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicsViewHolder {
        val itemView = LayoutInflater.from(context).inflate(AppResources.layout.search_dynamics_item, parent, false)
        val holder = DynamicsViewHolder(itemView)
        // The tag is set in bind, so clicks on a holder that was never bound are ignored.
        holder.itemView.setOnClickListener {
            if (holder.itemView.tag is DynamicsDetailEntity.DynamicsItem) {
                openDetail(
                    holder.itemView.context,
                    detailEntity,
                    holder.itemView.tag as DynamicsDetailEntity.DynamicsItem,
                    holder.adapterPosition
                )
            }
        }
        return holder
    }

    /**
     * Margins are recomputed on every bind because holders are recycled; with three items the left
     * margins are 15, 0, 0 dp and the right margins 10, 10, 15 dp, and a single item gets 15 dp on
     * both sides.
     */
    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder as DynamicsViewHolder).bind(getItem(position) as DynamicsDetailEntity.DynamicsItem)
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
            if (holder.adapterPosition == 0) DisplayUtil.dpToPx(15) else DisplayUtil.dpToPx(0)
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
            if (holder.adapterPosition == itemCount - 1) DisplayUtil.dpToPx(15) else DisplayUtil.dpToPx(10)
    }

    /**
     * Opens the full-screen dynamics viewer for the tapped card, after throttling repeated taps
     * and checking its inputs; any failed check returns quietly.
     */
    private fun openDetail(
        context: Context,
        detailEntity: DynamicsDetailEntity?,
        item: DynamicsDetailEntity.DynamicsItem?,
        adapterPosition: Int
    ) {
        if (!ClickThrottle.canClick()) return
        if (detailEntity == null || item == null) return
        val list = detailEntity.list
        // adapterPosition is -1 when the holder is detached, and the check on the lower bound
        // rejects that.
        if (list == null || adapterPosition < 0 || adapterPosition >= list.size || list[adapterPosition] == null) return
        // Every entry without its own starInfo gets the entity-level one; this changes the shared
        // objects, so the filled values stay after the viewer closes.
        for (dynamicsItem in list) {
            if (dynamicsItem.starInfo == null) {
                dynamicsItem.starInfo = detailEntity.starInfo
            }
        }
        // The event label is built from contentType and id with "#" as the separator, and the
        // kugouId is sent as a separate string.
        StatisticsEvents.onEvent(
            context,
            SearchEventIds.DYNAMICS_ITEM_CLICK,
            SeparatedJoiner.of("#").append(item.contentType).append(item.id).build(),
            item.kugouId.toString()
        )
        // The whole list goes to the viewer together with the tapped index, so the viewer opens at
        // that entry and the neighbouring entries come from the same list.
        AppFacade.showDynamics(
            context,
            list,
            adapterPosition,
            1,
            21
        )
    }

    /**
     * Holder for one card; its item view's tag carries the bound item for the click listener in
     * onCreateViewHolder.
     */
    class DynamicsViewHolder(itemView: View) :
        AdapterListeners.BaseRecyclerViewHolder<DynamicsDetailEntity.DynamicsItem>(itemView) {
        /**
         * Each view is looked up lazily on first access, and the first access is in init or bind.
         */
        val coverImg by ViewLazyUtils.lazyView<ImageView>(
            itemView,
            AppResources.id.cover_img
        )
        val tagTv by ViewLazyUtils.lazyView<TextView>(
            itemView,
            AppResources.id.tag_tv
        )
        val shadowView by ViewLazyUtils.lazyView<View>(
            itemView,
            AppResources.id.shadow_view
        )

        val viewCountTv by ViewLazyUtils.lazyView<TextView>(
            itemView,
            AppResources.id.view_count_tv
        )
        val titleTv by ViewLazyUtils.lazyView<TextView>(
            itemView,
            AppResources.id.title_tv
        )
        private val context = itemView.context
        /**
         * The shadow background is built once per holder, not on every bind, because it does not
         * depend on the item.
         */
        init {
            shadowView.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
                colors =
                    intArrayOf(
                        AppFacade.getApplication().resources.getColor(AppResources.color.dynamics_shadow_start),
                        AppFacade.getApplication().resources.getColor(AppResources.color.dynamics_shadow_end)
                    )
                // Reassigning orientation replaces the LEFT_RIGHT value given to the constructor,
                // so the shadow fades from top to bottom.
                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                // only the bottom corners are rounded
                cornerRadii = floatArrayOf(
                    DisplayUtil.dpToPxFloat(0f), DisplayUtil.dpToPxFloat(0f),
                    DisplayUtil.dpToPxFloat(0f), DisplayUtil.dpToPxFloat(0f),
                    DisplayUtil.dpToPxFloat(9.5f), DisplayUtil.dpToPxFloat(9.5f),
                    DisplayUtil.dpToPxFloat(9.5f), DisplayUtil.dpToPxFloat(9.5f)
                )
            }

        }

        /**
         * A null item returns at once, so the views and tag set by the previous binding stay in
         * place.
         */
        override fun bind(item: DynamicsDetailEntity.DynamicsItem?) {
            if (item != null) {
                itemView.tag = item
                val ssb = SpannableTextBuilder.of("")
                // Only content types 6 and 8 get a badge, and an empty string from
                // getContentTypeString also suppresses it.
                val contentTypeString =
                    if (item.contentType == 6 || item.contentType == 8) {
                        item.getContentTypeString()
                    } else {
                        ""
                    }
                if (!TextUtils.isEmpty(contentTypeString)) {
                    val contentTypeStringSpan = SpannableString(contentTypeString)
                    // The rounded-background span covers the whole badge text, from 0 to its
                    // length.
                    contentTypeStringSpan.setSpan(
                        RoundBackgroundSpan(
                            DisplayUtil.dpToPx(9), DisplayUtil.dpToPx(2),
                            context.resources.getColor(AppResources.color.dynamics_tag_text),
                            context.resources.getColor(AppResources.color.dynamics_tag_bg),
                            0, DisplayUtil.dpToPx(12)),
                        0,
                        contentTypeStringSpan.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    ssb.append(contentTypeStringSpan)
                }
                // The fallback text starts with a space, as the real title does, so there is
                // always a gap after the badge.
                if (TextUtils.isEmpty(item.contentTitle)) {
                    ssb.append(" 我发布了一个作品")
                } else {
                    val titleSpan = TextEmojiHelper.parseEmoji(
                        context, true, titleTv, item.contentTitle
                    )
                    ssb.append(" ").append(titleSpan)
                }
                titleTv.text = ssb.build()
                // The view count is shown only for these six content types; the text is cleared
                // otherwise so a recycled card does not keep a stale count.
                if (item.contentType == 1 || item.contentType == 3 || item.contentType == 5 || item.contentType == 13 ||
                    item.contentType == 10 || item.contentType == 11
                ) {
                    viewCountTv.visibility = View.VISIBLE
                    viewCountTv.text = item.getViewCountString()
                } else {
                    viewCountTv.visibility = View.GONE
                    viewCountTv.text = ""
                }
                // Song items get a drawable placeholder and all others get a colour resource.
                val placeholder = if (item.isSong())
                    AppResources.drawable.song_cover_placeholder
                else
                    AppResources.color.dynamics_cover_placeholder
                ImageLoader.with2(itemView.context)
                    .buildRequest(item.getCoverUrl())
                    .placeholder(placeholder)
                    .into(coverImg)
                // Visibility is reset first because a recycled holder may have been hidden by the
                // last branch.
                tagTv.visibility = View.VISIBLE
                // isNewest is checked first, so an item flagged both newest and hot shows only the
                // first label.
                if (item.isNewest == 1) {
                    tagTv.text = "最新"
                    tagTv.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
                        colors = arrayOf("#ED6CC3", "#EF7764").map(DisplayUtil::parseColor).toIntArray()
                        cornerRadius = DisplayUtil.dpToPxFloat(9.5f)
                    }
                } else if (item.isHot == 1) {
                    tagTv.text = "最热"
                    tagTv.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
                        colors = arrayOf("#F3AD4A", "#F08F52").map(DisplayUtil::parseColor).toIntArray()
                        cornerRadius = DisplayUtil.dpToPxFloat(9.5f)
                    }
                } else {
                    tagTv.visibility = View.GONE
                }
            }
        }
    }
}
