/*
 * Binds one function entry row: icon, name, a value line, a two-text flipper, and three kinds of
 * badge. bindItem fills the row, resets the value, flipper and all badges to hidden, and sets up
 * the click listener. The updateXxxBadge methods and bindStatText then each act only on the entry
 * key they handle. bindStatText either shows a single value text or alternates two texts in the
 * flipper. The delayed flipper start lives in the flipper's tag, so the start and stop helpers can
 * cancel it when the row is rebound.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.modul.mine.viewmodel.FuncBean
import com.zaltatro.dorvatia.modul.mine.viewmodel.FuncKey
import kotlin.math.floor

class MainFuncViewHolder(
    itemView: View,
    val activity: BaseActivity,
    val fragment: BaseFragment,
    val fromMain: Boolean
) : RecyclerView.ViewHolder(itemView) {

    private val iconView: ImageView? = itemView.findViewById(
        ResourceIds.ViewIds.funcIcon
    )

    private val nameView: TextView? = itemView.findViewById(
        ResourceIds.ViewIds.funcName
    )

    private val valueView: TextView? = itemView.findViewById(
        ResourceIds.ViewIds.funcValue
    )

    private val flipper: ViewFlipper? = itemView.findViewById(
        ResourceIds.ViewIds.valueFlipper
    )

    private val flipText1: TextView? = itemView.findViewById(
        ResourceIds.ViewIds.flipperFirstText
    )

    private val flipText2: TextView? = itemView.findViewById(
        ResourceIds.ViewIds.flipperSecondText
    )

    private val taskBadge: TextView? = itemView.findViewById(
        ResourceIds.ViewIds.taskBadge
    )

    private val redDot: View? = itemView.findViewById(
        ResourceIds.ViewIds.redDot
    )

    private val messageBadge: TextView? = itemView.findViewById(
        ResourceIds.ViewIds.messageBadge
    )
    /**
     * Last bound entry. Only bindItem changes it.
     */
    var funcBean: FuncBean? = null
        private set

    var clickHandler: MineEntryHandler? = null

    /**
     * Key of the last bound entry, or empty when the entry had no key. The click listener compares
     * it to the medal key.
     */
    var key = ""
        private set

    /**
     * A null item leaves the row untouched, including its listener and earlier contents.
     */
    fun bindItem(item: FuncBean?, position: Int) {
        item?.let { item ->
            key = item.key ?: ""
            funcBean = item
            // Stores a 1-based position on the bean: the row at adapter position 0 records 1.
            item.positionForStat = position + 1
            val localIcon = item.localIcon
            // A nonzero local resource icon wins. The remote picture is loaded only when there is
            // no local icon and the URL is non-blank.
            if (localIcon != 0) {
                iconView?.setImageResource(item.localIcon)
            } else {
                val funcPic = item.funcPic
                if(!funcPic.isNullOrBlank()){
                    ImageLoader.with2(itemView.getContext()).buildRequest(funcPic).override(-1, -1).loadRequest(iconView);
                }
            }

            item.funcName?.let {
                nameView?.text = it
            }

            // Everything optional starts hidden, so later update calls must show what applies to
            // this key. This matters because holders are reused across entries.
            valueView?.visibility = View.GONE
            stopFlip(flipper)
            taskBadge?.visibility = View.GONE
            redDot?.visibility = View.GONE
            messageBadge?.visibility = View.GONE

            // The listener captures this item, but checks the key at click time. After a click on
            // a medal entry the red dot is hidden.
            itemView?.setOnClickListener {
                
                it?.let { it -> clickHandler?.onFuncClick(activity, fragment, it, this.fromMain, item) }

                if(key == FuncKey.MEDAL.key){
                    redDot?.visibility = View.GONE;
                }
            }

        }
    }

    public fun updateMessageBadge(bean: FuncBean?){
        if (bean == null || bean.key != FuncKey.MESSAGE.key) {
            return
        }
        val imRedBean = bean.imRedPointBean
        imRedBean?.let { it ->
            if (it.unreadCount > 0) {
                // 未读消息数优先，隐藏系统消息/短视频红点
                redDot?.visibility = View.GONE
                // Counts are capped for display: 7 shows "7", 150 shows "99+".
                messageBadge?.text = if (it.unreadCount > 99) "99+" else it.unreadCount.toString()
                messageBadge?.visibility = View.VISIBLE
            } else {
                if((it.isSystemPoint) || (it.isShortVideoPoint)){
                    messageBadge?.visibility = View.GONE
                    redDot?.visibility = View.VISIBLE
                }else{
                    messageBadge?.visibility = View.GONE
                    redDot?.visibility = View.GONE
                }
            }
        }
    }


    public fun updateTaskBadge(bean: FuncBean?){
        if(bean == null || bean.key != FuncKey.TASK_LIST.key){
            return
        }
        val flagToStat = bean.isNotSignToday ;
        // Not having signed in today wins over a pending prize task. The two cases show different
        // badges, and only one is ever visible.
        if(flagToStat){
            taskBadge?.visibility = View.VISIBLE
            redDot?.visibility = View.GONE
        }else if(bean.hasPrizeTaskToDo){
            taskBadge?.visibility = View.GONE
            redDot?.visibility = View.VISIBLE
        }else{
            taskBadge?.visibility = View.GONE
            redDot?.visibility = View.GONE
        }
    }
    /**
     * Shows or hides the red dot for the boss-group entry only. It ignores every other key.
     */
    fun updateBossGroupBadge(bean: FuncBean?){
        if(bean == null || bean.key != FuncKey.BOSS_GROUP.key){
            return
        }
        if(bean.isShowRedPointForBossGroup){
            redDot?.visibility = View.VISIBLE
        }else{
            redDot?.visibility = View.GONE
        }
    }
    /**
     * Fills the value area for the medal, profit and recharge keys. Any other key gets an empty
     * but visible value text.
     */
    fun bindStatText(bean: FuncBean?) {
        if (bean == null) {
            return
        }
        // Cancels any flip started by an earlier bind before this entry decides whether it needs
        // one.
        stopFlip(flipper)
        var valueText = ""
        if (bean.key == FuncKey.MEDAL.key) {
            if (bean.medal > 0) {
                valueText = "${bean.medal}枚"
            }
            
            if(FAConstant.isGoldenMusicalMedalNumShow()) {
                if (FAConstant.isGoldSongRankEnabled()) {
                    // The stored medal count is compared with the current one. If it is stored 3
                    // and current 5, the dot shows and 5 is saved, so a later bind with 5 does not
                    // show it again.
                    val count = SpUtils.get(activity, "SP_GOLD_SONG_MEDAL_COUNT", 0) as Int;
                    if (bean.medal > count) {
                        redDot?.visibility = View.VISIBLE
                        SpUtils.put(activity, "SP_GOLD_SONG_MEDAL_COUNT", bean.medal);
                    }
                }
            }
        } else if (bean.key == FuncKey.PROFIT.key) {
            // Fractions are dropped before display: 1234.7 becomes 1234. A value of zero or less
            // yields empty text.
            val beanCount = floor(bean.bean)
            val singBeanCount = floor(bean.singBean)
            val profitText = if (beanCount > 0) {
                "${NumberFormatUtils.format(beanCount.toInt())}星豆"
            } else {
                ""
            }
            val sangText = if (singBeanCount > 0) {
                "${NumberFormatUtils.format(singBeanCount.toInt())}唱豆"
            } else {
                ""
            }
            // The flipper is used only when the sing-coin feature is on and there is a positive
            // sing-bean count. Otherwise only the profit text shows.
            if (FAConstant.isSingCoinEnabled() && singBeanCount > 0) {
                valueView?.visibility = View.GONE
                flipper?.visibility = View.VISIBLE
                flipText1?.text = profitText
                flipText2?.text = sangText
                startFlip(flipper)
            } else {
                valueView?.text = profitText
                valueView?.visibility = View.VISIBLE
            }
            // Returning here keeps the empty default below from overwriting the value text or
            // making valueView visible over the flipper.
            return
        } else if (bean.key == FuncKey.RECHARGE.key) {
            // Signed-out users always see the first-recharge text. Signed-in users see their coin
            // balance, or that text only when the recharge state says hasRecharge is 0.
            val flag = SessionState.isLoggedIn()
            var rechargeText = ""
            if (flag) {
                val coin = bean.coin
                if (coin > 0) {
                    rechargeText = "${NumberFormatUtils.format(coin.toInt())}星币"
                } else {
                    val state = bean.rechargeStateEvent
                    if (state?.hasRecharge == 0) {
                        rechargeText = "首充返好礼"
                    }
                }
            } else {
                rechargeText = "首充返好礼"
            }
            val singCoinCount = bean.singCoin
            val sangText = if (singCoinCount > 0) {
                "${NumberFormatUtils.format(singCoinCount.toInt())}唱币"
            } else {
                ""
            }
            // Same choice as for profit: alternate the recharge and sing-coin texts only when the
            // feature is on and the sing-coin count is positive.
            if (FAConstant.isSingCoinEnabled() && singCoinCount > 0) {
                flipper?.visibility = View.VISIBLE
                valueView?.visibility = View.GONE
                flipText1?.text = rechargeText
                flipText2?.text = sangText
                startFlip(flipper)
            } else {
                valueView?.text = rechargeText
                valueView?.visibility = View.VISIBLE
            }
            return
        }
        valueView?.text = valueText
        valueView?.visibility = View.VISIBLE
    }

    /**
     * Removes the pending delayed start kept in the tag, stops any running flip, and hides the
     * flipper.
     */
    private fun stopFlip(flipper: ViewFlipper?) {
        if (flipper == null) {
            return
        }
        (flipper.tag as? Runnable)?.let {
            flipper.removeCallbacks(it)
        }
        flipper.stopFlipping()
        flipper.visibility = View.GONE
    }

    /**
     * Any earlier pending start is removed first, so repeated binds never stack several delayed
     * starts.
     */
    private fun startFlip(flipper: ViewFlipper?) {
        if (flipper == null) {
            return
        }
        (flipper.tag as? Runnable)?.let {
            flipper.removeCallbacks(it)
        }
        val runnable: Runnable = FlipperStarter(flipper)
        flipper.tag = runnable
        // The flipper is visible at once, but it starts moving only after 5000 ms. The run then
        // begins auto-flipping and advances to the second text right away.
        flipper.postDelayed(runnable, 5000L)
        flipper.visibility = View.VISIBLE
    }

    /**
     * A static nested class that keeps only the flipper, so the posted task holds no reference to
     * the holder.
     */
    private class FlipperStarter(private val flipper: ViewFlipper) : Runnable {
        override fun run() {
            flipper.startFlipping()
            flipper.showNext()
        }
    }
    companion object
}
