/*
 * Shows game items in a RecyclerView, inflating one layout for every position. Each
 * GameItemViewHolder is bound from an internal list, which setItems replaces wholesale.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils
import com.zaltatro.dorvatia2.allinone.watch.search.entity.GameItemEntity
import com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder.GameItemViewHolder

class GameListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<GameItemEntity>()

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    /**
     * The view type is ignored; every holder uses the item_search_game layout.
     */
    fun createItemHolder(parent: ViewGroup, i: Int): GameItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(AppResources.LayoutRes.item_search_game, parent, false)
        return GameItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(holder as GameItemViewHolder, position)
    }

    fun bindItemHolder(holder: GameItemViewHolder, position: Int) {
        // Out-of-range positions return without binding, so the holder keeps its previous
        // contents.
        if (position < 0 || position >= items!!.size) return
        val entity = items!![position] ?: return
        holder.bind(entity)
    }

    /**
     * Clears the list and then copies the given items, so later changes to the caller's list do
     * not reach the adapter. An empty input leaves the adapter empty, and the full refresh redraws
     * every row.
     */
    fun setItems(list: List<GameItemEntity>) {
        items!!.clear()
        if (!CollectionUtils.isEmpty(list)) {
            items!!.addAll(list)
        }
        notifyDataSetChanged()
    }
}
