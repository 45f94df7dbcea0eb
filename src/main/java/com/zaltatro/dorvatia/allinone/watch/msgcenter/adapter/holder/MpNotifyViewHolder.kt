/*
 * Renders one mini-program notification message in a chat list: an icon loaded from the logo URL,
 * title, subtitle, an optional timestamp and a nested list of key/value rows. The holder is
 * created once and rebound many times. createView inflates the layout and wires the views and the
 * nested adapter, and bindData must run after it, because it fills the lateinit views. bindData
 * also stores the notification data that onClick later reads to open the mini-program or room
 * through the SDK wrapper. Both the bind and the click log a statistics event keyed by app id and
 * message id.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.PlayerState
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.PairMsgAdapter
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MPNotifyBusinessExt
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.SignalEvent
import com.zaltatro.dorvatia.allinone.watch.msgcenter.utils.MsgTimeFormat
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper

/**
 * 类描述：小程序通知
 * 包名：com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder
 */
class MpNotifyViewHolder(context: Context, chatAdapter: ChatMsgAdapter<*>) :
    BaseMsgHolder2<MsgEntityBaseForUI?>(context, chatAdapter), View.OnClickListener {
    private lateinit var tvTimeline: TextView
    private lateinit var ivIcon: ImageView
    private lateinit var tvSubTitle: TextView
    private lateinit var tvTitle: TextView
    private lateinit var rvMsgList: RecyclerView
    private lateinit var tvMore: TextView
    private lateinit var vgContentItem: View

    private lateinit var pairAdapter: PairMsgAdapter
    private var currentEntity: MsgEntityBaseForUI? = null

    /**
     * Data from the most recent successful bind; onClick reads it, so a click before any valid
     * bind does nothing.
     */
    private var mpNotifyExt: MPNotifyBusinessExt? = null
    private var nightMode = false

    /**
     * The night-mode choice is made once per holder and stays fixed across rebinds. It is true
     * only in a group chat while night mode is on and PlayerState.ready is set.
     */
    init {
        nightMode =
            if (chatAdapter.isGroupChat()) NightModeManager.getInstance()
                .isNightMode() && PlayerState.ready else false
    }

    override fun createView(group: ViewGroup?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.fa_chat_item_mp_notify, group, false)
        initView(view)
        return view
    }

    /**
     * Views and the nested adapter are created once here and reused on every bind; the nested
     * adapter is only fed new items later.
     */
    private fun initView(view: View) {
        tvTimeline = view.findViewById(R.id.fa_chat_timeline)
        ivIcon = view.findViewById(R.id.fa_chat_item_icon)
        tvSubTitle = view.findViewById(R.id.fa_chat_item_sub_title)
        tvTitle = view.findViewById(R.id.fa_chat_item_title)

        rvMsgList = view.findViewById(R.id.fa_chat_item_msg_list)
        tvMore = view.findViewById(R.id.fa_chat_item_more)
        vgContentItem = view.findViewById(R.id.fa_chat_item_content)
        pairAdapter = PairMsgAdapter()
        rvMsgList.setLayoutManager(LinearLayoutManager(context))
        rvMsgList.setAdapter(pairAdapter)
    }

    override fun bindData(entity: MsgEntityBaseForUI?) {
        // Null entities, or entities whose business data is not a mini-program notification,
        // return early and leave the views untouched.
        if(entity == null || entity.extBusinessData !is MPNotifyBusinessExt){
            return
        }
        val ext: MPNotifyBusinessExt  = entity.extBusinessData as MPNotifyBusinessExt
        mpNotifyExt = ext
        currentEntity = entity

        // zip stops at the shorter list, so 3 keys with 2 values show only 2 rows.
        pairAdapter.setItems(ext.contentKeys.zip(ext.contentValues))
        // Requests a 200x200 variant of the logo; the placeholder shows until it loads or if it
        // fails.
        val iconUrl: String? = ImageUrlHelper.getSizedUrl(ext.logo, "200x200")
        val request: RequestBuilder =
            ImageLoader.with(context).load(iconUrl).dontAnimate()
                .placeholder(R.drawable.fa_mp_notify_default_icon)
        request.into(ivIcon)
        tvTimeline.setText(MsgTimeFormat.format(entity.addtime, true, true))
        // The time text is always set, but the row is shown only when the entity says a timestamp
        // should appear.
        tvTimeline.setVisibility(if (entity.isShowTime) View.VISIBLE else View.GONE)

        tvTitle.setText(ext.title)
        tvSubTitle.setText(ext.subTitle)
        tvMore.setOnClickListener(this)

        // Fires on every bind, so a row that is rebound while scrolling logs this event again.
        StatisticsEvents.onEvent(
            tvTitle.getContext(),
            "fx_miniprogram_IMservice_expo",
            ParamBuilder.create().put("appid", ext.appId)
                .put("inviteid", ext.messageId)
                .toEscapedJson()
        )

        // Applies the night or day background chosen in init.
        if (nightMode) {
            vgContentItem.setBackgroundResource(R.drawable.fa_chat_item_content_bg_night)
        } else {
            vgContentItem.setBackgroundResource(R.drawable.fa_chat_item_content_bg)
        }
    }

    override fun onClick(v: View) {
        // Only the "more" view reacts; any other view passed in is ignored.
        if (v.getId() == tvMore.getId()) {
            val ext: MPNotifyBusinessExt? = mpNotifyExt
            if (ext != null) {
                // The call passes the stored app id, mode and room id together with whether this
                // chat is a group chat. After it, a SignalEvent is posted and a click statistic is
                // logged.
                FAImMainSdkWrapper.getInstance().doOpenMPOrEnterRoomAction(
                    context,
                    ext.appId, ext.appMode, ext.roomId,
                    "", 0, null, adapter.isGroupChat(), null
                )
                EventBus2.getInstance().post(SignalEvent())

                StatisticsEvents.onEvent(
                    tvTitle.getContext(),
                    "fx_miniprogram_IMservice_click",
                    ParamBuilder.create().put("appid", ext.appId)
                        .put("inviteid", ext.messageId)
                        .toEscapedJson()
                )
            }
        }

    }
}
