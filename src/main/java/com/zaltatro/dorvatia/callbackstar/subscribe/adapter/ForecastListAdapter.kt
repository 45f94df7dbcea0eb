/*
 * Builds each forecast row in code: a weighted column of time, content and appoint count, with an
 * appoint button on the right. The button's text and color follow the entity's appointed state.
 * onBindViewHolder reads entities by position from the shared list, which may be null or hold null
 * entries. Button and count taps go to ItemActionListener with the entity bound to that row.
 */
package com.zaltatro.dorvatia.callbackstar.subscribe.adapter

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastListEntity.LiveForecastEntity

/**
 * The rows of the forecast list in SubscribeForecastDialog: time and content of each forecast, its
 * appoint button ("预约" / "已预约") and its appoint count. The list is the dialog's own; it changes
 * it in place and then notifies this adapter. Clicks go to the listener with the row's entity.
 */
class ForecastListAdapter(
    private val activity: Activity?,
    private val nightMode: Boolean,
    private val list: MutableList<LiveForecastEntity?>?,
    private val listener: ItemActionListener?
) : RecyclerView.Adapter<ForecastListAdapter.ForecastHolder>() {

    /**
     * Both callbacks may receive null when the row's entry is null.
     */
    interface ItemActionListener {
        fun onAppointClick(entity: LiveForecastEntity?)
        fun onAppointCountClick(entity: LiveForecastEntity?)
    }

    /**
     * Holds the four text views so binding needs no view lookups.
     */
    class ForecastHolder(
        root: LinearLayout,
        val timeView: TextView,
        val contentView: TextView,
        val countView: TextView,
        val appointView: TextView
    ) : RecyclerView.ViewHolder(root)

    override fun getItemCount(): Int {
        /**
         * A null list shows no rows.
         */
        return list?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForecastHolder {
        val context = parent.context
        val density = context.resources.displayMetrics.density
        // 15 dp converted to pixels. At density 3 that is 45 px, so rows get 22 px top and bottom
        // and the button gets 15 px.
        val padding = (15 * density).toInt()
        // Only the text colors of the text column depend on nightMode; the appoint button's colors
        // are set per row in onBindViewHolder.
        val textColor = if (nightMode) Color.WHITE else Color.parseColor("#FF333333")
        val subColor = if (nightMode) Color.parseColor("#99FFFFFF") else Color.parseColor("#FF999999")

        val root = LinearLayout(context)
        root.orientation = LinearLayout.HORIZONTAL
        root.gravity = Gravity.CENTER_VERTICAL
        root.setPadding(padding, padding / 2, padding, padding / 2)
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        // Width 0 with weight 1 gives the text column all the width the wrapped appoint button
        // leaves.
        root.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        val timeView = TextView(context)
        timeView.setTextColor(textColor)
        timeView.textSize = 14f
        texts.addView(timeView)

        val contentView = TextView(context)
        contentView.setTextColor(subColor)
        contentView.textSize = 12f
        texts.addView(contentView)

        val countView = TextView(context)
        countView.setTextColor(subColor)
        countView.textSize = 12f
        texts.addView(countView)

        val appointView = TextView(context)
        appointView.gravity = Gravity.CENTER
        appointView.textSize = 13f
        appointView.setPadding(padding, padding / 3, padding, padding / 3)
        root.addView(appointView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        return ForecastHolder(root, timeView, contentView, countView, appointView)
    }

    override fun onBindViewHolder(holder: ForecastHolder, position: Int) {
        // getOrNull keeps an out-of-range position from throwing; a missing or null entity shows
        // empty texts and an unappointed button.
        val entity = list?.getOrNull(position)
        holder.timeView.text = entity?.timeText ?: ""
        holder.contentView.text = entity?.content ?: ""
        // The count line stays empty for 0 or fewer appointments; 12 appointments show as "12人预约".
        holder.countView.text = if (entity != null && entity.totalAppointNum > 0) "${entity.totalAppointNum}人预约" else ""
        val appointed = entity != null && entity.isAppointed()
        holder.appointView.text = if (appointed) "已预约" else "预约"
        holder.appointView.setTextColor(if (appointed) Color.parseColor("#FF999999") else Color.parseColor("#FFFF4A6B"))
        // Listeners are replaced on each bind, so a recycled row reports the entity it now shows,
        // captured at bind time.
        holder.appointView.setOnClickListener { listener?.onAppointClick(entity) }
        holder.countView.setOnClickListener { listener?.onAppointCountClick(entity) }
    }
}
