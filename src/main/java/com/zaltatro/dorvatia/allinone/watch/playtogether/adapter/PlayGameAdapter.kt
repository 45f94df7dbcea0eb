/*
 * Shows a horizontally scrolling strip of game tabs and keeps one of them marked as selected.
 * setItems or refreshVisibleItems fills visibleItems from the source list. When more than ten
 * items arrive, setItems reorders the first ten and picks an expanded margin scheme instead of the
 * compact one. bindGameItem draws each tab and sets its side margins from widths derived from the
 * screen width. A tap goes through selectPosition, which swaps the isSelect flags, redraws both
 * tabs and reports the new item to the SelectListener; a posted scrollToSelected then brings the
 * tab into view. The items' isSelect flags and selectedPosition together hold the selection, and
 * they are resynchronised on every fill and whenever a selected tab is bound.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareClassifyItem
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayImageHelper
import com.zaltatro.dorvatia.allinone.watch.playtogether.listener.SelectListener

class PlayGameAdapter(
    private val context: Context,
    private val selectListener: SelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Two margin schemes: compactMode for lists of up to ten items and expandedMode for longer,
     * interleaved lists. layoutMode holds the current one.
     */
    private val compactMode: Int
    /**
     * When true, bindGameItem ignores layoutMode and uses wideItemWidth margins. The setter does
     * not redraw, so a change takes effect on the next bind.
     */
    private var edgeMarginsEnabled = false
    private val expandedMode: Int
    /**
     * Gap widths in pixels, derived from screenWidth in init and refreshSizes; bindGameItem uses
     * each one as a left or right margin.
     */
    private var compactItemWidth: Int
    private var gridItemWidth: Int
    /**
     * The list as last passed to setItems; refreshVisibleItems rebuilds visibleItems from it.
     */
    private var items: List<MPSquareClassifyItem>? = null
    private var layoutMode: Int
    /**
     * Declared before the init block because init reads firstMargin and initializers run in
     * declaration order. The lazy value is 10 dp converted to pixels once.
     */
    private val firstMarginLazy = lazy { DensityUtils.dpToPx(10).toInt() }
    private var recyclerView: RecyclerView? = null
    private var screenWidth: Int
    /**
     * -1 when no visible item has isSelect set, since indexOfFirst yields -1 in that case.
     */
    private var selectedPosition = -1
    private var wideItemWidth: Int
    /**
     * The order actually shown; adapter positions index into this list, and it may differ from
     * items.
     */
    private val visibleItems: MutableList<MPSquareClassifyItem>

    init {
        compactMode = 0
        expandedMode = 1
        layoutMode = compactMode
        visibleItems = ArrayList<MPSquareClassifyItem>()
        screenWidth = DeviceUtils.getScreenWidth(context)
        // Example with a 1080 px screen and a density of 3: 55 dp is 165 px, 165 × 5.5 = 907.5
        // truncates to 907 and firstMargin is 30. That gives compactItemWidth = (1080 − 30 − 907)
        // / 10 = 14, gridItemWidth = (1080 − 60 − 907) / 8 = 14 and wideItemWidth = (1080 − 30 −
        // 201 − 742) / 8 = 13.
        compactItemWidth =
            (this.screenWidth - this.firstMargin - (DensityUtils.dpToPx(55) * 5.5f).toInt()) / 10
        gridItemWidth = (screenWidth - this.firstMargin * 2 - (DensityUtils.dpToPx(55) * 5.5f)
            .toInt()) / 8
        wideItemWidth = (screenWidth - this.firstMargin - (DensityUtils.dpToPx(67)).toInt()
                - (DensityUtils.dpToPx(55) * 4.5f).toInt()) / 8
    }

    private val firstMargin: Int
        private get() = firstMarginLazy.value

    fun setEdgeMarginsEnabled(enabled: Boolean) {
        edgeMarginsEnabled = enabled
    }

    fun isEdgeMarginsEnabled(): Boolean {
        return edgeMarginsEnabled
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so scrollToSelected can reach the layout manager and scroll; it is cleared on
        // detach so a removed list is not referenced.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * Returns without change on null. The count argument, not newItems.size, decides the branch
     * and bounds the loop, so count must not exceed newItems.size, and above ten the list needs at
     * least ten entries.
     */
    fun setItems(newItems: List<MPSquareClassifyItem>?, count: Int) {
        if (newItems == null) {
            return
        }
        items = newItems
        visibleItems.clear()
        if (count <= 10) {
            visibleItems.addAll(newItems)
            layoutMode = compactMode
        } else {
            // The first ten items are interleaved in pairs (0,5), (1,6), ... (4,9)
            visibleItems.add(newItems[0])
            visibleItems.add(newItems[5])
            visibleItems.add(newItems[1])
            visibleItems.add(newItems[6])
            visibleItems.add(newItems[2])
            visibleItems.add(newItems[7])
            visibleItems.add(newItems[3])
            visibleItems.add(newItems[8])
            visibleItems.add(newItems[4])
            visibleItems.add(newItems[9])
            // Items after the tenth keep their order; with 12 items, positions 10 and 11 follow
            // item 9.
            for (index in 10 until count) {
                visibleItems.add(newItems[index])
            }
            layoutMode = expandedMode
        }
        // The selection is recomputed from the new items' own isSelect flags rather than kept from
        // the previous list.
        selectedPosition = visibleItems.indexOfFirst { it.isSelect }
        notifyDataSetChanged()
    }

    /**
     * Rebuilds visibleItems either in the stored order or with the same interleaving as setItems,
     * which then needs at least ten items. It neither notifies nor changes layoutMode, so callers
     * must redraw, and the margin scheme stays whatever setItems chose.
     */
    fun refreshVisibleItems(inOriginalOrder: Boolean) {
        if (items == null) {
            return
        }
        visibleItems.clear()
        if (inOriginalOrder) {
            visibleItems.addAll(items!!)
        } else {
            visibleItems.add(items!![0])
            visibleItems.add(items!![5])
            visibleItems.add(items!![1])
            visibleItems.add(items!![6])
            visibleItems.add(items!![2])
            visibleItems.add(items!![7])
            visibleItems.add(items!![3])
            visibleItems.add(items!![8])
            visibleItems.add(items!![4])
            visibleItems.add(items!![9])
            val size: Int = items!!.size
            for (i in 10 until size) {
                visibleItems.add(items!![i])
            }
        }
        selectedPosition = visibleItems.indexOfFirst { it.isSelect }
    }

    fun inflateGameHolder(parentView: ViewGroup, viewType: Int): GameViewHolder {
        return GameViewHolder(
            LayoutInflater.from(context).inflate(
                ResourceIds.LayoutRes.fa_play_game_item, parentView, false
            )
        )
    }

    /**
     * Name colour and selected background follow the item's isSelect flag, and logo and optional
     * label are loaded from URLs. Then the side margins are chosen and a click listener is
     * installed.
     */
    fun bindGameItem(holder: GameViewHolder, position: Int) {
        val item = visibleItems[position]
        if (item == null) {
            return
        }
        holder.nameView.setText(item.tabName)
        if (item.isSelect) {
            // Binding a selected tab also refreshes selectedPosition, which keeps it in line with
            // the flags after a reorder.
            selectedPosition = position
            holder.selectBgView.visibility = View.VISIBLE
            holder.nameView.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorIds.play_game_name_selected))
        } else {
            holder.selectBgView.visibility = View.GONE
            holder.nameView.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorIds.play_game_name_normal))
        }
        PlayImageHelper.loadImage(
            holder.logoView,
            ImageUrlUtils.getImageUrl(context, item.tabStaticImg),
            ResourceIds.DrawableRes.play_game_logo_placeholder,
            ImageView.ScaleType.FIT_XY
        )
        // The label is hidden when labelData is null or its picture URL is null or empty.
        // Visibility is set on both branches because holders are reused.
        if (item.labelData?.labelStaticPic.isNullOrEmpty()) {
            holder.labelView.visibility = View.GONE
        } else {
            ImageLoader.with(context)
                .buildRequest(ImageUrlUtils.getImageUrl(context, item.labelData.labelStaticPic))
                .loadRequest(holder.labelView)
            holder.labelView.visibility = View.VISIBLE
        }
        val marginLayoutParams: ViewGroup.MarginLayoutParams =
            holder.layoutView.getLayoutParams() as ViewGroup.MarginLayoutParams
        // Margin precedence: edgeMarginsEnabled first, then expandedMode, then compactMode.
        if (edgeMarginsEnabled) {
            val isFirst = position == 0
            val isLast = position == getItemCount() - 1
            if (isFirst) {
                marginLayoutParams.setMargins(firstMargin, 0, wideItemWidth, 0)
            } else if (isLast) {
                // The last tab gets a 60 dp right margin instead of wideItemWidth, which leaves
                // trailing space after the list.
                marginLayoutParams.setMargins(wideItemWidth, 0, DensityUtils.dpToPx(60).toInt(), 0)
            } else {
                marginLayoutParams.setMargins(wideItemWidth, 0, wideItemWidth, 0)
            }
        } else if (layoutMode == expandedMode) {
            // Only positions 0 and 1 (position / 2 == 0) get firstMargin on the left; every other
            // tab uses compactItemWidth on both sides.
            val isFirstColumn = position / 2 == 0
            marginLayoutParams.setMargins(
                if (isFirstColumn) firstMargin else compactItemWidth,
                0,
                compactItemWidth,
                0
            )
        } else if (layoutMode == compactMode) {
            // Rows of five: positions 0 and 5 start a row and 4 and 9 end one, so those take
            // firstMargin on the outer side. For example, position 3 gets gridItemWidth on both
            // sides.
            val isRowStart = position == 0 || position == 5
            val isRowEnd = position == 4 || position == 9
            if (isRowStart) {
                marginLayoutParams.setMargins(firstMargin, 0, gridItemWidth, 0)
            } else if (isRowEnd) {
                marginLayoutParams.setMargins(gridItemWidth, 0, firstMargin, 0)
            } else {
                marginLayoutParams.setMargins(gridItemWidth, 0, gridItemWidth, 0)
            }
        } else {
            marginLayoutParams.setMargins(0, 0, 0, 0)
        }
        val clickListener: View.OnClickListener = View.OnClickListener {
            // The position is re-read at click time rather than captured at bind, because
            // positions shift after changes and the holder may no longer be bound.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return@OnClickListener
            selectPosition(holder.getAdapterPosition(), selectedPosition)
            // Posted so the scroll runs after this handler returns, with selectedPosition already
            // updated by selectPosition.
            holder.itemView.post(Runnable {
                scrollToSelected()
            }
            )
        }
        holder.itemView.setOnClickListener(clickListener)
    }

    /**
     * A repeated tap on the selected tab does nothing. The new item is flagged before the old one
     * is cleared, each range-checked and redrawn; then selectedPosition is updated and the
     * listener gets the new item. An oldPosition of -1 skips the clearing step.
     */
    private fun selectPosition(position: Int, oldPosition: Int) {
        if (position == oldPosition) {
            return
        }
        if (position >= 0 && visibleItems.size > position) {
            visibleItems[position].isSelect = true
            notifyItemChanged(position)
        }
        if (oldPosition >= 0 && visibleItems.size > oldPosition) {
            visibleItems[oldPosition].isSelect = false
            notifyItemChanged(oldPosition)
        }
        selectedPosition = position
        selectListener.onSelect(visibleItems[position])
    }

    // Scrolls horizontally towards the selected item when its row is not fully visible
    fun scrollToSelected(): Boolean {
        // The cast requires any attached layout manager to be a FixGridLayoutManager. With no
        // attached RecyclerView the result is null and the method returns false.
        val fixGridLayoutManager = recyclerView?.layoutManager as FixGridLayoutManager?
        if (fixGridLayoutManager != null) {
            val spanCount: Int = fixGridLayoutManager.getSpanCount()
            // Only one or two spans are handled. A row here is position / spanCount, so with two
            // spans, positions 6 and 7 share row 3.
            if (spanCount <= 2) {
                val firstRow =
                    fixGridLayoutManager.findFirstCompletelyVisibleItemPosition() / spanCount
                val lastRow: Int =
                    fixGridLayoutManager.findLastCompletelyVisibleItemPosition() / spanCount
                val middleRow: Int = (firstRow + lastRow) / 2
                val selectedRow = selectedPosition / spanCount
                // Scrolls when the selected row lies before the first fully visible row, or at or
                // after the last one. Example with two spans: fully visible positions 4 to 11 give
                // rows 2 to 5 and middle row 3, so selecting position 13 (row 6) scrolls by 3
                // steps.
                if (firstRow > selectedRow || lastRow <= selectedRow) {
                    val findViewByPosition: View? = fixGridLayoutManager.findViewByPosition(
                        fixGridLayoutManager.findFirstCompletelyVisibleItemPosition()
                    )
                    if (findViewByPosition != null) {
                        // One step is the larger of the first fully visible item's width and 55 dp
                        // plus compactItemWidth. A positive distance scrolls forward and a
                        // negative one back.
                        val scrollDistance: Int =
                            (selectedRow - middleRow) * maxOf(
                                findViewByPosition.getWidth(),
                                DensityUtils.dpToPx(55).toInt() + compactItemWidth
                            )
                        if (recyclerView != null) {
                            recyclerView!!.smoothScrollBy(scrollDistance, 0)
                        }
                        // True once a distance has been computed; every other path returns false.
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindGameItem(holder as GameViewHolder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateGameHolder(group, viewType)
    }

    override fun getItemCount(): Int {
        return visibleItems.size
    }

    /**
     * Matches by gameId and selects only the first match. A null item or no match leaves the
     * selection unchanged.
     */
    fun selectByItem(item: MPSquareClassifyItem?) {
        if (item == null) {
            return
        }
        for ((position, visibleItem) in visibleItems.withIndex()) {
            if (visibleItem.gameId != item.gameId) {
            } else {
                selectPosition(position, selectedPosition)
                return
            }
        }
    }

    /**
     * Works like selectByItem but matches gameCode; the first match wins.
     */
    fun selectByGameCode(gameCode: String) {
        for ((position, visibleItem) in visibleItems.withIndex()) {
            if (visibleItem.gameCode != gameCode) {
            } else {
                selectPosition(position, selectedPosition)
                return
            }
        }
    }

    fun getItem(position: Int): MPSquareClassifyItem? {
        return visibleItems[position]
    }

    /**
     * Looks up the tab's child views once per inflated view, so binding does not repeat
     * findViewById.
     */
    class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layoutView: View
        private val contentView: View
        val selectBgView: View
        val logoView: RoundedImageView
        val nameView: TextView
        val labelView: ImageView

        init {
            layoutView = itemView.findViewById(ResourceIds.IdRes.fa_play_game_layout)
            contentView = itemView.findViewById(ResourceIds.IdRes.fa_play_game_rl_content)
            selectBgView = itemView.findViewById(ResourceIds.IdRes.fa_play_game_view_select_bg)
            logoView = itemView.findViewById<RoundedImageView>(ResourceIds.IdRes.fa_play_game_iv_logo)
            nameView = itemView.findViewById(ResourceIds.IdRes.fa_play_game_tv_name)
            labelView = itemView.findViewById(ResourceIds.IdRes.fa_play_game_iv_label)
        }
    }

    /**
     * Recomputes the screen-derived widths with the same formulas as init, for instance after the
     * screen width changes. It then redraws every row so the new margins apply.
     */
    fun refreshSizes() {
        screenWidth = DeviceUtils.getScreenWidth(context)
        compactItemWidth =
            (this.screenWidth - this.firstMargin - (DensityUtils.dpToPx(55) * 5.5f).toInt()) / 10
        gridItemWidth = (screenWidth - this.firstMargin * 2 - (DensityUtils.dpToPx(55) * 5.5f)
            .toInt()) / 8
        wideItemWidth = (screenWidth - this.firstMargin - (DensityUtils.dpToPx(67)).toInt()
                - (DensityUtils.dpToPx(55) * 4.5f).toInt()) / 8
        notifyDataSetChanged()
    }
}
