/*
 * Hosts a nested grid of game items inside one row of an outer list. The constructor builds a
 * four-column vertical FixGridLayoutManager and a GameListAdapter once per holder. setItems later
 * hands each new list to that same adapter, so rebinding never recreates the grid.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.dorvatia2.allinone.watch.search.adapter.GameListAdapter
import com.zaltatro.dorvatia2.allinone.watch.search.entity.GameItemEntity

/**
 * 游戏列表 ViewHolder（每行 4 个）
 */
class GameListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var recyclerView: RecyclerView? = null
    private var layoutManager: FixGridLayoutManager? = null
    private var adapter: GameListAdapter? = null

    init {
        recyclerView = itemView.findViewById(ResourceIds.IdRes.game_list_recycler)

        val context: Context = itemView.context
        layoutManager = FixGridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        adapter = GameListAdapter()

        recyclerView?.apply {
            // Nested scrolling is disabled so the inner grid does not join nested scrolling with
            // the enclosing list.
            isNestedScrollingEnabled = false
            layoutManager = this@GameListViewHolder.layoutManager
            adapter = this@GameListViewHolder.adapter
        }
    }

    /**
     * A null list is ignored and the grid keeps its current items. An empty list is passed through
     * to the adapter.
     */
    fun setItems(items: List<GameItemEntity>?) {
        items?.let {
            adapter?.setItems(it)
        }
    }
}
