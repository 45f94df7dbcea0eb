/*
 * Shows a list of entries in a RecyclerView, each row bound to a cover image, a title, a subtitle
 * and a tag, with styling that depends on night mode and on whether the list holds a single entry.
 * setItems replaces the backing list and refreshes it. getItemCount trims the list to four rows
 * unless setExpanded(true) was called. onBindViewHolder passes each entry to ItemViewHolder.bind
 * with a flag that is true only when the full list has exactly one entry.
 * JoyMenuStarPlayingManager can override texts per widgetKey, and tapping a row reports the
 * entry's widgetKey to the listener registered through setListener.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuStarPlayingEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuStarPlayingManager

class StarPlayingAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list, replaced as a whole by setItems and read by position in onBindViewHolder.
     */
    private val items = ArrayList<JoyMenuStarPlayingEntity>()
    /**
     * When false, getItemCount caps the visible rows at four.
     */
    private var expanded = false
    /**
     * Optional; row taps do nothing while it is null.
     */
    private var listener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(
            R.layout.fa_joy_menu_star_playing_item,
            parent,
            false
        )
        return ItemViewHolder(itemView)
    }

    /**
     * A null or empty list is ignored, so the previous entries stay on screen; otherwise the list
     * is replaced and every row is rebound.
     */
    fun setItems(items: List<JoyMenuStarPlayingEntity>?) {
        if (items == null || items.isEmpty()) {
            return
        }

        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Only stores the flag and does not notify, so the row count changes on the next refresh, such
     * as the next setItems call.
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    // When collapsed, at most four entries are shown
    override fun getItemCount(): Int {
        // With 6 items, collapsed gives 4 and expanded gives 6; with 3 items both give 3.
        return if (expanded) items.size else items.size.coerceAtMost(4)
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (items.isEmpty()) {
            return
        }

        if (holder is ItemViewHolder) {
            // The single-entry flag is based on the full list size, not on the visible count.
            holder.bind(items[position], position, items.size == 1)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(widgetKey: String?)
    }

    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var coverImage: RoundedImageView?
        private var titleView: MarqueeTextView?
        private var subtitleView: MarqueeTextView?
        private var tagView: TextView?
        private var horizontalPadding =
            DisplayUtils.dip2px(itemView.context, 8F)
        /**
         * Both paddings are converted once per holder, from 8dp and 10dp, and are applied only
         * when the list has more than one entry.
         */
        private var verticalPadding =
            DisplayUtils.dip2px(itemView.context, 10F)

        init {
            this.coverImage = itemView.findViewById(R.id.ivCover)
            this.titleView = itemView.findViewById(R.id.tvTitle)
            this.subtitleView = itemView.findViewById(R.id.tvSubTitle)
            this.tagView = itemView.findViewById(R.id.tvTag)
        }

        fun bind(entity: JoyMenuStarPlayingEntity?, position: Int, onlyItem: Boolean) {
            if (entity == null) {
                return
            }

            val isNight =
                NightModeManager.getInstance().isNightMode()
            if (isNight) {
                // A lone entry gets no card background; otherwise it gets a rounded card with a
                // two-color gradient, whose TOP_BOTTOM orientation set below replaces the
                // LEFT_RIGHT passed to the constructor.
                val drawable: Drawable? = if (onlyItem) null else {
                    GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        null
                    ).apply {
                        cornerRadius = DisplayUtil.dpToPx(8F)
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                        colors = arrayOf(
                            "#14E8FCFB",
                            "#14E5FEEE"
                        ).map { DisplayUtil.parseColor(it) }
                            .toIntArray()
                    }
                }
                // Assigned even when null, so a recycled row loses a card background left from an
                // earlier bind.
                itemView.background = drawable

                titleView?.setTextColor(
                    itemView.context.resources.getColor(R.color.fa_joy_menu_night_title)
                )
                subtitleView?.setTextColor(
                    itemView.context.resources.getColor(R.color.fa_joy_menu_night_subtitle)
                )
            } else {
                // In day mode the card uses one flat color resource instead of a gradient.
                val drawable: Drawable? = if (onlyItem) null else {
                    GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        null
                    ).apply {
                        cornerRadius = DisplayUtil.dpToPx(8F)
                        setColor(
                            AppFacade.getApplication().resources.getColor(R.color.fa_joy_menu_item_bg)
                        )
                    }
                }

                itemView.background = drawable

                titleView?.setTextColor(
                    itemView.context.resources.getColor(R.color.fa_joy_menu_title)
                )
                subtitleView?.setTextColor(
                    itemView.context.resources.getColor(R.color.fa_joy_menu_subtitle)
                )
            }

            // The tag pill is rebuilt on every bind as a rounded horizontal gradient, whether or
            // not night mode is on.
            tagView?.apply {
                background = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    null
                ).apply {
                    cornerRadius = DisplayUtil.dpToPx(14F)
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    colors = arrayOf(
                        "#FF7099",
                        "#FF1B66"
                    ).map { DisplayUtil.parseColor(it) }
                        .toIntArray()
                }
            }

            // Single-entry rows lose all padding; multi-entry rows get 8dp on the left and right
            // and 10dp on the top and bottom.
            itemView.setPadding(
                if (onlyItem) 0 else horizontalPadding,
                if (onlyItem) 0 else verticalPadding,
                if (onlyItem) 0 else horizontalPadding,
                if (onlyItem) 0 else verticalPadding
            )

            // The tag shows only when the list holds exactly one entry.
            tagView?.visibility = if (!onlyItem) View.GONE else View.VISIBLE

            // The placeholder depends on widgetKey; for example, "topicInfo" picks the topic-info
            // drawable, and any other key, or null, falls back to the unknown placeholder.
            val placeHolderResId =
                when (entity.widgetKey) {
                    "titleSong" -> R.drawable.fa_joy_menu_star_playing_title_song_item_placeholder
                    "topicInfo" -> R.drawable.fa_joy_menu_star_playing_topic_info_item_placeholder
                    "birthCelebrate" -> R.drawable.fa_joy_menu_star_playing_birth_celebrate_item_placeholder
                    else -> R.drawable.fa_joy_menu_star_playing_unknow_item_placeholder
                }

            ImageLoader.with2(itemView.context)
                .buildRequest(entity.coverUrl)
                .placeholder(placeHolderResId)
                .into(coverImage)

            // Texts from the manager take precedence over the item's own
            val jmppStarPlayingEntity =
                JoyMenuStarPlayingManager.instance
                    .getStarPlayingEntity(entity.widgetKey)

            // Each text falls back on its own: if the manager has a title but an empty subtitle,
            // the manager's title and the entry's own subtitle are shown; if the manager has no
            // entity for the key, both come from the entry.
            titleView?.text = if (TextUtils.isEmpty(jmppStarPlayingEntity?.title)) {
                entity.title
            } else {
                jmppStarPlayingEntity?.title
            }
            subtitleView?.text = if (TextUtils.isEmpty(jmppStarPlayingEntity?.subTitle)) {
                entity.subTitle
            } else {
                jmppStarPlayingEntity?.subTitle
            }

            // The listener is read at tap time, so a listener set after binding still receives the
            // widgetKey.
            itemView.setOnClickListener {
                if (listener != null) {
                    listener?.onItemClick(entity.widgetKey)
                }
            }
        }
    }
}
