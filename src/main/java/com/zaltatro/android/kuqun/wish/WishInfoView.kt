/*
 * Wraps an inflated wish-info layout, an icon plus a label, in a horizontally centred LinearLayout
 * that fills its parent. bindData loads the tip string of a WishTip into the icon through Glide
 * and then styles the label.
 */
package com.zaltatro.android.kuqun.wish

import android.content.Context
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

/**
 * 对说明试图的封装
 */
class WishInfoView(context: Context) : LinearLayout(context) {

    /**
     * Inflated without a parent so that the init block can add it itself.
     */
    private val rootView = LayoutInflater.from(context).inflate(R.layout.kuqun_wish_info_layout, null, false)
    private val iconView = rootView.findViewById<View>(R.id.kuqun_wish_info_icon) as ImageView
    private val labelView = rootView.findViewById<View>(R.id.kuqun_wish_info_label) as TextView


    init {
        addView(rootView)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER_HORIZONTAL
    }


    fun bindData(data: WishTip) {
        Glide.with(context).load(data.getTip()).into(iconView)
        (labelView.layoutParams as MarginLayoutParams).run {
            // The negative top margin pulls the label upward by the offset dimension, so it
            // overlaps the area above it.
            topMargin = -context.resources.getDimensionPixelSize(R.dimen.kuqun_wish_info_label_top_offset)
            bottomMargin = context.resources.getDimensionPixelSize(R.dimen.kuqun_wish_info_label_bottom_margin)
        }
        // Gives the label a two-colour blue gradient background through LevelStyleHelper.
        LevelStyleHelper.setBackgroundGradient(labelView
                , 1
                , intArrayOf(0xFF76D7FF.toInt(), 0xFF2275FF.toInt())
                , 10f)
    }
}
