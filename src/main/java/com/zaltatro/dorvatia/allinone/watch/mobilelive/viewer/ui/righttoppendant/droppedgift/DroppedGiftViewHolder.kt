/*
 * Shows the red packet icon of a dropped gift pendant node and a one-second countdown to its
 * endTime, formatted by DroppedGiftPresenter into tvTime. Each bind cancels the previous timer
 * before starting another, so a recycled holder runs one timer at most. When the countdown
 * finishes, dismiss removes the presenter's stored gift pendant from PendantObservable, and it is
 * open so subclasses can replace that step.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.droppedgift

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantObservable
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.droppedgift.net.DroppedGiftEntity

/**
 * 掉落礼物面饰 ViewHolder，展示红包图标与倒计时。
 */
open class DroppedGiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val redPacketImage: ImageView by lazy { itemView.findViewById<ImageView>(R.id.dropped_gift_red_packet_image) }
    private val tvTime: TextView? by lazy { itemView.findViewById<TextView>(R.id.dropped_gift_time) }
    private var countDownTimer: CountDownHelper? = null

    fun bind(node: RightTopPendantDelegate.PendantNode<DroppedGiftEntity>?) {
        if (node == null) return
        // A node without payload stops any earlier timer and returns before the countdown
        // restarts.
        val entity = node.payload ?: run { cancelCountdown(); return }
        startCountdown(node)
        ImageLoader.with2(itemView.context)
            .buildRequest(entity.icon)
            .placeholder(R.drawable.dropped_gift_default_icon)
            .into(redPacketImage)
    }

    private fun startCountdown(node: RightTopPendantDelegate.PendantNode<DroppedGiftEntity>) {
        countDownTimer?.cancel()
        countDownTimer = null
        // endTime is in seconds, so it is multiplied by 1000. A missing or past endTime is clamped
        // by maxOf, so the timer length is about zero rather than negative.
        val endTimeMs = (node.payload?.endTime ?: 0L) * 1000
        val startMs = maxOf(endTimeMs, System.currentTimeMillis())
        countDownTimer = object : CountDownHelper(startMs - System.currentTimeMillis(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val text = DroppedGiftPresenter.formatDuration(millisUntilFinished)
                tvTime?.text = text
            }

            override fun onFinish() {
                dismiss()
            }
        }
        countDownTimer?.start()
    }

    open fun dismiss() {
        // Removes the pendant held by DroppedGiftPresenter rather than the bound node, then clears
        // the presenter's red packet pendant.
        PendantObservable.getInstance().removePendant(DroppedGiftPresenter.getGiftPendant())
        DroppedGiftPresenter.setRedPacketPendant(null)
    }

    fun cancelCountdown() {
        // Only stops the timer, so the time text keeps the last value it showed.
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
