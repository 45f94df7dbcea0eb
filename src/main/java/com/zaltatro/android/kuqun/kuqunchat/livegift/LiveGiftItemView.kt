/*
 * Builds one gift widget from the inflated layout and fills it from the entity held in the given
 * LiveRewardState. The constructor inflates the layout, binds the image, label and click handling,
 * and adds the result as the only child. The widget fills its parent and centres its content
 * horizontally.
 */
package com.zaltatro.android.kuqun.kuqunchat.livegift

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.entities.ImgPlaylistItem
import com.zaltatro.common.utils.SystemUtils

class LiveGiftItemView(context: Context, private val data: LiveRewardState, val clickListener: View.OnClickListener?) :
    LinearLayout(context) {
    private val itemView: View

    init {
        // Inflated with no parent, so the layout root's own params are dropped and the root is
        // added below with addView's defaults.
        itemView = LayoutInflater.from(context).inflate(R.layout.kuqun_live_gift_widget_layout, null, false)
        bindView(itemView, data.entity)
        addView(itemView)

        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER_HORIZONTAL
        layoutParams = params
    }

    private fun bindView(rootView: View?, entity: ImgPlaylistItem?) {
        // A click anywhere on the inflated root is forwarded to clickListener; with a null
        // listener, clicks do nothing.
        rootView?.setOnClickListener { view -> clickListener?.onClick(view) }
        val image = rootView?.findViewById<ImageView>(R.id.kuqun_live_gift_icon)
        // The layout must contain kuqun_live_gift_icon, because the !! throws otherwise.
        Glide.with(context).load(entity?.imageUrl).into(image!!)
        rootView?.findViewById<TextView>(R.id.kuqun_live_gift_text)?.let { text ->
            LevelStyleHelper.setBackgroundGradient(text, 1, intArrayOf(0xFFFF91C0.toInt(), 0xFFFF5A9F.toInt()), 15f)
            text.text = entity?.text
            // Text of four or more characters gets 8dp, shorter text gets 10dp; for example "ABCD"
            // is 8dp and "ABC" is 10dp. Null text keeps the layout's size.
            entity?.text?.let {
                if (it.length >= 4) {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.dpToPx(context, 8f).toFloat())
                } else {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.dpToPx(context, 10f).toFloat())
                }
            }
        }
    }
}
