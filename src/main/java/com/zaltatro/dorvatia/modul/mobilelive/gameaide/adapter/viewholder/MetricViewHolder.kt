package com.zaltatro.dorvatia.modul.mobilelive.gameaide.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.GameAideProtocolManager

/**
 * One metric of a game card: style 1 shows the metric's own text, the others "name：value unit",
 * in the metric's text colour.
 */
class MetricViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val metricText: TextView? = itemView.findViewById(R.id.fx_game_aide_metric_tv)

    fun bind(metric: GameAideProtocolManager.Metric) {
        metricText?.apply {
            text = if (metric.style == 1) metric.getStyle1Txt() else metric.getMetricTxt()
            setTextColor(metric.getTextColorInt())
        }
    }
}
