package com.zaltatro.dorvatia.modul.mobilelive.user.ui

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.AISongMadeSuccessMsg
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.GiftSendMsg
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.giftRender.FxGiftRenderManager
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.BatchRecommendHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel
import com.zaltatro.dorvatia.modul.mobilelive.user.event.PlayAISongEvent

/**
 * Ai 歌曲 编曲完成dialog
 */
class AISongMadeSuccessDialog(activity: Activity, liveRoom: LiveViewerHelper) : BaseViewerPanel(activity, liveRoom),
    SocketMessageListener {

    private var contentView: View? = null

    private var titleView: TextView? = null
    private var singerImage: ImageView? = null
    private var userImage: ImageView? = null

    private var songNameView: TextView? = null
    private var okButton: View? = null
    private var cancelButton: View? = null
    private var songId = 0L

    override fun createView(): View {
        if (contentView != null) return contentView!!

        val view = LayoutInflater.from(activity).inflate(R.layout.fa_aisong_made_success_4_star_dialog_layout, null)
        titleView = view.findViewById(R.id.fa_dialog_title)
        singerImage = view.findViewById(R.id.fa_aisong_made_success_4_star_dialog_singer)
        userImage = view.findViewById(R.id.fa_aisong_made_success_4_star_dialog_user)

        songNameView = view.findViewById(R.id.fa_aisong_made_success_4_star_dialog_song_name)
        okButton = view.findViewById(R.id.fa_aisong_made_success_4_star_dialog_ok_btn)
        cancelButton = view.findViewById(R.id.fa_aisong_made_success_4_star_dialog_not_btn)
        contentView = view

        return contentView!!
    }

    fun resetViews() {
        singerImage?.setImageResource(0)
        songNameView?.text = ""
    }

    fun showSuccess(successMsg: AISongMadeSuccessMsg) {
        if (dialog == null) {
            createDialog(DisplayUtils.dip2px(activity, 275f), LayoutParams.WRAP_CONTENT, Gravity.CENTER, false, true)
        }
        singerImage?.run {
            ImageLoader.with2(activity).load(successMsg.content?.singerUserLogo)
                .dontAnimate().placeholder(R.drawable.fa_default_user_circle).into(this)
        }
        userImage?.run {
            ImageLoader.with2(activity).load(successMsg.content?.producerUserLogo)
                .dontAnimate().placeholder(R.drawable.fa_default_user_circle).into(this)
        }
        val content = successMsg.content
        titleView?.text = if (content?.producerNickname.isNullOrEmpty()) {
            "歌曲制作成功"
        } else {
            if (content!!.producerKugouId != GlobalUser.getKugouId()) {
                "${content.producerNickname}为你制作了歌曲"
            } else {
                "歌曲制作成功"
            }
        }
        songNameView?.text = "《${content?.songName}》${content?.singerNickname}版"
        okButton?.setOnClickListener {
            dialog?.dismiss()
            successMsg.content?.run {
                EventBus2.getDefault().post(PlayAISongEvent(songId, songHash, songName, singerNickname))
            }
            BiStatistics.onEvent(
                "fx_xncp_song_product_popup_click",
                "1",
                (successMsg.content?.type ?: -1).toString()
            )
        }
        cancelButton?.setOnClickListener {
            BiStatistics.onEvent(
                "fx_xncp_song_product_popup_click",
                "0",
                (successMsg.content?.type ?: -1).toString()
            )
            dialog?.dismiss()
        }
        BiStatistics.onEvent("fx_xncp_song_product_popup_show", (content?.type ?: -1).toString())
        dialog?.show()
    }

    fun subscribeChannel(id: Long) {
        if (id > 0) {
            songId = id
            SocketManager.subscribe(id, this)
        }
    }

    override fun onSocketMessage(message: SocketMessage?) {
        AppLog.debug("AISong", message?.toString())
        if (message == null) return
        when (message.cmd) {
            302140 -> {
                try {
                    val successMsg =
                        Gson().fromJson<AISongMadeSuccessMsg>(message.body, AISongMadeSuccessMsg::class.java)

                    successMsg.content?.run {
                        if (singerKugouId == GlobalUser.getKugouId()
                            && roomId == MobileLiveStaticCache.getRoomId5()
                        ) {
                            sendMessage(obtainMessage(13122304, songId))
                            // 制作完成弹窗
                            showSuccess(successMsg)
                        }
                        // 制作者
                        if (producerKugouId == GlobalUser.getKugouId()) {
                            val target = GiftTarget(0L, singerKugouId, singerNickname, singerUserLogo)
                            val gift = GiftListInfo.GiftList().apply {
                                id = -1000000
                                image = imageUrl
                            }
                            BatchRecommendHelper.sendGift(target, gift, 1, roomId, 1)
                        } else {
                            // 旁观者
                            val giftMsg = GiftSendMsg().also {
                                it.senderkugouid = producerKugouId.toString()
                                it.receiverkugouid = singerKugouId.toString()
                                it.setFxReqNo(FxGiftRenderManager.getInstance().generateReqNo())
                                it.content = GiftSendMsg.Content().also { gift ->
                                    gift.senderkgid = producerKugouId
                                    gift.sendername = producerNickname
                                    gift.senderUserLogo = producerUserLogo
                                    gift.userLogo = gift.senderUserLogo
                                    gift.receiverkgid = singerKugouId
                                    gift.receivername = singerNickname
                                    gift.receiverUserLogo = singerUserLogo
                                    gift.giftname = songName
                                    gift.giftid = -1000000
                                    gift.image = imageUrl
                                    gift.roomid = roomId.toLong()
                                }
                            }

                            BatchRecommendHelper.sendGift(601, giftMsg, roomId)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    protected fun isDismissable(): Boolean {
        return true
    }

    public override fun onRelease() {
        super.onRelease()
        if (songId > 0) {
            SocketManager.unsubscribe(songId, this)
        }
    }
}
