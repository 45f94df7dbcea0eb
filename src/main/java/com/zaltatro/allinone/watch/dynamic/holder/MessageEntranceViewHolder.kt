/*
 * Binds the interactive-message entrance row of the dynamics list: an avatar and a count text
 * appear only for a logged-in user with a positive amount. A tap opens a routed page and logs a
 * statistics event. It then schedules MessageEntranceRefresher to post on EventBus2 after 400 ms.
 */
package com.zaltatro.allinone.watch.dynamic.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.resources.ResourceIds
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity
import com.zaltatro.dorvatia.router.FARouterManager

class MessageEntranceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val messageLayout: View = itemView.findViewById(ResourceIds.IdRes.dynamicLayoutMessage)
    private val logoView: ImageView = itemView.findViewById(ResourceIds.IdRes.dynamicIvMessageLogo)
    private val contentView: TextView = itemView.findViewById(ResourceIds.IdRes.dynamicTvMessageContent)
    /**
     * Using the shared instance matters because ThreadUtils.remove can cancel an already posted
     * task only if it is the same Runnable object.
     */
    private val refreshTask: Runnable = MessageEntranceRefresher.instance

    fun bind(item: DynamicsDetailEntity.MessageEntranceEntity?) {
        // A null item, a zero or negative amount, or a logged-out user all hide the row.
        if (item != null && item.amount > 0 && GlobalUser.isLogin()) {
            messageLayout.visibility = View.VISIBLE
            ImageLoader.with2(itemView.context)
                .load(ImageUrlHelper.getSizedUrl(item.userLogo, "45x45"))
                .placeholder(ResourceIds.DrawableRes.avatarPlaceholder)
                .dontAnimate()
                .into(logoView)
            
            // Kept in a local so the click listener reports the amount from this bind.
            val amount = item.amount
            contentView.text = itemView.context.getString(ResourceIds.StringIds.messageAmountFormat, amount)
            
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    FARouterManager.getInstance().startActivity(itemView.context, 414759265)
                    StatisticsEvents.onEvent(itemView.context, "fx_dynamics_interactive_massages_remind_click", amount.toString())
                    ThreadUtils.remove(refreshTask)
                    // Removing before posting leaves one pending refresh after rapid taps, run 400
                    // ms after the last tap.
                    ThreadUtils.postDelayed(refreshTask, 400L)
                }
            })
        } else {
            messageLayout.visibility = View.GONE
            // Clearing the listener stops a recycled holder from keeping the previous item's click
            // action.
            itemView.setOnClickListener(null)
        }
    }
}
