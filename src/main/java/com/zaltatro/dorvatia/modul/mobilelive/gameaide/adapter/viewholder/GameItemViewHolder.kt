/*
 * Holds the views of one game card, each looked up once by id. Any of them may be missing from the
 * layout, so each one is used only through a null-safe call. The metric list gets a
 * LinearLayoutManager and its single MetricAdapter when the holder is built, and bind hands that
 * same adapter each item's metrics. bind also loads the logo through ImageLoader and sets the name
 * and status text.
 */
package com.zaltatro.dorvatia.modul.mobilelive.gameaide.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.GameAideProtocolManager
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.adapter.MetricAdapter

/**
 * One game card of the aide's flipper: the game's logo and name, its status text and its metrics.
 */
class GameItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val logoView: ImageView? = itemView.findViewById(R.id.fx_game_aide_item_logo)
    private val nameView: TextView? = itemView.findViewById(R.id.fx_game_aide_item_name)
    private val statusView: TextView? = itemView.findViewById(R.id.fx_game_aide_item_status)
    private val metricAdapter = MetricAdapter()

    init {
        itemView.findViewById<RecyclerView>(R.id.fx_game_aide_item_metrics)?.apply {
            layoutManager = LinearLayoutManager(itemView.context)
            adapter = metricAdapter
        }
    }

    fun bind(item: GameAideProtocolManager.GameItem) {
        logoView?.let {
            ImageLoader.with2(itemView.context).load(item.logo).into(it)
        }
        nameView?.text = item.name
        statusView?.apply {
            text = item.statusDesc
            // An empty status text takes the view out of the layout, so the card leaves no gap for
            // it.
            visibility = if (item.statusDesc.isEmpty()) View.GONE else View.VISIBLE
        }
        // The adapter is reused, so binding a recycled card replaces the previous game's metrics.
        metricAdapter.setMetrics(item.metricList)
    }
}
