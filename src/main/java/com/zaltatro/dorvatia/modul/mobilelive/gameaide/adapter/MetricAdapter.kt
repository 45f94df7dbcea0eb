/*
 * RecyclerView adapter that shows a game's Metric entries, one inflated metric row each.
 * setMetrics replaces the whole owned list and redraws it, and binding passes the Metric at that
 * position to MetricViewHolder, which does the formatting.
 */
package com.zaltatro.dorvatia.modul.mobilelive.gameaide.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.GameAideProtocolManager
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.adapter.viewholder.MetricViewHolder

class MetricAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned copy of the metrics, replaced as a whole by each setMetrics call.
     */
    private val metrics = mutableListOf<GameAideProtocolManager.Metric>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createMetricHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createMetricHolder only returns MetricViewHolder.
        bindMetric(holder as MetricViewHolder, position)
    }

    override fun getItemCount(): Int = metrics.size

    /**
     * A null or empty argument leaves the adapter empty, and every row is redrawn.
     */
    fun setMetrics(newMetrics: List<GameAideProtocolManager.Metric>) {
        metrics.clear()
        if (!CollectionUtils.isEmpty(newMetrics)) {
            metrics.addAll(newMetrics)
        }
        notifyDataSetChanged()
    }

    @Suppress("UNUSED_PARAMETER")
    fun createMetricHolder(parent: ViewGroup, viewType: Int): MetricViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.fx_game_aide_metric_item, parent, false)
        return MetricViewHolder(itemView)
    }

    fun bindMetric(holder: MetricViewHolder, position: Int) {
        // An out-of-range position is skipped, so the holder keeps whatever it showed before.
        if (position >= metrics.size) return
        holder.bind(metrics[position])
    }
}
