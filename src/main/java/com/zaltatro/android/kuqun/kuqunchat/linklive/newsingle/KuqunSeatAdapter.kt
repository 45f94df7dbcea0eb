/*
 * Supplies a RecyclerView with seat views, one per entry of a seat list that is set from outside.
 * Each holder wraps a KuqunLiveSeatView that is configured once in createSeatView with fixed
 * sizes, the given seat listener and the host context. Binding then fills that view from the entry
 * at its position, numbering seats from 1. The list is held by reference and is replaced only
 * through setSeatList.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.MultiLiveContract
import com.zaltatro.common.utils.SystemUtils

class KuqunSeatAdapter(
    private val seatListener: KuqunLiveSeatView.SeatListener,
    private val delegate: MultiLiveContract.LiveHostContext
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setSeatList is called; getItemCount then reports 0, so nothing is bound.
     */
    private var items: List<KuQunMultiLiveSeatInfo>? = null

    class SeatViewHolder(val seatView: KuqunLiveSeatView) : RecyclerView.ViewHolder(seatView) {

        @JvmName("bindEntity")
        fun bindEntity(info: KuQunMultiLiveSeatInfo?, position: Int) {
            // A null entry leaves the view untouched, so a recycled holder keeps showing the seat
            // it had before.
            if (info != null) {
                // Seats are numbered from 1, so position 0 shows as seat 1.
                seatView.seatIndex = position + 1
                seatView.updateSeatInfo(info, true)
            }
        }

        @JvmName("setMuted")
        fun setMuted(muted: Boolean?) {
            // A null value is treated as false before it reaches setSpeakingAnim.
            seatView.setSpeakingAnim(muted ?: false)
        }

        fun setStatus(status: Int) {
            seatView.playSeatAnim(status)
        }
    }

    fun createSeatView(parent: ViewGroup, viewType: Int): SeatViewHolder {
        val seatView = KuqunLiveSeatView(parent.context).apply {
            showNewSingleLive()
            setHatEnabled(false)
            setNameTextSize(10f)
            setFellowCallback(delegate)
            setSeatWidth(SystemUtils.dpToPx(44f))
            setSeatSize(SystemUtils.dpToPx(18f))
            updateScoreDisplay(false, false)
            setSeatListener(seatListener)
            playSeatAnim(KuQunThemeColors.getDefaultBackgroundColor(parent.context))
            // Each cell has a fixed 85dp width and the height of its content, while the seat
            // itself is set to 44dp wide.
            layoutParams = RecyclerView.LayoutParams(SystemUtils.dpToPx(85f), RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        return SeatViewHolder(seatView)
    }

    /**
     * viewType is ignored, so every holder is a SeatViewHolder, and the cast in onBindViewHolder
     * relies on that.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createSeatView(parent, viewType)

    fun bindSeat(seat: SeatViewHolder, position: Int) {
        seat.bindEntity(items?.get(position), position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindSeat(holder as SeatViewHolder, position)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Stores the reference only and does not notify RecyclerView, so the caller must call a notify
     * method afterwards for the new list to show.
     */
    fun setSeatList(list: ArrayList<KuQunMultiLiveSeatInfo>?) {
        items = list
    }

    fun getSeatList(): List<KuQunMultiLiveSeatInfo>? = items
}
