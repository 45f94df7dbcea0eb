/*
 * RecyclerView adapter for the game entries, backed by its own copy of the items. setItems
 * replaces the whole list and redraws everything. Each bind first posts a GameItemHolder on
 * EventBus2 with the item and its logo as the label, then fills the holder, then reports a show
 * through GameAideEntranceTracker.
 */
package com.zaltatro.dorvatia.modul.mobilelive.gameaide.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.GameAideProtocolManager
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.adapter.viewholder.GameItemViewHolder
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.tracker.GameAideEntranceTracker
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.entity.GameItemHolder

class GameItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned copy, so a caller changing its own list later has no effect until the next setItems
     * call.
     */
    private val items = mutableListOf<GameAideProtocolManager.GameItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemHolder only ever returns GameItemViewHolder.
        bindItem(holder as GameItemViewHolder, position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * A null or empty argument clears the adapter; notifyDataSetChanged redraws every row, with no
     * per-item animation.
     */
    fun setItems(newItems: List<GameAideProtocolManager.GameItem>) {
        items.clear()
        if (!CollectionUtils.isEmpty(newItems)) {
            items.addAll(newItems)
        }
        notifyDataSetChanged()
    }

    @Suppress("UNUSED_PARAMETER")
    fun createItemHolder(parent: ViewGroup, viewType: Int): GameItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.fx_game_aide_flipper_item, parent, false)
        return GameItemViewHolder(itemView)
    }

    /**
     * Runs on every bind, so a row scrolled back into view posts the event and reports a show
     * again.
     */
    fun bindItem(holder: GameItemViewHolder, position: Int) {
        // Guards against a position beyond the current list, for example after the list has just
        // shrunk.
        if (position >= items.size) return
        val item = items[position] ?: return
        EventBus2.getInstance().post(GameItemHolder().apply {
            label = item.logo
            this.item = item
        })
        holder.bind(item)
        GameAideEntranceTracker.reportShow(AppFacade.getApplication(), item)
    }
}
