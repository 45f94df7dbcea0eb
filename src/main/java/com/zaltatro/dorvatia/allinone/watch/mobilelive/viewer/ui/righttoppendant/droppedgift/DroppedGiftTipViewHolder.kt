/*
 * Binds a dropped gift pendant row: it shows the node's text, loads the entity icon and runs a
 * countdown to the entity's endTime that rewrites tvTime on each tick. A tip is picked on first
 * and upgrade binds, and when the seconds left reach taskExpireCountdown. The star or viewer
 * version is chosen by whether the logged-in user is the room's star, and the tip is shown in a
 * popup under the time text. A main-looper Handler dismisses that popup after DISMISS_DELAY. When
 * the countdown ends, the node is removed from PendantObservable and the presenter's gift pendant
 * is cleared, while cancelCountdown tears down the timer, the popup and any pending dismiss.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.droppedgift

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantObservable
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.droppedgift.net.DroppedGiftEntity

/**
 * 掉落礼物面饰提示 ViewHolder，展示倒计时，并在任务出现、升级与即将过期时弹出提示。
 */
class DroppedGiftTipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var tvTime: TextView? = null
    lateinit var redPacketImage: ImageView
    private var countDownTimer: CountDownHelper? = null
    private var popup: PopupBuilder? = null

    /**
     * Handles only WHAT_DISMISS and returns false for any other message, leaving it unhandled.
     */
    private val handlerLazy: Handler by lazy {
        Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                WHAT_DISMISS -> {
                    itemView.context ?: return@Handler false
                    popup?.dismiss()
                    true
                }
                else -> false
            }
        }
    }

    init {
        tvTime = itemView.findViewById(R.id.dropped_gift_tip_time)
        redPacketImage = itemView.findViewById(R.id.dropped_gift_tip_image)
    }

    /** 当前登录用户是否为本场主播 */
    fun isCurrentUserStar(): Boolean {
        // A star id of 0 counts as unknown, so the result is false even when GlobalUser also
        // returns 0.
        return MobileLiveStaticCache.getStarKugouId() != 0L &&
            MobileLiveStaticCache.getStarKugouId() == GlobalUser.getKugouId()
    }

    fun bind(node: RightTopPendantDelegate.PendantNode<DroppedGiftEntity>?) {
        if (node == null) return
        tvTime?.text = node.showText ?: ""
        // A node without payload stops the timer and dismisses the popup, keeping the text set
        // just above.
        val entity = node.payload ?: run { cancelCountdown(); return }
        startCountdown(node)
        ImageLoader.with2(itemView.context)
            .buildRequest(entity.icon)
            .placeholder(R.drawable.dropped_gift_default_icon)
            .into(redPacketImage)
        when {
            entity.biz == "first" -> {
                val content: String
                if (isCurrentUserStar()) {
                    content = entity.starTaskAppearTips.orEmpty()
                    // Clearing the tip after reading it means a later bind of the same entity
                    // object reads an empty string and showTip skips it, so each tip pops once.
                    entity.starTaskAppearTips = ""
                } else {
                    content = entity.userTaskAppearTips.orEmpty()
                    entity.userTaskAppearTips = ""
                }
                showTip(content)
            }
            entity.biz == "upgrade" -> {
                val content: String
                if (isCurrentUserStar()) {
                    content = entity.starTaskUpgradeTips.orEmpty()
                    entity.starTaskUpgradeTips = ""
                } else {
                    content = entity.userTaskUpgradeTips.orEmpty()
                    entity.userTaskUpgradeTips = ""
                }
                showTip(content)
            }
        }
    }

    private fun startCountdown(node: RightTopPendantDelegate.PendantNode<DroppedGiftEntity>) {
        countDownTimer?.cancel()
        countDownTimer = null
        // endTime is in seconds. A missing or past endTime is clamped by maxOf, so the timer
        // length is about zero rather than negative.
        val endTimeMs = (node.payload?.endTime ?: 0L) * 1000
        val startMs = maxOf(endTimeMs, System.currentTimeMillis())
        countDownTimer = object : CountDownHelper(startMs - System.currentTimeMillis(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val text = DroppedGiftPresenter.formatDuration(millisUntilFinished)
                tvTime?.text = text
                val countdown = node.payload?.taskExpireCountdown ?: 0L
                // Compares whole seconds left, rounded down, with taskExpireCountdown. For
                // example, 59 999 ms left gives 59, so a value of 59 shows the expiry tip on that
                // tick. A missing value becomes 0, which matches only on a tick with under one
                // second left.
                if (millisUntilFinished / 1000 == countdown) {
                    val content = if (isCurrentUserStar())
                        node.payload?.starTaskExpireTips.orEmpty() else node.payload?.userTaskExpireTips.orEmpty()
                    showTip(content)
                }
            }

            override fun onFinish() {
                // Removes this row's own node, unlike DroppedGiftViewHolder, which removes the
                // presenter's stored pendant.
                PendantObservable.getInstance().removePendant(node)
                DroppedGiftPresenter.setGiftPendant(null)
            }
        }
        countDownTimer?.start()
    }

    private fun showTip(msg: String, tv: View? = tvTime) {
        try {
            if (tv == null) return
            if (msg.isEmpty()) return
            popup?.dismiss()
            // Drops any pending dismiss so the new tip is not closed early by an older timer.
            handlerLazy.removeMessages(WHAT_DISMISS)
            // The vertical offset grows 6 dp per row: position 0, or -1 when unbound, gives 6 dp,
            // and position 2 gives 18 dp.
            val pos = maxOf(adapterPosition, 0) + 1
            // The popup is inflated once and reused, so later tips only replace the text in its
            // content view.
            if (popup == null) {
                val content = View.inflate(itemView.context, R.layout.dropped_gift_tip_popup, null)
                val text1 = content.findViewById<TextView>(R.id.dropped_gift_tip_content)
                text1?.text = msg
                popup = PopupBuilder.create()
                    .contentView(content)
                    .outsideTouchable(true)
                    .build()
            } else {
                popup?.contentView?.findViewById<TextView>(R.id.dropped_gift_tip_content)?.text = msg
            }
            popup?.showAsDropDown(tv, 0, DisplayUtil.dipToPx(pos * 6), DisplayUtil.dipToPx(165))
            // Each shown tip schedules its own dismiss, and with the earlier removeMessages call
            // the newest tip gets the full delay.
            handlerLazy.sendEmptyMessageDelayed(WHAT_DISMISS, DISMISS_DELAY)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun cancelCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
        popup?.dismiss()
        // Nulling popup makes the next showTip inflate a fresh one.
        popup = null
        handlerLazy.removeMessages(WHAT_DISMISS)
    }

    companion object {
        private const val WHAT_DISMISS = 0x01
        private const val DISMISS_DELAY = 3000L
    }
}
