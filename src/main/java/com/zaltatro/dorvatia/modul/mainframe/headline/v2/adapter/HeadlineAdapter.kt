/*
 * Builds the rows of the headline list. The base class maps each HolderItem to a view type, and
 * onCreateViewHolder inflates a dedicated holder for types 1 (song column), 2 (tag), 3 (banner
 * window) and 4 (song cards). Any other type, or a missing inflater, gets a bare placeholder view.
 * On bind, every HeadlineViewHolder first receives the click listener, then a group index for its
 * type is computed and the matching holder binds the item. The two ListAnimController listeners
 * are handed only to song cards holders when they are created, so setting them later reaches only
 * holders created afterwards.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.res.R
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.SongColumnEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.anim.ListAnimController
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HeadlineOperateEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HolderItem
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder.HeadlineViewHolder
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder.HeadlineBannerViewHolder
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder.HeadlineTagViewHolder
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder.SongCardsViewHolder
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder.SongColumnHolder

class HeadlineAdapter(context: Context?) : HeadlineAdapterBase() {

    /**
     * Null when the constructor gets a null context, in which case every row becomes an
     * EmptyViewHolder.
     */
    private var inflater: LayoutInflater? = null

    private var clickListener: OnItemClickListener? = null

    private var primaryListener: ListAnimController? = null

    private var secondaryListener: ListAnimController? = null

    interface OnItemClickListener {
        fun onItemClick(holderItem: HolderItem, position: Int)
    }

    class EmptyViewHolder(private val placeholder: View, itemView: View) :
        RecyclerView.ViewHolder(itemView)

    init {
        context?.let { inflater = LayoutInflater.from(it) }
    }

    fun setPrimaryListener(primary: ListAnimController?) {
        primaryListener = primary
    }

    fun setSecondaryListener(secondary: ListAnimController?) {
        secondaryListener = secondary
    }

    /**
     * A null list keeps the current items; no change notification is sent here, so callers refresh
     * the RecyclerView themselves.
     */
    fun setItems(list: List<HolderItem>?) {
        if (list == null) return
        getItems().clear()
        getItems().addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        inflater?.let {
            if (viewType == 1) {
                val root =
                    it.inflate(R.layout.fx_mainframe_headline_song_column, parent, false)
                return SongColumnHolder(root)
            } else if (viewType == 3) {
                val root =
                    it.inflate(R.layout.fx_mainframe_headline_song_banner_window, parent, false)
                return HeadlineBannerViewHolder(root)
            } else if (viewType == 2) {
                val root =
                    it.inflate(R.layout.fx_mainframe_headline_song_classify, parent, false)
                return HeadlineTagViewHolder(root)
            } else if (viewType == 4) {
                val root =
                    it.inflate(R.layout.fx_mainframe_headline_song_cards, parent, false)
                return SongCardsViewHolder(root, primaryListener, secondaryListener)
            }
        }
        // Fallback for unknown types or a missing inflater: a bare View with no layout params,
        // sized later in onBindViewHolder when the type is -1.
        val root = View(parent.context)
        return EmptyViewHolder(root, root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        if (holder is HeadlineViewHolder<*>) {
            // Every HeadlineViewHolder gets the click listener before binding, including type 4,
            // which gets no itemView click below.
            holder.setItem(clickListener)
        }
        // indexOfHolderType is given this holder's view type and position + 1, the number of rows
        // up to and including this one.
        val groupIndex = HolderItem.indexOfHolderType(getItems(), holder.itemViewType, position + 1)
        if (holder.itemViewType == 1) {
            // The holder and the item must both match the type; on a mismatch nothing is bound and
            // no click handler is set.
            if (holder is SongColumnHolder && item is SongColumnEntity.Content) {
                holder.bind(item, position, groupIndex)
                bindItemClick(holder.itemView, item, position)
            }
        } else if (holder.itemViewType == 3) {
            if (holder is HeadlineBannerViewHolder && item is HeadlineOperateEntity) {
                holder.bind(item, position, groupIndex)
                bindItemClick(holder.itemView, item, position)
            }
        } else if (holder.itemViewType == 2) {
            if (holder is HeadlineTagViewHolder && item is HeadlineOperateEntity) {
                holder.bind(item, position, groupIndex)
                bindItemClick(holder.itemView, item, position)
            }
        } else if (holder.itemViewType == 4) {
            // Song cards rows get no row click here; the listener reached them through setItem
            // above.
            if (holder is SongCardsViewHolder && item is SongColumnEntity) {
                holder.bind(item, position, groupIndex)
            }
        } else if (holder.itemViewType == -1) {
            // Unknown rows are full width and 1 pixel high.
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            holder.itemView?.let { it.layoutParams = params }
        }
    }

    /**
     * The handler reads clickListener when the click happens, so a listener replaced later is
     * still used; if it is null at bind time, no handler is set on this view.
     */
    private fun bindItemClick(view: View?, item: HolderItem, position: Int) {
        if (clickListener == null || view == null) return
        view.setOnClickListener { clickListener?.onItemClick(item, position) }
    }

    /**
     * Holders receive the listener only through setItem during bind, so rows already bound keep
     * the old one until they are rebound.
     */
    fun setClickListener(listener: OnItemClickListener?) {
        clickListener = listener
    }
}
