/*
 * Renders a chat message as a live-stream card with a cover, description, status label and tap
 * handling. createView inflates the chat item layout and calls bindViews, which hides the plain
 * text view, inflates the card from its ViewStub and sets the click listener. bindData then fills
 * the card from a LiveStatusBusinessExt and stores it in liveStatusExt for that listener to read.
 * When fxChatType is 1 the description view shows, the label always reads as living and a tap
 * enters the room. Other types rely on the adapter's isBlocked and getStatus answers for the label
 * and the tap target, and both paths log show and click events.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.LiveStatusBusinessExt
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.router.FALiveRoomRouter

/**
 * description :开播卡片消息
 */
class LiveCardHolder(context: Context, chatAdapter: ChatMsgAdapter<*>) :
    BaseMsgViewHolder<ChatMsgEntityForUI>(context, chatAdapter) {

    /**
     * Card root, inflated from the stub once per holder and reused by later bindViews calls.
     */
    private var liveCardView: View? = null
    private var coverImage: ImageView? = null
    private var descTv: TextView? = null
    private var subDescTv: TextView? = null
    private var statusTv: TextView? = null
    /**
     * Card data from the most recent bindData; the click listener reads it at tap time.
     */
    private var liveStatusExt: LiveStatusBusinessExt? = null

    override fun createView(viewGroup: ViewGroup): View {
        val view: View =
            inflater.inflate(ResourceIds.LayoutRes.chat_item_text, viewGroup, false)
        bindViews(view)
        return view
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        val contentTv: TextView = view.findViewById(ResourceIds.IdRes.fa_chat_item_msg)
        contentTv.visibility = View.GONE
        // A ViewStub can be inflated only once, so the null check keeps a repeated bindViews from
        // inflating it again.
        if (liveCardView == null) {
            liveCardView = view.findViewById<ViewStub>(ResourceIds.IdRes.live_card_stub).inflate()
        }
        coverImage = liveCardView?.findViewById(ResourceIds.IdRes.live_card_cover)
        descTv = liveCardView?.findViewById(ResourceIds.IdRes.live_card_desc)
        subDescTv = liveCardView?.findViewById(ResourceIds.IdRes.live_card_sub_desc)
        statusTv = liveCardView?.findViewById(ResourceIds.IdRes.live_card_status)

        // The children stop taking clicks so a tap anywhere on the card reaches the liveCardView
        // listener.
        coverImage?.isClickable = false
        descTv?.isClickable = false
        subDescTv?.isClickable = false
        statusTv?.isClickable = false
        liveCardView?.setOnClickListener {
            // Taps that arrive before card data or a message has been bound are ignored.
            val liveStatusExt = liveStatusExt?: return@setOnClickListener
            val msg = msg?: return@setOnClickListener
            val fxChatType = msg.fxChatType
            if(fxChatType == 1){
                StatisticsEvents.onEvent(context,"fx_fansgroup_chatstartlive_click","1",msg.groupIdLong.toString(),liveStatusExt.starKugouId.toString())
                enterRoom(liveStatusExt.starKugouId, liveStatusExt.roomId)
            }else{
                // In this branch fxChatType is never 1, so status is "1" exactly when the
                // adapter's isBlocked returns true for the star's id, and "0" otherwise.
                val status  = if(canShowLiveStatus(fxChatType == 1, liveStatusExt.starKugouId)) "1" else "0"
                StatisticsEvents.onEvent(
                    context,
                    "fx_jzbb_livecard_click",
                    liveStatusExt.starKugouId.toString(),
                    status
                )
                // A status of 0, which getStatusOf also returns when there is no adapter, opens
                // the live room. Any other value opens the chat fragment instead, and only when
                // the context is an Activity; otherwise the tap does nothing.
                if (getStatusOf(liveStatusExt.starKugouId) == 0) {
                    enterRoom(liveStatusExt.starKugouId, liveStatusExt.roomId)
                } else if (context is Activity) {
                    CoreProvider.getProvider().getYsRoomHost().openKuqunChatFragmentByKgId(
                        (context as Activity),
                        liveStatusExt.starKugouId,
                        31,
                        "",
                        "158",
                        null
                    )
                }
            }
        }
    }

    /**
     * Both branches open the star's room through the router with the same refer and source; the
     * in-room check only decides between navigating and showing a toast. For example, while in
     * room 100, a card for room 100 shows the toast and a card for room 200 navigates.
     */
    private fun enterRoom(starKgId: Long, roomId: Long) {
        if (!LiveRoomInOneStaticCache.isInRoom()) {
            FALiveRoomRouter.obtain().setLiveRoomListEntity(
                LiveRoomEntityFactory.createEntity(starKgId, roomId, "", "")
            ).setRefer(2414).setFAKeySource(Source.FX_APP_IM_CHAT_PAGE).enter(context)
        } else {
            // The roomId is compared with getRoomId3 only in the in-room state; a match shows
            // a toast instead of navigating.
            if (LiveRoomInOneStaticCache.getRoomId3().toLong() != roomId) {
                FALiveRoomRouter.obtain().setLiveRoomListEntity(
                    LiveRoomEntityFactory.createEntity(starKgId, roomId, "", "")
                ).setRefer(2414).setFAKeySource(Source.FX_APP_IM_CHAT_PAGE).enter(context)
            } else {
                FxToast.showToast(context, "你已在直播间内")
            }
        }

    }


    override fun bindData(entity: ChatMsgEntityForUI?) {
        // The base class binds the shared message parts first; the card then drops the bubble's
        // padding and replaces its background.
        super.bindMessage(entity)
        bubbleView?.setPadding(0, 0, 0, 0)
        bubbleView?.setBackgroundResource(ResourceIds.ColorIds.live_card_bg)


        if (entity != null) {
            // Type 1 shows descTv and hides subDescTv, other types do the reverse, and both views
            // receive ext.desc below.
            if(entity.fxChatType == 1){
                descTv?.visibility = View.VISIBLE
                subDescTv?.visibility = View.GONE
            }else{
                descTv?.visibility = View.GONE
                subDescTv?.visibility = View.VISIBLE
            }
            val ext = entity.extBusinessData
            // liveStatusExt changes only when the extension has this type.
            if (ext is LiveStatusBusinessExt) {
                liveStatusExt = ext
                if(entity.fxChatType == 1){
                    // The type 1 show event sends an empty first value plus the group and star
                    // ids; other types send the star id and the same status the label uses.
                    StatisticsEvents.onEvent(context,"fx_fansgroup_chatstartlive_show","",entity.groupIdLong.toString(),ext.starKugouId.toString())
                }else{
                    val status  = if(canShowLiveStatus(entity.fxChatType == 1, ext.starKugouId)) "1" else "0"
                    StatisticsEvents.onEvent(
                        context,
                        "fx_jzbb_livecard_show",
                        ext.starKugouId.toString(),
                        status
                    )
                }

                descTv?.text = ext.desc
                // The default cover is used both while the image loads and if loading fails.
                ImageLoader.with2(rootView.context)
                    .buildRequest(ext.imgUrl)
                    .placeholder(ResourceIds.DrawableRes.live_card_cover_default)
                    .error(ResourceIds.DrawableRes.live_card_cover_default)
                    .into(coverImage)
                // An empty desc clears subDescTv.
                if (!TextUtils.isEmpty(ext.desc)) {
                    subDescTv?.text = ext.desc
                } else {
                    subDescTv?.text = ""
                }
                // For type 1 this is always true; otherwise it is the adapter's isBlocked result,
                // or false with no adapter. True sets the living text, background and leading
                // icon; false sets the offline text and background and clears the icon.
                val isLiving = canShowLiveStatus(entity.fxChatType == 1, ext.starKugouId)
                if (isLiving) {
                    statusTv?.text = "直播中"
                    statusTv?.setBackgroundResource(ResourceIds.DrawableRes.live_status_living_bg)
                    statusTv?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ResourceIds.DrawableRes.live_status_living_icon, 0, 0, 0
                    )
                } else {
                    statusTv?.text = "已下播"
                    statusTv?.setBackgroundResource(ResourceIds.DrawableRes.live_status_offline_bg)
                    statusTv?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            // The card children are anchored to the side that matches the bubble: right-side
            // messages pin to the parent's right edge and left-side ones to the left edge.
            val coverLp = coverImage?.layoutParams as ConstraintLayout.LayoutParams
            val statusLp = statusTv?.layoutParams as ConstraintLayout.LayoutParams
            val descLp = descTv?.layoutParams as ConstraintLayout.LayoutParams
            if (!entity.isLeftView) {
                // The opposite side is unset on each bind because holders are reused; leaving both
                // sides set would constrain the view to both parent edges and center it.
                statusLp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                statusLp.leftToLeft = ConstraintLayout.LayoutParams.UNSET

                coverLp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                coverLp.leftToLeft = ConstraintLayout.LayoutParams.UNSET

                descLp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                descLp.leftToLeft = ConstraintLayout.LayoutParams.UNSET
            } else {
                statusLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                statusLp.rightToRight = ConstraintLayout.LayoutParams.UNSET

                coverLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                coverLp.rightToRight = ConstraintLayout.LayoutParams.UNSET

                descLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                descLp.rightToRight = ConstraintLayout.LayoutParams.UNSET
            }
        }
    }


    /**
     * 判断直播状态
     */
    fun canShowLiveStatus(isGroupChat: Boolean, kgId: Long): Boolean {
        // Group chats always count as showing live status; other chats defer to the adapter's
        // isBlocked, and a missing adapter gives false.
        return if (isGroupChat) {
            true
        } else {
            adapter?.isBlocked(kgId) == true
        }

    }

    /**
     * Returns the adapter's status for the id, or 0 when there is no adapter.
     */
    fun getStatusOf(kugouId: Long): Int {
        return adapter?.getStatus(kugouId) ?: 0
    }
}
