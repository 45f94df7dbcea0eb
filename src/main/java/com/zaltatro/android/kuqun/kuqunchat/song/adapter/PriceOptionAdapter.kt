/*
 * Shows song-order price options in a RecyclerView and tracks two positions: the option matching
 * the price already in effect (matchedIndex) and the option the user has tapped (selectedIndex).
 * updateData replaces the list and finds the matching position. A tap moves the selection and
 * reports it through OnPriceSelectedListener; a tap on the negative-cost entry, the custom price,
 * also posts a SongCommandEvent on the default EventBus. setCustomPrice stores the entered amount
 * so the selected custom entry can show it. Each state change rebinds the whole list, and each
 * bind picks one of three looks: selected, current, or dimmed.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.adapter

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongPriceOptionsEntity
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongCommandEvent
import com.zaltatro.common.utils.SystemUtils
import de.greenrobot.event.EventBus

/**
 * 点歌价格列表
 */
class PriceOptionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced wholesale by updateData; matchedIndex and selectedIndex are indices into this list.
     */
    private val options = ArrayList<YsOrderSongPriceOptionsEntity>()
    private var matchedIndex: Int = -1 // 与已选价格匹配的项目位置
    private var selectedIndex: Int = -1 // 已选择的项目位置
    /**
     * Written only when no option's cost equals the incoming cost, and then shown as the amount on
     * the custom entry in the current-price look.
     */
    private var currentCost: Int = 0 // 点歌的选定价格
    /**
     * -1 means no amount entered yet, so the selected custom entry shows only its label.
     */
    private var customPrice = -1
    /**
     * Converted from dp to pixels once at construction; the thin stroke is for plain options and
     * the thick one marks the selection.
     */
    private var normalStrokeWidth = SystemUtils.dpToPx(0.5f)
    private var selectedStrokeWidth = SystemUtils.dpToPx(2f)
    private var listener: OnPriceSelectedListener? = null
    /**
     * An empty list is ignored, so the previous options and indices stay as they were;
     * selectedIndex is never reset here.
     */
    fun updateData(data: List<YsOrderSongPriceOptionsEntity>, cost: Int) {
        if (data.isEmpty()) {
            return
        }
        var customPosition = -1
        matchedIndex = -1
        options.clear()
        options.addAll(data)
        // Stops at the first exact cost match and records the last negative-cost option seen
        // before it. Example: costs [10, 20, -1] with cost 15 gives no match, so matchedIndex
        // becomes 2 and currentCost 15; with cost 20, matchedIndex is 1. With no match and no
        // negative option, matchedIndex stays -1 and no entry gets the current look.
        for (index in data.indices) {
            val item = data[index]
            if (item.cost == cost) {
                matchedIndex = index
                break
            }
            if (item.cost < 0) {
                customPosition = index
            }
        }
        if (matchedIndex < 0) { // 没有匹配的价格时，使用自定义价格项
            matchedIndex = customPosition
            currentCost = cost
        }
        notifyDataSetChanged()
    }

    /**
     * Returns null while nothing is selected (-1) or when selectedIndex falls outside a list that
     * has since shrunk.
     */
    fun getSelectedEntity(): YsOrderSongPriceOptionsEntity? {
        return if (selectedIndex >= 0 && selectedIndex < options.size) {
            options[selectedIndex]
        } else null
    }

    fun setOnPriceSelectedListener(listener: OnPriceSelectedListener) {
        this.listener = listener
    }

    /**
     * Re-running setSelectedPosition with the unchanged index reports the selected entity to the
     * listener again; the rebind makes the custom entry show the new amount.
     */
    fun setCustomPrice(price: Int) {
        customPrice = price
        setSelectedPosition(selectedIndex)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * The cast holds because createItemViewHolder only ever creates PriceViewHolder; viewType is
     * unused and there is one layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as PriceViewHolder, position)
    }

    fun createItemViewHolder(viewGroup: ViewGroup, viewType: Int): PriceViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.order_song_price_item, viewGroup, false)
        return PriceViewHolder(view)
    }


    override fun getItemCount(): Int {
        return options.size
    }

    /**
     * Branches run in priority order, so a position that is both selected and matched gets the
     * selected look. Text and typeface are reset on every bind because holders are recycled.
     */
    fun bindItemViewHolder(holder: PriceViewHolder, position: Int) {
        if (position < 0 || position >= options.size) return
        val item = options[position] ?: return
        holder.priceView.text = item.tips
        holder.priceView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        if (selectedIndex == position) { // 当前选择的价格
            holder.applyNormalStyle(selectedStrokeWidth)
            holder.priceView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            holder.priceView.setTextColor(KuQunThemeColors.getBackgroundColor(holder.priceView.context))
            // Example: customPrice 30 shows "30星币" with the description label visible; below 0,
            // only the label text is shown.
            if (item.cost < 0) {
                if (customPrice >= 0) {
                    holder.descView.text = "自定义价格"
                    holder.priceView.text = customPrice.toString() + "星币"
                    holder.descView.visibility = View.VISIBLE
                } else {
                    holder.descView.visibility = View.GONE
                    holder.priceView.text = "自定义价格"
                }
            } else {
                holder.descView.visibility = View.GONE
            }
        } else if (matchedIndex == position) { // 当前设置价格
            // Uses the resource background instead of a stroked drawable and restores full alpha.
            holder.resetBackground()
            holder.descView.visibility = View.VISIBLE
            holder.descView.text = "当前价格"
            holder.priceView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            if (item.cost < 0) {
                holder.descView.text = "自定义价格"
                holder.priceView.text = currentCost.toString() + "星币"
            }
            holder.priceView.setTextColor(holder.priceView.context.resources.getColor(R.color.order_song_price_current_text))
        } else { // 普通选项
            // Half alpha with the thin stroke.
            holder.descView.visibility = View.GONE
            holder.priceView.setTextColor(holder.priceView.context.resources.getColor(R.color.order_song_price_normal_text))
            holder.applyDimmedStyle(normalStrokeWidth)
            if (item.cost < 0) {
                holder.priceView.text = "自定义价格"
            }
        }

        // Reattached on every bind, so the listener uses the position and item of the latest bind.
        holder.itemView.setOnClickListener {
            // The custom entry is selected even when it is also the matched one, and the tap posts
            // SongCommandEvent with command 4.
            if (item.cost < 0) { // 手动设置
                setSelectedPosition(position)
                notifyDataSetChanged()
                EventBus.getDefault().post(SongCommandEvent(4))
                return@setOnClickListener
            }
            // A matched non-custom option ignores taps and so can't become the selection this way.
            if (matchedIndex == position) { // 当前价格无法选择
                return@setOnClickListener
            }
            setSelectedPosition(position)
            notifyDataSetChanged()
        }
    }

    /**
     * The listener is called only when the new index lies inside options.
     */
    private fun setSelectedPosition(position: Int) {
        selectedIndex = position
        getSelectedEntity()?.let {
            listener?.onPriceSelected(it)
        }
    }


    class PriceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container = itemView.findViewById<View>(R.id.container)
        val descView = itemView.findViewById<TextView>(R.id.price_desc_tv)
        val priceView = itemView.findViewById<TextView>(R.id.price_tv)

        /**
         * Builds a new GradientDrawable on each call: fill from a color resource, stroke in the
         * theme background color, and 5dp corners. Alpha is set on the container, so the whole
         * entry fades.
         */
        fun applyStyle(strokeWidth: Int, alpha: Float) {
            val itemView = itemView ?: return
            val radius = SystemUtils.dpToPx(5f)
            val strokeColor: Int = KuQunThemeColors.getBackgroundColor(itemView.context)
            val drawable = GradientDrawable()
            drawable.setColor(itemView.context.resources.getColor(R.color.order_song_price_item_bg))
            drawable.setStroke(strokeWidth, strokeColor)
            drawable.cornerRadius = radius.toFloat()
            container.alpha = alpha
            LevelStyleHelper.setBackgroundCompat(container, drawable)
        }

        fun applyDimmedStyle(strokeWidth: Int) {
            applyStyle(strokeWidth, 0.5f)
        }

        fun applyNormalStyle(strokeWidth: Int) {
            applyStyle(strokeWidth, 1f)
        }

        /**
         * Sets the container background from the resource id given by
         * KuQunThemeColors.getTextColorRes and restores full alpha, undoing a dimmed look left on
         * a recycled holder.
         */
        fun resetBackground() {
            container?.alpha = 1f
            container?.setBackgroundResource(KuQunThemeColors.getTextColorRes())
        }
    }

    /**
     * 价格选择功能监听
     */
    interface OnPriceSelectedListener {
        /**
         * Called from setSelectedPosition, including when setCustomPrice re-reports the current
         * selection.
         */
        fun onPriceSelected(options: YsOrderSongPriceOptionsEntity)
    }


}
