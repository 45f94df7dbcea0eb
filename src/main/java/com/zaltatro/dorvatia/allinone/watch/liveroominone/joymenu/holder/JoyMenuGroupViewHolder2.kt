/*
 * Shows a menu group whose grid of play entries comes from the star-playing list in
 * JoyMenuStarPlayingManager. The constructor inflates the title header into the container,
 * attaches a StarPlayingAdapter and a two-column spacing decoration to the RecyclerView, and
 * registers the holder as the adapter's click listener. bind then sets the grid layout, colours
 * and expand row from the list and the night-mode state, and hands the list to the adapter. A
 * clicked entry becomes live-room messages sent to mediaHandler, followed by a stat event.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.holder

import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.MessageUtils
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.adapter.StarPlayingAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuGroupNewEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuStarPlayingManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuStatHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost

/**
 * mediaHandler may be null; then entry clicks send no messages and only report the stat event.
 */
class JoyMenuGroupViewHolder2
constructor(itemView: View, private val mediaHandler: LiveRoomHost?) : RecyclerView.ViewHolder(itemView), StarPlayingAdapter.OnItemClickListener {
    private var container: LinearLayout? = null
    private var title: TextView? = null
    private var backgroundView: View? = null
    private var headerLayout: LinearLayout? = null
    private var expandLayout: LinearLayout? = null
    private var expandText: TextView? = null
    private var adapter: StarPlayingAdapter? = null
    private var recyclerView: RecyclerView? = null
    // Kept on the holder and not reset in bind, so a recycled holder keeps the last toggle state
    // until it is clicked again.
    private var expanded = false
    private var spacingDecoration: GridSpacingItemDecoration? = null

    init {
        container = itemView.findViewById(AppResources.IdRes.bkD)
        // Inflated without a parent and then added to container, so the title view sits inside
        // container.
        val v = LayoutInflater.from(itemView.context)
            .inflate(AppResources.LayoutRes.sS, null, false)
        title = v?.findViewById(AppResources.IdRes.bjZ)
        container?.addView(v)
        backgroundView = itemView.findViewById(AppResources.IdRes.zk)
        headerLayout = itemView.findViewById(AppResources.IdRes.bjX)
        expandLayout = itemView.findViewById(AppResources.IdRes.bjV)
        expandText = itemView.findViewById(AppResources.IdRes.bjU)
        recyclerView = itemView.findViewById(AppResources.IdRes.bks)
        // Nested scrolling is switched off only when this FAConstant flag is on; otherwise the
        // RecyclerView keeps its default.
        if (FAConstant.isDialogCloseOptimizeEnabled()) {
            recyclerView?.isNestedScrollingEnabled = false
        }
        adapter = StarPlayingAdapter(itemView.context)
        // Two columns with includeEdge false, and the 12 dp gap converted to pixels; this span
        // count stays 2 even when bind gives the layout one column.
        spacingDecoration = GridSpacingItemDecoration(2, DisplayUtils.dp2px(itemView.context, 12f), false)
        recyclerView?.let {
            // The decoration is added once here so repeated binds do not stack offsets; bind only
            // updates its item count.
            it.addItemDecoration(spacingDecoration!!)
            it.adapter = adapter
        }
        adapter?.setListener(this@JoyMenuGroupViewHolder2)
        expandText?.text = "查看更多"
    }

    override fun onItemClick(playType: String?) {
        // A null or empty play type returns early, so neither messages nor the stat event are
        // sent.
        if (TextUtils.isEmpty(playType)) {
            return
        }
        // live room message id for the chosen play type
        var message = 0
        // Known play types map to message ids; any other type leaves message at 0, and that value
        // is still sent below.
        when (playType) {
            "gift" -> message = 205357
            "gameVideo" -> message = 205350
            "miniProgram" -> message = 205352
            "topicInfo" -> message = 205348
            "birthCelebrate" -> message = 205349
        }
        mediaHandler?.let {
            it.handleMessage(MessageUtils.obtainMessage(message))
            // A second, fixed message is always sent after the type-specific one, in that order.
            it.handleMessage(MessageUtils.obtainMessage(205359))
        }
        // Reported whether or not mediaHandler is null.
        JoyMenuStatHelper.onConfigEntryClickEvent(itemView.context, playType, "play_menu_00000005", "customize")
    }
    fun bind(mJoyMenuGroupEntity: JoyMenuGroupNewEntity) {
        // A null list is treated as empty, which hides the expand row and gives a one-column grid.
        val list = JoyMenuStarPlayingManager.instance.getStarPlayingList() ?: emptyList()
        if (expandLayout != null) {
            // With 5 entries the expand row shows; with 4 or fewer it is hidden.
            expandLayout?.visibility = if (list.size > 4) View.VISIBLE else View.GONE
            expandLayout?.setOnClickListener {
                // The toggle only flips the adapter's expanded flag and redraws all rows; the list
                // itself is not fetched again.
                expanded = !expanded
                adapter?.let {
                    it.setExpanded(expanded)
                    it.notifyDataSetChanged()
                }
                expandText?.text = (if (expanded) "收起" else "查看更多")
            }
        }
        title?.text = (if (TextUtils.isEmpty(mJoyMenuGroupEntity.title)) "正在玩" else mJoyMenuGroupEntity.title)
        title?.let {
            it.setTextColor(itemView.context.resources.getColor(
                if (NightModeManager.getInstance().isNightMode()) AppResources.ColorIds.iw else
                    AppResources.ColorIds.bN
            )
            )
        }
        expandText?.let {
            it.setTextColor(itemView.context.resources.getColor(
                if (NightModeManager.getInstance().isNightMode()) AppResources.ColorIds.iD else
                    AppResources.ColorIds.cP
            )
            )
        }
        backgroundView?.let {

            it.visibility = View.VISIBLE
            // A new drawable with 8 dp corners is built on every bind, using the colour for the
            // current night-mode state.
            val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            drawable.cornerRadius = DisplayUtil.dpToPx(8f).toFloat()
            drawable.setColor(AppFacade.getApplication().resources.getColor(if (NightModeManager.getInstance()
                    .isNightMode()
            ) AppResources.ColorIds.iE else AppResources.ColorIds.iw)
            )
            it.background = drawable
        }
        recyclerView?.let {

            // A single entry gets one column and two or more get two; the decoration's item count
            // is set alongside so a lone item gets no right offset.
            val spanCount = if (list.size > 1) 2 else 1
            spacingDecoration?.setItemCount(list.size)
            it.layoutManager =
                FixGridLayoutManager(itemView.context, spanCount)
        }
        adapter?.let {
            it.setExpanded(expanded)
            // The list is read from the manager again here, so the adapter gets the raw result
            // instead of the emptyList fallback used above.
            it.setItems(JoyMenuStarPlayingManager.instance.getStarPlayingList())
        }
    }

    // Grid spacing; the right offset is only applied when there is more than one item
    private class GridSpacingItemDecoration(
        private var spanCount: Int,
        private var spacing: Int,
        private var includeEdge: Boolean
    ) :
        RecyclerView.ItemDecoration() {
        /**
         * Starts at 1, so no right offset is applied until bind sets the real count.
         */
        private var itemCount: Int = 1
        fun setItemCount(itemCount: Int) {
            this.itemCount = itemCount
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view) // item position
            val column = position % spanCount // item column
            // Edge mode also puts spacing on the outer sides; the only construction here passes
            // false, so the else branch is the one in use.
            if (includeEdge) {
                outRect.left =
                    spacing - column * spacing / spanCount
                if (itemCount > 1) {
                    outRect.right = (column + 1) * spacing / spanCount
                }
                if (position < spanCount) { // top edge
                    outRect.top = spacing
                }
                outRect.bottom = spacing // item bottom
            } else {
                // With spanCount 2 and spacing 36 px, column 0 gets left 0 and right 18 and column
                // 1 gets left 18 and right 0, a 36 px gap between columns and none at the outer
                // edges.
                outRect.left = column * spacing / spanCount
                if (itemCount > 1) {
                    outRect.right = spacing - (column + 1) * spacing / spanCount
                }

                // Every row after the first gets a top gap; first-row items keep the zero top that
                // RecyclerView sets before calling this method.
                if (position >= spanCount) {
                    outRect.top = spacing
                    // item top
                }
            }
        }
    }

}
