/*
 * Places the action button just after the end of the travel message text and then trims that text.
 * It runs as a posted task so the text view already has its width and layout when it measures.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder

import android.view.View
import android.widget.TextView

import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.TravelSendGiftEntity

internal class ButtonPositionRunnable(private val mainText: TextView,
                             private val builder: SpannableTextBuilder.SpannableBuilder,
                             private val entity: TravelSendGiftEntity, private val holder: TravelSuspendViewHolder) :
    Runnable {
    override fun run() {
        val offset = TravelSuspendViewHolder.measureOffsetOf(holder, mainText, mainText.length())
        val btnLayout = holder.itemView.findViewById<View>(R.id.fa_travel_world_suspend_btn_layout)
        // The button sits 10dp past the text end but never past text width minus button width plus
        // 30dp. For example, end 200, 10dp=30, width 600, button 150 and 30dp=90 give min(230,
        // 540) = 230.
        btnLayout.translationX = Math.min(
            (offset + DisplayUtils.dp2px(holder.itemView.context, 10f)),
            (mainText.width - btnLayout.width.toFloat() + DisplayUtils.dp2px(holder.itemView.context, 30f))
        )
        // Ellipsizing uses the same limit so the kept text ends before the button's maximum
        // position.
        TravelSuspendViewHolder.ellipsizeOf(
            holder, mainText,
            mainText.width - btnLayout.width + DisplayUtils.dp2px(holder.itemView.context, 30f)
        )
    }
}
