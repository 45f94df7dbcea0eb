/*
 * Chat list row that shows a mini-program invitation with a logo, title, subtitle and button
 * label. Instances come only from Factory.create, and the init block looks up the four child views
 * once. bind fills those views from the message's nested content. It also installs a row click
 * that forwards the message to the callback and logs a click event. Whenever an appId is present,
 * bind logs an exposure event, even if the content is missing. setSelected swaps the row
 * background, the text colours and a rounded button background between the selected and normal
 * styles.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.ColorIds
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.DrawableRes
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.IdRes
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.LayoutRes
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MiniProgramInvitationMsg
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener
import kotlin.jvm.JvmStatic

/**
 * @description 直播间小程序邀请消息
 */
class MiniProgramInvitationViewHolder private constructor(itemView: View) :
    ViewerMessageAdapter.BaseMessageHolder(itemView) {

    /**
     * These are nullable because the layout may lack an id, so every later use goes through a safe
     * call.
     */
    private var logoView : ImageView?
    private var titleView: TextView?
    private var subTitleView: TextView?
    private var buttonView: TextView?

    init {
        logoView = itemView.findViewById(IdRes.mini_program_logo)
        titleView = itemView.findViewById(IdRes.mini_program_title)
        subTitleView = itemView.findViewById(IdRes.mini_program_sub_title)
        buttonView = itemView.findViewById(IdRes.mini_program_button)
    }

    companion object Factory {
        @JvmStatic
        fun create(parent: ViewGroup): MiniProgramInvitationViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(LayoutRes.mini_program_invitation_layout, parent, false)
            return MiniProgramInvitationViewHolder(itemView)
        }
    }

    override fun setSelected(selected: Boolean) {
        val context = itemView.context
        if (selected) {
            itemView.setBackgroundResource(DrawableRes.chat_item_selected_bg)
            titleView?.setTextColor(context.resources.getColor(ColorIds.chat_selected_text))
            subTitleView?.setTextColor(context.resources.getColor(ColorIds.chat_selected_sub_text))
            buttonView?.apply {
                setTextColor(context.resources.getColor(ColorIds.chat_normal_text))
                // A fresh drawable is built on each call, filled with the state colour and given
                // 8dp corners converted to pixels.
                ViewBackgroundHelper.setBackground(
                    this,
                    DrawableBuilder()
                        .setColor(context.resources.getColor(ColorIds.chat_selected_button_bg))
                        .setCornerRadius(DisplayUtils.dip2px(context, 8f).toFloat())
                        .build()
                )
            }
        } else {
            itemView.setBackgroundResource(DrawableRes.chat_item_bg)
            titleView?.setTextColor(context.resources.getColor(ColorIds.chat_normal_text))
            subTitleView?.setTextColor(context.resources.getColor(ColorIds.chat_normal_sub_text))
            buttonView?.apply {
                setTextColor(context.resources.getColor(ColorIds.chat_normal_button_text))
                // In the normal state the button fill uses chat_normal_text while its label uses
                // chat_normal_button_text.
                ViewBackgroundHelper.setBackground(
                    this,
                    DrawableBuilder()
                        .setColor(context.resources.getColor(ColorIds.chat_normal_text))
                        .setCornerRadius(DisplayUtils.dip2px(context, 8f).toFloat())
                        .build()
                )
            }
        }
    }

    fun bind(msg: MiniProgramInvitationMsg?, callback: ViewerEventListener.Callback2<MobileSocketEntity>?) {
        // A null message returns early and leaves the views and the click listener as they were.
        if(msg == null) return
        // If the nested content is null, no view or listener is updated, but the exposure event
        // below can still fire.
        msg.content?.content?.let { content ->
            ImageLoader.with2(itemView.context)
                .load(content.logo)
                .into(logoView)
            titleView?.text = content.title
            subTitleView?.text = content.subTitle
            buttonView?.text = content.buttonText
            // The listener is replaced on each bind and captures this msg, so a reused row
            // forwards only its latest message.
            itemView.setOnClickListener {
                callback?.onResult2(msg)
                // The callback fires on every click, but the click event is logged only when an
                // appId exists.
                msg.content?.appId?.let {
                    StatisticsEvents.onEvent(
                        DorvatiaRouter.getApplication(),
                        "fx_miniprogram_chatbox_click",
                        it
                    )
                }
            }
        }
        // This runs on every bind call, so binding the same row again logs another exposure.
        msg.content?.appId?.let {
            StatisticsEvents.onEvent(
                DorvatiaRouter.getApplication(),
                "fx_miniprogram_chatbox_expo",
                it
            )
        }
    }
}
