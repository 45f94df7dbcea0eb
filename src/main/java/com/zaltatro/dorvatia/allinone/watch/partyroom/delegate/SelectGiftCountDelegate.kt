/*
 * Shows the gift count to send and lets the user pick another from a popup list of preset counts.
 * The count is loaded from shared preferences at bind time and whenever refreshSelectedCount is
 * called. Picking a row stores the count back, updates the label and dismisses the popup. The
 * popup is built on the first click on the count row, reused afterwards, and placed above that
 * row. While it is open the arrow is flipped and the anchor view is shown; the dismiss listener
 * flips the arrow back and hides the anchor again.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.resources.R

class SelectGiftCountDelegate(activity: Activity) : Delegate(activity) {
    private var recyclerView: RecyclerView? = null
    private var anchorView: View? = null
    private var countView: TextView? = null
    private var arrowView: ImageView? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Count that callers read through getSelectedCount; it stays 1 until a stored or picked value
     * replaces it.
     */
    private var selectedCount = 1
    private val tenDpPx: Float = DisplayUtils.dp2px(context, 10f).toFloat()

    companion object {
        private const val TAG = "PrSelectGiftCountDelegate"
        private const val SP_KEY_LAST_GIFT_COUNT = "last_gift_count_sp_key"
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        bindViews(view)
    }

    fun getSelectedCount(): Int {
        return selectedCount
    }

    private fun bindViews(view: View?) {
        anchorView = view?.findViewById(R.id.kg_none_gift_anchor_view);
        arrowView = view?.findViewById(R.id.kg_ll_extra_info_arrow);
        countView = view?.findViewById(R.id.kg_tv_gift_count);
        arrowView?.setColorFilter(Color.WHITE)
        // Restored after countView is bound, so the label shows the stored count right away.
        restoreLastCount()
        (view?.findViewById<View>(R.id.kg_ll_gift_count))?.apply {
            setOnClickListener {
                if (popupWindow == null) {
                    createPopup(view, anchorView)
                }
                popupWindow?.let {
                    // measure(0, 0) passes unspecified specs, so the content reports its natural
                    // height even before it has ever been shown.
                    it.contentView?.measure(0, 0)
                    // showAsDropDown places the popup below the row, so moving it up by the
                    // content height plus the row height plus 5 dp puts its bottom edge 5 dp above
                    // the row. Example: content 300 px, row 40 px and 5 dp = 15 px at 3x density
                    // give offsetY 355 and a y offset of -355.
                    val offsetY = (it.contentView?.measuredHeight ?: 0) + height +
                        DisplayUtils.dp2px(this@SelectGiftCountDelegate.context, 5f)
                    AppLog.d(TAG, "offsetY:$offsetY")
                    it.showAsDropDown(this, 0, -offsetY)
                    // The arrow is flipped here and again in the dismiss listener, so each open
                    // and close pair leaves it as it started.
                    toggleArrow()
                    anchorView?.visibility = View.VISIBLE
                }
            }
        }

    }

    private fun toggleArrow() {
        // Negating scaleY mirrors the arrow vertically without tracking its state.
        arrowView?.let { it.scaleY = -it.scaleY }
    }

    private fun createPopup(view: View?, anchor: View?) {
        val inflateView = LayoutInflater.from(context).inflate(R.layout.p_r_party_chat_input_select_gift_count_layout, null)
        recyclerView = inflateView?.findViewById(R.id.p_r_gift_count_list)
        recyclerView?.let {
            it.layoutManager = FixLinearLayoutManager(it.context, RecyclerView.VERTICAL, false).apply {
                setLogTag(TAG)
            }
            it.adapter = GiftCountAdapter(buildGiftCounts())

        }
        // The background drawable, outside touchability and focusability together let taps outside
        // the popup and the back key dismiss it.
        popupWindow = PopupWindow(context).apply {
            contentView = inflateView
            setBackgroundDrawable(ColorDrawable())
            isOutsideTouchable = true
            isFocusable = true
            isTouchable = true
            // Any dismissal runs this listener, including a row pick or destroy.
            setOnDismissListener {
                toggleArrow()
                anchor?.visibility = View.GONE
            }
        }
    }

    /**
     * Fixed presets in descending order; the row for count 1 has no name.
     */
    private fun buildGiftCounts(): List<GiftCountEntity> {
        return arrayListOf<GiftCountEntity>().apply {
            add(GiftCountEntity(9999, "长长久久"))
            add(GiftCountEntity(1314, "一生一世"))
            add(GiftCountEntity(520, "我爱你"))
            add(GiftCountEntity(188, "要抱抱"))
            add(GiftCountEntity(66, "真牛"))
            add(GiftCountEntity(1, ""))
        }
    }

    private data class GiftCountEntity(val count: Int, val name: String)

    /**
     * Only the in-memory count is reset; the stored value remains, so the next restoreLastCount
     * brings it back.
     */
    override fun destroy() {
        super.destroy()
        popupWindow?.dismiss()
        selectedCount = 1
    }

    fun refreshSelectedCount() {
        restoreLastCount()
    }

    private fun restoreLastCount() {
        // Defaults to 1 when nothing has been stored yet.
        val cacheCount = SpUtils.getInt(context, SP_KEY_LAST_GIFT_COUNT, 1)
        countView?.text = cacheCount.toString()
        selectedCount = cacheCount
    }

    private inner class GiftCountAdapter(private val dataList: List<GiftCountEntity>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return GiftCountViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.p_r_party_chat_input_select_gift_count_item, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as GiftCountViewHolder
            holder.bind(dataList[position])
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        private inner class GiftCountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val countText: TextView? = itemView.findViewById(R.id.p_r_tv_gift_count_item)
            private val nameText: TextView? = itemView.findViewById(R.id.p_r_tv_gift_name_item)
            private val defaultColor = Color.parseColor("#555555")

            init {
                itemView.setOnClickListener {
                    // layoutPosition can be RecyclerView.NO_POSITION (-1) while a holder is being
                    // removed or rebound, so the range check keeps the read inside dataList.
                    if (layoutPosition in 0 until dataList.size) {
                        AppLog.d(TAG, "onSelectGiftCountListener invoke count:${dataList[layoutPosition].count}")
                        selectedCount = dataList[layoutPosition].count
                        SpUtils.put(context, SP_KEY_LAST_GIFT_COUNT, selectedCount)
                        countView?.text = selectedCount.toString()
                        popupWindow?.dismiss()
                        // Rebinding every row moves the highlight to the newly selected count.
                        notifyDataSetChanged()
                        AppLog.d(TAG, "selectedCount:$selectedCount")
                    }
                }

            }

            fun bind(giftCountEntity: GiftCountEntity) {
                countText?.text = giftCountEntity.count.toString()
                nameText?.text = giftCountEntity.name
                // Both branches are needed because holders are recycled; without the transparent
                // reset, a reused row would keep a stale highlight.
                if (giftCountEntity.count == selectedCount) {
                    itemView.setBackgroundColor(defaultColor)
                } else {
                    itemView.setBackgroundColor(Color.TRANSPARENT)
                }

            }
        }
    }

}
