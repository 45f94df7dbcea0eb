/*
 * A RecyclerView adapter for the more tab sidebar. Each item is a pair of a view type and its
 * data. Each view type maps to a ViewHolderProxy, registered in init, that creates and binds the
 * holders for that type. Items share a 60-span grid, whose per-type widths come from the inner
 * span lookup. On attach, the adapter installs that lookup on a GridLayoutManager and pushes the
 * list below the status bar.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.ui

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MoreSlideTabAnchorLoginEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.SlideBarAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder.AnchorLoginDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder.AnchorLoginLegacyDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder.BadgeAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder.CompactDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder.ContentAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder.EmptyAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder.HeaderDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder.IconTextDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder.LimitAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder.LoadMoreDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder.MoreTabViewHolder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder.PlainAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder.SpaceViewHolder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder.SpacerAdapter
import com.zaltatro.dorvatia.base.ViewHolderProxy

class MoreSlideTabAdapterV2 : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SlideBarAdapter {

    companion object {
        /**
         * 60 divides evenly by 1, 2 and 3. ICONTEXT takes 30 spans (two per row), LOADMORE takes
         * 20 (three per row), and COMPACT items share a row by their showColumns.
         */
        const val TOTAL_SPAN_COUNT = 60

        /**
         * Each constant is both the first element of an item pair and the key into proxies.
         */
        const val VIEW_TYPE_DEFAULT_HEADER = 0

        const val VIEW_TYPE_LIMIT_LIVE = 1

        const val VIEW_TYPE_ANCHOR_LOGIN_LEGACY = 2

        const val VIEW_TYPE_CONTENT = 4

        const val VIEW_TYPE_ICONTEXT = 5

        const val VIEW_TYPE_COMPACT = 6

        const val VIEW_TYPE_PLAIN = 8

        const val VIEW_TYPE_BADGE = 9

        const val VIEW_TYPE_SPACER = 10

        const val VIEW_TYPE_LOADMORE = 11

        const val VIEW_TYPE_EMPTY = 12

    }

    /**
     * Kept apart from proxies so that releaseDefaultProxy can reach the header delegate; init
     * registers it under the header type.
     */
    private var defaultProxy: HeaderDelegate? = HeaderDelegate()

    /**
     * A single instance is both set on the grid and used by getSpanIndex, so both agree.
     */
    val sizeLookup by lazy {
        SlideBarSpanSizeLookup()
    }

    private val proxies = SparseArray<ViewHolderProxy<*, *>>()

    var listener: ItemActionListener? = null

    private var items = ArrayList<Pair<Int, Any?>>()

    private var anchorLoginEntities: LinkedHashSet<MoreSlideTabAnchorLoginEntity> = LinkedHashSet()

    /**
     * Returns the adapter's own list, not a copy; changes to it show only after a notify call.
     */
    fun getItems(): ArrayList<Pair<Int, Any?>> = items

    fun setItems(newItems: ArrayList<Pair<Int, Any?>>?) {
        // Null or empty input clears the current list in place. Otherwise the caller's list
        // becomes the backing list itself. Either way the whole list is redrawn.
        if (newItems == null || newItems.isEmpty()) {
            items.clear()
        } else {
            items = newItems
        }
        notifyDataSetChanged()
    }

    fun getItemAt(position: Int): Any? {
        // An out-of-range position gives null instead of throwing.
        if (position < 0 || position >= itemCount) {
            return null
        }
        return items[position].second
    }

    init {
        // Proxies must be registered before any holder is created. The anchor login type gets one
        // of two delegates, chosen once per adapter by the FAConstant flag.
        registerProxy(VIEW_TYPE_DEFAULT_HEADER, defaultProxy!!)
        registerProxy(VIEW_TYPE_LIMIT_LIVE, LimitAdapter())
        if (FAConstant.isNewTaskCenterEnabled()) {
            registerProxy(VIEW_TYPE_ANCHOR_LOGIN_LEGACY, AnchorLoginDelegate())
        } else {
            registerProxy(VIEW_TYPE_ANCHOR_LOGIN_LEGACY, AnchorLoginLegacyDelegate())
        }
        registerProxy(VIEW_TYPE_CONTENT, ContentAdapter())
        registerProxy(VIEW_TYPE_ICONTEXT, IconTextDelegate())
        registerProxy(VIEW_TYPE_COMPACT, CompactDelegate())
        registerProxy(VIEW_TYPE_PLAIN, PlainAdapter())
        registerProxy(VIEW_TYPE_BADGE, BadgeAdapter())
        registerProxy(VIEW_TYPE_SPACER, SpacerAdapter())
        registerProxy(VIEW_TYPE_LOADMORE, LoadMoreDelegate())
        registerProxy(VIEW_TYPE_EMPTY, EmptyAdapter())
    }

    inner class SlideBarSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int = when (getItemViewType(position)) {
            VIEW_TYPE_ICONTEXT -> TOTAL_SPAN_COUNT / 2
            // For COMPACT, a ContentEntity with showColumns 3 gets 60/3 = 20 spans; any other data
            // fills the row.
            VIEW_TYPE_COMPACT -> when (items[position].second) {
                is MoreTabDataEntity.ContentEntity -> TOTAL_SPAN_COUNT / (items[position].second as MoreTabDataEntity.ContentEntity).showColumns
                else -> TOTAL_SPAN_COUNT / 1
            }
            VIEW_TYPE_LOADMORE -> TOTAL_SPAN_COUNT / 3
            else -> TOTAL_SPAN_COUNT
        }
    }

    fun <T, VH: RecyclerView.ViewHolder> registerProxy(
        viewType: Int, proxy: ViewHolderProxy<T, VH>) {
        // Registering a type again replaces the earlier proxy.
        proxies.put(viewType, proxy)
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val vtype = getItemViewType(position)
        // Stores the position and view type on the item view, so code that has only the view can
        // read them.
        vh.itemView.setTag(
            R.id.more_tab_item_position_tag, position)
        vh.itemView.setTag(
            R.id.more_tab_item_view_type_tag, vtype)
        (vh as MoreTabViewHolder)?.setListener(listener)
        val item: Any? = items[position].second
        // If no proxy is registered for the type, the proxy bind is skipped.
        val proxy = proxies[getItemViewType(position)] as ViewHolderProxy<Any?, RecyclerView.ViewHolder>?
        proxy?.bind(vh, item, position)
        vh.bind(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An unregistered type, or a null holder from the proxy, falls back to a SpaceViewHolder.
        val proxy = proxies[viewType] as ViewHolderProxy<Any?, RecyclerView.ViewHolder>?
        return proxy?.createViewHolder(parent, viewType)
            ?: SpaceViewHolder.create(parent)!!
    }

    override fun getItemViewType(position: Int): Int = items[position].first

    override fun getItemCount(): Int = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        (recyclerView.layoutManager as? GridLayoutManager)?.apply {
            setSpanSizeLookup(sizeLookup)
        }
        // Assumes the RecyclerView's layout params are MarginLayoutParams; the top margin is set
        // to the status bar height on each attach.
        val params = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = DisplayUtils.getStatusBarHeight(recyclerView.context)
        recyclerView.layoutParams = params
    }

    /**
     * 获取position所在的spanIndex
     */
    override fun getSpanIndex(position: Int): Int {
        // Computed against the full 60 spans, using the same lookup as the grid.
        return sizeLookup.getSpanIndex(position, TOTAL_SPAN_COUNT)
    }

    /**
     * A linear scan that returns the first position with this type, or -1 if none has it.
     */
    fun findPositionByViewType(viewType: Int): Int {
        for (i in 0 until itemCount) {
            if (viewType == getItemViewType(i)) {
                return i
            }
        }
        return -1
    }

    /**
     * Row and column are given by the caller of onItemClick; the listener reaches holders through
     * setListener on each bind.
     */
    interface ItemActionListener {
        fun onItemClick(view: View, row: Int, column: Int)
    }

    /**
     * defaultProxy is never set to null, so repeated calls release the same delegate.
     */
    fun releaseDefaultProxy() {
        defaultProxy?.release()
    }
}
