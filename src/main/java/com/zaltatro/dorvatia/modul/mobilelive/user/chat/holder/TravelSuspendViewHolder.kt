/*
 * Binds a travel message in the chat list: styled multi-segment text, a gradient background and an
 * action button taken from linkStyles, a rounded first image, and a click handler. bind sets the
 * text and then posts a ButtonPositionRunnable, so button placement and ellipsizing run after
 * layout. That runnable reaches the private measureOffset and ellipsize through the companion
 * helpers. Taps are delegated to TravelClickListener with the same entity.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder

import android.graphics.Color
import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.TravelAssignspotMsg
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.LinearGradientView
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter.BaseMsgHolder

class TravelSuspendViewHolder private constructor(itemView: View) : BaseMsgHolder(itemView) {
    /**
     * All four views are nullable lookups; bind guards most uses with null checks or safe calls.
     */
    private val mainText: TextView? = itemView.rootView.findViewById(R.id.fa_travel_world_suspend_main_text)
    private val userLogo: ImageView? = itemView.rootView.findViewById(R.id.fa_travel_world_suspend_userlogo)
    private val button: TextView? = itemView.rootView.findViewById(R.id.fa_travel_world_suspend_btn)
    private val gradientView: LinearGradientView? =
        itemView.rootView.findViewById(R.id.fa_travel_world_suspend_gradient_view)

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): TravelSuspendViewHolder {
            return TravelSuspendViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.fa_star_travel_suspend_item_layout, parent, false)
            )
        }

        // Lets ButtonPositionRunnable reach the private text measuring helpers.
        @JvmStatic
        fun measureOffsetOf(holder: TravelSuspendViewHolder, view: TextView, i: Int): Float {
            return holder.measureOffset(view, i)
        }

        @JvmStatic
        fun ellipsizeOf(holder: TravelSuspendViewHolder, view: TextView, i: Int) {
            holder.ellipsize(view, i)
        }
    }

    init {
        // Vertical orientation lays bgTopColor over bgBottomColor when bind sets the colors.
        gradientView?.setVertical(true)
    }

    fun bind(msg: TravelAssignspotMsg?) {
        if (msg == null) {
            return;
        }
        // A message without a gift entity is ignored, and the row keeps its previous content.
        val entity = msg.travelSendGiftEntity ?: return
        val style1 = entity.contentStyles;
        if (null != style1) {
            val builder = SpannableTextBuilder.getBuilder("")
            // Null segments and segments without content are skipped. Each remaining segment gets
            // its parsed color (white if unparsable) and its dp font size converted to pixels (12
            // by default), and is made bold when flagged.
            for (contentStyle in style1) {
                if (contentStyle == null) {
                    continue
                }
                if (contentStyle.content != null) {
                    contentStyle.content?.let { builder.append(it) }?.styled(
                        ColorUtils2.parseColorOrDefault(
                            contentStyle.adaptColor,
                            itemView.resources.getColor(R.color.fa_white)
                        )
                    )?.setFontSize(
                        DisplayUtils.dp2px(itemView.context, contentStyle.fontSize?.toFloat() ?: 12f)
                    )
                    if (contentStyle.bold == true) {
                        builder.setBold()
                    }
                }
            }

            val linkStyles = entity.linkStyles

            // Without linkStyles, the gradient and button keep what they showed before. Unparsable
            // colors become white, and a missing font size becomes 11dp.
            if (linkStyles != null) {
                gradientView?.setColors(
                    intArrayOf(
                        ColorUtils2.parseColorOrDefault(linkStyles.bgTopColor, Color.WHITE),
                        ColorUtils2.parseColorOrDefault(linkStyles.bgBottomColor, Color.WHITE)
                    )
                )
                button?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, linkStyles.fontSize?.toFloat() ?: 11f)
                button?.setTextColor(ColorUtils2.parseColorOrDefault(linkStyles.color, Color.WHITE))
                button?.text = linkStyles.linkContent
            }

            if (mainText != null) {
                mainText.text = builder.build()
                // Posting defers measurement until the new text is laid out; measuring now could
                // read a stale or missing layout.
                mainText.post(
                    ButtonPositionRunnable(mainText, builder, entity, this)
                )
            }
        }
        (ImageLoader.with2(itemView.context).load(entity.images?.getOrNull(0) ?: ""))
            .roundCorner(DisplayUtils.dp2px(itemView.context, 5f)).into(userLogo)
        // A new listener is installed on each bind, replacing the one for the recycled row's
        // previous message.
        itemView.setOnClickListener(
            TravelClickListener(entity, this)
        );
    }


    /**
     * Walks from the full length down to 0 and keeps the longest prefix whose end lies left of the
     * limit minus 15dp, adding dots only when characters were cut. For example, with limit 500 and
     * 15dp=45, the first index measuring under 455 wins. If no index qualifies, the text is left
     * unchanged.
     */
    private fun ellipsize(view: TextView, i: Int) {
        val length = view.length()
        for (index in length downTo 0) {
            if (measureOffset(view, index) < i - DisplayUtils.dp2px(view.context, 15f)) {
                view.text = StringBuilder().append(view.text.subSequence(0, index).toString())
                    .append(if (index < length) "..." else "").toString()
                return
            }
        }
    }

    /**
     * getSecondaryHorizontal gives the x position of the cursor at index i. If there is no layout
     * yet or the call throws, the full view width is returned, which places the offset at the
     * right edge.
     */
    private fun measureOffset(view: TextView, i: Int): Float {
        val layout = view.layout ?: return view.width.toFloat()
        Rect().let {
            layout.getLineBounds(layout.getLineForOffset(i), it)
        }
        try {
            return layout.getSecondaryHorizontal(i)
        } catch (e: Exception) {
            // fall back to the full view width
        }
        return view.width.toFloat();
    }
}
