/*
 * Shows Ku card order records as rows with state, order id, amount, exposure and room-entry
 * counts, and order time. mTabType 1 adds the gifted-viewer line and disables the highlight.
 * mPositionType 1 switches the accent colour and the statistics position. setData replaces the
 * rows, stores the summary used by the tip dialog and picks the single row that shows the tip;
 * bind compares each row's adapter position with that index.
 */
package com.zaltatro.dorvatia.modul.mobilelive.kucard.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper.KuCardTipHelper
import com.zaltatro.dorvatia.modul.mobilelive.kucard.entity.KuCardStarOrderHistoryEntity
import com.zaltatro.dorvatia.modul.mobilelive.kucard.entity.KuCardStarOrderHistoryTotal

class KuCardOrderHistoryAdapter(private val mTabType: Int, private val mPositionType: Int) :
    AdapterListeners<KuCardStarOrderHistoryEntity>() {

    /**
     * Summary from the last setData. It is null before the first call, and in that case tapping
     * the tip shows the failure toast.
     */
    private var historyTotal: KuCardStarOrderHistoryTotal? = null

    /**
     * Index of the one row that shows the tip, or -1 for none. Only setData recomputes it.
     */
    private var highlightPosition = -1

    /**
     * Evaluated on each read: position type 1 gives the teal colour and any other value gives the
     * purple one.
     */
    private val accentColorRes: Int
        get() = if (mPositionType == 1) R.color.fa_00D2BB else R.color.fa_c_787DFF

    fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        return OrderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fx_mobile_live_kucard_order_item, parent, false))
    }

    /**
     * Calls the superclass onBindViewHolder directly. This class's own override forwards back
     * here, so calling it would recurse.
     */
    fun onBindItemViewHolder(holder: OrderViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val entity = getItem(position) as KuCardStarOrderHistoryEntity
        holder.bind(entity)
    }

    fun setData(historyTotal: KuCardStarOrderHistoryTotal, datas: List<KuCardStarOrderHistoryEntity>) {
        this.historyTotal = historyTotal
        dataList.clear()
        dataList.addAll(datas)
        updateHighlightPosition()
        // A full refresh is needed because the highlighted index can move to any row, not only to
        // rows whose data changed.
        this.notifyDataSetChanged()
    }

    // 没有推广中的订单时，标记第一个未生效的订单
    private fun updateHighlightPosition() {
        // Example: states [2, 3, 2] with effectiveness [true, false, false] give index 1. If any
        // row has state 1, or the tab is 1, the index stays -1.
        highlightPosition = -1
        if (mTabType == 1) {
            return
        }
        for (entity in dataList) {
            if (entity.state == 1) {
                return
            }
        }
        dataList.forEachIndexed { index, entity ->
            if (!entity.effectiveness) {
                highlightPosition = index
                // return exits the whole function from inside the inline forEachIndexed, so only
                // the first ineffective row is marked.
                return
            }
        }
    }

    inner class OrderViewHolder(itemView: View) :
        AdapterListeners.BaseRecyclerViewHolder<KuCardStarOrderHistoryEntity>(itemView) {

        private val stateView = itemView.findViewById<TextView>(R.id.fx_ku_card_order_state)

        private val orderIdView = itemView.findViewById<TextView>(R.id.fx_ku_card_order_id)

        private val valueView = itemView.findViewById<TextView>(R.id.fx_ku_card_order_value)

        private val effectView = itemView.findViewById<TextView>(R.id.fx_ku_card_order_effect)

        private val dateView = itemView.findViewById<TextView>(R.id.fx_ku_card_order_date)

        private val fromView = itemView.findViewById<TextView>(R.id.fx_ku_card_order_from)

        private val tipView = itemView.findViewById<TextView>(R.id.fx_ku_card_effect_tip_tv)

        private val lineView = itemView.findViewById<View>(R.id.fx_ku_card_item_line)

        private val triangleView = itemView.findViewById<View>(R.id.fx_ku_card_tip_triangle)

        override fun bind(entity: KuCardStarOrderHistoryEntity?) {
            if (entity == null) {
                return
            }
            // Only states 1, 2 and 3 set the label; any other state leaves the text and colour the
            // view already had.
            when (entity.state) {
                1 -> {
                    stateView.setTextColor(ColorUtils2.getColor(accentColorRes))
                    stateView.text = "推广中"
                }
                2, 3 -> {
                    stateView.setTextColor(ColorUtils2.getColor(R.color.fa_black))
                    stateView.text = "推广结束"
                }
            }
            orderIdView.text = "订单：${entity.orderId}"
            dateView.text = "下单时间：${TimeUtils.formatTime(entity.orderTime * 1000)}"
            // Labels are drawn in grey and each count in bold accent colour, with two spaces
            // between the exposure part and the room-entry part.
            effectView.text = SpannableTextBuilder.create("曝光：")
                .setColor(ColorUtils2.getColor(R.color.fx_c_8F8D9C))
                .append(entity.actualViewNum.toString())
                .setColor(ColorUtils2.getColor(accentColorRes))
                .bold()
                .append("  进房：")
                .setColor(ColorUtils2.getColor(R.color.fx_c_8F8D9C))
                .append(entity.enterNum.toString())
                .setColor(ColorUtils2.getColor(accentColorRes))
                .bold()
                .build()

            if (mTabType == 1) {
                fromView.visibility = View.VISIBLE
                fromView.text = "（赠送观众：${entity.nickName}）"

                if (entity.state == 1) {
                    fromView.setTextColor(ColorUtils2.getColor(accentColorRes))
                } else {
                    fromView.setTextColor(ColorUtils2.getColor(R.color.fx_c_8F8D9C))
                }
            } else {
                // INVISIBLE rather than GONE keeps the space this line takes in the layout.
                fromView.visibility = View.INVISIBLE
                fromView.text = ""
            }

            // Example with coins 500 and refundCoins 120: state 2 appends the settling note and
            // state 3 appends 120 returned. State 1, or a refund of 0, shows only the amount.
            if (entity.state != 1 && entity.refundCoins > 0) {
                if (entity.state == 2) {
                    valueView.text = "金额：${entity.coins}星币(结算中)"
                } else if (entity.state == 3) {
                    valueView.text = "金额：${entity.coins}星币(已返${entity.refundCoins}星币)"
                }
            } else {
                valueView.text = "金额：${entity.coins}星币"
            }

            // The highlighted row swaps its divider for the tip and its pointer triangle.
            if (highlightPosition == adapterPosition) {
                tipView.visibility = View.VISIBLE
                triangleView.visibility = View.VISIBLE
                tipView.setTextColor(ColorUtils2.getColor(accentColorRes))
                tipView.setOnClickListener {
                    onTipClick()
                }
                lineView.visibility = View.GONE
            } else {
                triangleView.visibility = View.GONE
                tipView.visibility = View.GONE
                lineView.visibility = View.VISIBLE
            }
        }

        private fun onTipClick() {
            if (!ClickThrottle.tryAcquire()) {
                return
            }
            // The dialog needs non-empty effectivenessTips from the summary. A missing summary or
            // empty text shows the failure toast instead.
            if (historyTotal != null && !TextUtils.isEmpty(historyTotal!!.effectivenessTips)) {
                val helperEntity =
                    KuCardTipHelper.Params(historyTotal!!.effectivenessTips)
                helperEntity.setTealStyle(mPositionType == 1)
                helperEntity.setTitle("引流效果提升")
                KuCardTipHelper().show(itemView.context, helperEntity)
                // Statistics position: type 0 reports 1, type 1 reports 4, and any other type
                // reports an empty string.
                val positionStr = when (mPositionType) {
                    0 -> "1"
                    1 -> "4"
                    else -> ""
                }
                StatisticsEvents.onEvent(itemView.context, "fx_liveroom_kuplus_records_myself_improve_click", positionStr)
            } else {
                FxToast.show(itemView.context, "获取失败")
            }
        }
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates OrderViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindItemViewHolder(holder as OrderViewHolder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return onCreateItemViewHolder(group, viewType)
    }
}
