/*
 * Shows a module title row with an optional countdown. bind fills in the title, arrow, countdown
 * visibility, fold icon and corner radii from a module entity, then reports the module as shown. A
 * nested CountdownTimer holds the holder only through a weak reference. On each tick it writes
 * into countdownTextView, and it hides that view when it finishes. startCountdown cancels any
 * running timer before it creates a new one, and cancelCountdown stops the timer and drops it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundLayout
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.MoreTabReporter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity
import java.lang.ref.WeakReference

/**
 * 带倒计时的模块标题 ViewHolder
 */
class CountdownViewHolder : MoreTabViewHolder {
    /**
     * Holds the one timer this holder owns. startCountdown replaces it each time, and
     * cancelCountdown clears it.
     */
    private var countdownTimer: CountdownTimer? = null

    private val roundLayout: RoundLayout?
    private val titleView: TextView?
    private val arrowView: ImageView?
    private val divider: View?
    private val expandIcon: ImageView?
    private val countdownView: TextView?

    constructor(itemView: View) : super(itemView) {
        this.roundLayout = itemView.findViewById(ResourceIds.IdRes.more_tab_round_layout)
        this.titleView = itemView.findViewById(ResourceIds.IdRes.more_tab_title)
        this.arrowView = itemView.findViewById(ResourceIds.IdRes.more_tab_arrow)
        this.divider = itemView.findViewById(ResourceIds.IdRes.more_tab_divider)
        this.expandIcon = itemView.findViewById(ResourceIds.IdRes.more_tab_expand_icon)
        this.countdownView = itemView.findViewById(ResourceIds.IdRes.more_tab_countdown)
    }

    /**
     * Only the title, arrow and divider are returned, so the expand icon and countdown text are
     * not among the clickable views.
     */
    override fun getClickableViews(): Array<View?> {
        return arrayOf(titleView, arrowView, divider)
    }

    /**
     * Gives CountdownTimer access to the countdown text, which it reaches through its weak
     * reference to this holder.
     */
    val countdownTextView: TextView?
        get() = countdownView

    fun bind(item: MoreTabDataEntity.ModuleEntity?) {
        if (item == null) {
            return
        }

        if (titleView != null) {
            titleView.text = item.title
        }

        // 箭头显示：gotoType=99 时隐藏箭头
        if (arrowView != null) {
            arrowView.visibility =
                (if (item.gotoType == 99) View.GONE else View.VISIBLE)
        }

        // 倒计时显示：开关开启且 leftTime > 0 时显示
        if (FAConstant.isNewTaskCenterEnabled() && item.leftTime > 0) {
            if (countdownView != null) {
                countdownView.visibility = View.VISIBLE
            }
            // leftTime is in seconds. startCountdown converts it to milliseconds before it starts
            // the timer.
            startCountdown(item.leftTime, item.textBeforeTime)
        } else {
            if (countdownView != null) {
                countdownView.visibility = View.GONE
            }
        }

        // 展开/收起状态图标
        val isFoldUp = !item.isExpand
        // Night icons are used only when night mode is on and the static cache has not disabled
        // it. In every other case the day icons are used.
        if (NightModeManager.getInstance().isNightMode()
            && !LiveRoomInOneStaticCache.isNightModeDisabled()
        ) {
            if (this.expandIcon != null) {
                this.expandIcon.setImageResource(if (isFoldUp)
                    ResourceIds.DrawableRes.more_tab_folded_night
                else
                    ResourceIds.DrawableRes.more_tab_expanded_night)
            }
        } else {
            if (this.expandIcon != null) {
                this.expandIcon.setImageResource(if (isFoldUp)
                    ResourceIds.DrawableRes.more_tab_folded
                else
                    ResourceIds.DrawableRes.more_tab_expanded)
            }
        }

        // 圆角处理：收起时统一设置圆角，展开时分别设置两个角的圆角
        val radius = DisplayUtils.dp2px(itemView.context, 10f)
        // When folded, all four corners are rounded in one call. When expanded, only the top two
        // corners are set, and refreshRadius applies them. For example, 10dp at density 2 gives a
        // radius of about 20px.
        if (isFoldUp) {
            if (roundLayout != null) {
                roundLayout.setAllRadius(radius)
            }
        } else {
            if (roundLayout != null) {
                roundLayout.setTopLeftRadius(radius)
            }
            if (roundLayout != null) {
                roundLayout.setTopRightRadius(radius)
            }
            if (roundLayout != null) {
                roundLayout.refreshRadius()
            }
        }

        // 上报模块展示
        MoreTabReporter.onEventModuleShow(item)
    }

