/*
 * Renders a drum-game status row in the viewer message list. create inflates the row layout and
 * wraps it. bind fills the two text lines from the message content and decides whether the action
 * button and the row click are active. setSelected repaints the row background, the text colours
 * and the button pill for the selected or normal look. bind sets text, visibility and the click
 * listener while setSelected sets colours and backgrounds, so the two can run in either order.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.drum.protocol.DrumGameStatusMsg
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener

/**
 * 打鼓游戏相关消息 ViewHolder
 */
class DrumGameViewHolder private constructor(itemView: View) : ViewerMessageAdapter.BaseMessageHolder(itemView) {
    /**
     * Each view is looked up once at construction and stays nullable, and every later access uses
     * ?., so an id missing from the layout leaves that view untouched instead of throwing.
     */
    private val dynamicResImage: DynamicResImageView? = itemView.findViewById(R.id.plugin_mlive_msg_drum_game_dynamic_image)
    private val tvT1: TextView? = itemView.findViewById(R.id.plugin_mlive_msg_drum_game_t1)
    private val tvT2: TextView? = itemView.findViewById(R.id.plugin_mlive_msg_drum_game_t2)
    private val btnAction: TextView? = itemView.findViewById(R.id.plugin_mlive_msg_drum_game_btn)

    /**
     * Each branch sets the same five things: row background, both text colours, button text colour
     * and button background. A recycled holder therefore never keeps colours from its other state.
     */
    override fun setSelected(selected: Boolean) {
        val context = itemView.context
        if (selected) {
            itemView.setBackgroundResource(R.drawable.fx_plugin_mlive_pk_ui6_bg_cpspeed_mask_sel)
            tvT1?.setTextColor(context.resources.getColor(R.color.fx_text_color))
            tvT2?.setTextColor(context.resources.getColor(R.color.fx_share_text_normal))
            
            btnAction?.let {
                it.setTextColor(context.resources.getColor(R.color.fx_mobile_white))
                // A fresh rounded drawable is built on every call. The 8dp radius is converted to
                // pixels for the display density, so at density 2 it becomes 16px.
                val drawable = DrawableBuilder()
                    .setSolidColor(context.resources.getColor(R.color.fx_common_red_n))
                    .setCornerRadius(DisplayUtils.dip2px(context, 8f).toFloat())
                    .build()
                ViewBackgroundHelper.setBackground(it, drawable)
            }
        } else {
            itemView.setBackgroundResource(R.drawable.fx_plugin_mlive_pk_ui6_bg_cpspeed_mask)
            tvT1?.setTextColor(context.resources.getColor(R.color.fx_mobile_white))
            tvT2?.setTextColor(context.resources.getColor(R.color.fx_chat_font_color))
            
            btnAction?.let {
                it.setTextColor(context.resources.getColor(R.color.fx_emcee_chat_user_name))
                // The unselected button inverts the selected one: a white pill with coloured text
                // instead of a red pill with white text.
                val drawable = DrawableBuilder()
                    .setSolidColor(context.resources.getColor(R.color.fx_mobile_white))
                    .setCornerRadius(DisplayUtils.dip2px(context, 8f).toFloat())
                    .build()
                ViewBackgroundHelper.setBackground(it, drawable)
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): DrumGameViewHolder {
            // attachToRoot is false, so the parent's layout params are applied but the adapter
            // attaches the row itself. The constructor is private, so this is the only way to
            // build the holder.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fx_plugin_mlive_msg_item_drum_game_status, parent, false)
            return DrumGameViewHolder(view)
        }
    }

    /**
     * A null content leaves both lines blank and makes type null, which falls into the
     * hidden-button branch.
     */
    fun bind(msg: DrumGameStatusMsg, onClickCallback: ViewerEventListener.Callback2<MobileSocketEntity>) {
        tvT1?.text = msg.content?.t1
        tvT2?.text = msg.content?.t2
        
        val type = msg.content?.type
        // 仅 10007 类型显示操作按钮并响应点击
        if (type != 10007) {
            btnAction?.visibility = View.GONE
            // Holders are recycled, so the listener is cleared here. Otherwise a row bound earlier
            // with type 10007 would keep firing the callback with its old message.
            itemView.setOnClickListener(null)
        } else {
            btnAction?.text = msg.content?.btn
            btnAction?.visibility = View.VISIBLE
            // The lambda captures this msg, so a click reports the message bound most recently.
            itemView.setOnClickListener { onClickCallback.onResult2(msg) }
        }
    }
}