    /**
     * Cancels the old timer first so it stops writing to the shared text view. It then starts a
     * new timer that ticks every 1000 ms. For example, a leftTime of 90 becomes 90000 ms.
     */
    private fun startCountdown(leftTime: Long, textBeforeTime: String) {
        // 取消之前的倒计时
        if (countdownTimer != null) {
            countdownTimer!!.cancel()
        }
        // 创建新的倒计时，单位是毫秒
        countdownTimer = CountdownTimer(this, leftTime * 1000, 1000, textBeforeTime)
        countdownTimer!!.start()
    }

    /**
     * 释放倒计时
     */
    fun cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer!!.cancel()
        }
        // Clearing the field drops the timer, so a later cancel or restart has nothing stale to
        // act on.
        countdownTimer = null
    }

    /**
     * 倒计时Timer
     */
    class CountdownTimer(viewHolder: CountdownViewHolder, millisInFuture: Long, countDownInterval: Long, beforeText: String) : CountDownHelper(millisInFuture, countDownInterval) {
        /**
         * A weak reference lets the holder be garbage collected while the timer is still running.
         * Once that happens, both callbacks get null and do nothing.
         */
        private val viewHolderRef: WeakReference<CountdownViewHolder>?
        private val beforeText: String?

        init {
            this.viewHolderRef = WeakReference(viewHolder)
            this.beforeText = beforeText
        }

        /**
         * Each tick writes the prefix text followed by the formatted remaining time. For example,
         * 75000 ms left shows the prefix plus 01:15.
         */
        override fun onTick(millisUntilFinished: Long) {
            val viewHolder: CountdownViewHolder? = viewHolderRef?.get()
            if (viewHolder != null) {
                val tv: TextView? = viewHolder.countdownTextView
                if (tv != null) {
                    tv.text = (this.beforeText) + formatTime(millisUntilFinished)
                }
            }
        }

        /**
         * When the timer finishes, the countdown text is hidden. It becomes visible again only if
         * a later bind starts a new countdown.
         */
        override fun onFinish() {
            val viewHolder: CountdownViewHolder? = viewHolderRef?.get()
            if (viewHolder != null) {
                val tv: TextView? = viewHolder.countdownTextView
                if (tv != null) {
                    // 倒计时结束，隐藏倒计时文本
                    tv.visibility = View.GONE
                }
            }
        }

        /**
         * Picks a format from the whole seconds remaining and drops any leftover milliseconds.
         * Under 60 s gives 00:SS, under an hour gives MM:SS, and under a day gives HH:MM:SS.
         * Anything longer gives a day count plus a day suffix, followed by HH:MM:SS. For example,
         * 90061000 ms is 90061 s, which is 1 day with 3661 s left, so it shows 1, the suffix and
         * 01:01:01.
         */
        fun formatTime(milliseconds: Long): String {
            val seconds = milliseconds / 1000
            if (seconds < 60) {
                return String.format("00:%02d", seconds)
            } else if (seconds < 3600) {
                val min = Math.floor((seconds / 60).toDouble()).toInt()
                val sec = (seconds % 60).toInt()
                return String.format("%02d:%02d", min, sec)
            } else if (seconds < 3600 * 24) {
                val hour = Math.floor((seconds / 3600).toDouble()).toInt()
                val min = Math.floor(((seconds % 3600) / 60).toDouble()).toInt()
                val sec = (seconds % 60).toInt()
                return String.format("%02d:%02d:%02d", hour, min, sec)
            } else {
                val day = Math.floor((seconds / (24 * 3600)).toDouble()).toInt()
                // Removing the days uses a Long multiplier, so the Int day count times 86400 is
                // computed as a Long.
                var remainingSeconds = seconds - day * (24 * 3600L)
                val hour = Math.floor((remainingSeconds / 3600).toDouble()).toInt()
                remainingSeconds -= hour * 3600
                val min = Math.floor((remainingSeconds / 60).toDouble()).toInt()
                val sec = (remainingSeconds % 60).toInt()
                return day.toString() + "天 " + String.format("%02d:%02d:%02d", hour, min, sec)
            }
        }
    }
}
