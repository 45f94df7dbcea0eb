package com.zaltatro.dorvatia.allinone.watch.aisong

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.AISongMadeSuccessMsg
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.GiftSendMsg
import com.zaltatro.dorvatia.allinone.watch.giftRender.FxGiftRenderManager
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.BatchRecommendHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate

class AISongMadeDialog(activity: Activity, liveRoom: LiveRoomHost) : DialogMediaDelegate(activity, liveRoom), SocketMessageListener {

    private var contentView: View? = null
    private var coverImage: ImageView? = null
    private var titleText: TextView? = null
    private var closeView: View? = null

    private var roomId: Long = 0L

    override fun onDestroy2() {
        coverImage?.setImageResource(0)
        titleText?.text = ""
    }

    override fun getContentView(): View? {
        if (contentView == null) {
            val inflater = LayoutInflater.from(getActivity7())
            val view = inflater.inflate(AppResources.LayoutRes.aisong_made_dialog, null)
            coverImage = view.findViewById(AppResources.IdRes.aisong_made_singer_logo)
            titleText = view.findViewById(AppResources.IdRes.aisong_made_title)
            closeView = view.findViewById(AppResources.IdRes.aisong_made_close)
            closeView?.setOnClickListener { dialog?.dismiss() }
            this.contentView = view
        }
        return contentView
    }

    fun showMadeSuccess(successMsg: AISongMadeSuccessMsg) {
        if (dialog == null) {
            createGravityDialog(DisplayUtils.dip2px(getActivity7(), 275f), -2, Gravity.CENTER, false, true)
        }
        val content = successMsg.content
        coverImage?.let {
            ImageLoader.with2(getActivity7())
                    .load(content?.singerUserLogo)
                    .dontAnimate()
                    .placeholder(AppResources.DrawableRes.aisong_default_avatar)
                    .into(it)
        }
        titleText?.text = "《${content?.songName}》${content?.singerNickname}版"
        dialog?.show()
    }

    override fun onTimeTick(delay: Long) {
        if (delay > 0) {
            roomId = delay
            SocketManager.addListener(delay, this)
        }
    }

    override fun onSocketMessage(msg: SocketMessage?) {
        AppLog.debug("AISong", msg?.toString())
        // AI歌曲制作成功消息
        if (msg != null && msg.cmd == 302140) {
            try {
                val myMsg = Gson().fromJson(msg.body, AISongMadeSuccessMsg::class.java)
                val content = myMsg.content
                if (content == null) return
                if (content.producerKugouId == GlobalUser.getKugouId() && content.roomId == getDelayMs().toInt()) {
                    showMadeSuccess(myMsg)
                }

                if (content.producerKugouId == GlobalUser.getKugouId()) {
                    val giftTarget = GiftTarget(0, content.singerKugouId, content.singerNickname, content.singerUserLogo)
                    val giftInfo = GiftListInfo.GiftList()
                    giftInfo.id = -1000000
                    giftInfo.image = content.imageUrl
                    showLocalGift(giftTarget, giftInfo, 1, content.roomId, 1)
                } else {
                    // 非本人制作：构造送礼消息展示AI歌曲礼物
                    val giftMsg = GiftSendMsg()
                    giftMsg.senderkugouid = content.producerKugouId.toString()
                    giftMsg.receiverkugouid = content.singerKugouId.toString()
                    giftMsg.setFxReqNo(FxGiftRenderManager.getInstance().generateReqNo())
                    val giftContent = GiftSendMsg.Content()
                    giftContent.senderkgid = content.producerKugouId
                    giftContent.sendername = content.producerNickname
                    giftContent.userLogo = content.producerUserLogo
                    giftContent.receiverkgid = content.singerKugouId
                    giftContent.receivername = content.singerNickname
                    giftContent.receiverUserLogo = content.singerUserLogo
                    giftContent.giftname = content.songName
                    giftContent.giftid = -1000000
                    giftContent.image = content.imageUrl
                    giftContent.roomid = content.roomId.toLong()
                    giftMsg.content = giftContent
                    BatchRecommendHelper.dispatchSocketEntity(601, giftMsg, content.roomId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the gift that I sent to target in the room, as a local 601 gift message (sender: me).
     */
    private fun showLocalGift(target: GiftTarget, gift: GiftListInfo.GiftList, num: Int, roomId: Int, fromSource: Int) {
        target.fromSource = fromSource
        val giftMsg = GiftSendMsg()
        giftMsg.senderkugouid = GlobalUser.getKugouId().toString()
        giftMsg.receiverkugouid = target.kugouId.toString()
        giftMsg.setFxReqNo(FxGiftRenderManager.getInstance().generateReqNo())
        val giftContent = GiftSendMsg.Content()
        giftContent.senderkgid = GlobalUser.getKugouId()
        giftContent.sendername = GlobalUser.getNickName()
        giftContent.userLogo = GlobalUser.getUserLogo()
        giftContent.receiverkgid = target.kugouId
        giftContent.receivername = target.userName
        giftContent.receiverUserLogo = target.logoUrl
        giftContent.giftid = gift.id
        giftContent.image = gift.image
        giftContent.num = num
        giftContent.roomid = roomId.toLong()
        giftMsg.content = giftContent
        BatchRecommendHelper.dispatchSocketEntity(601, giftMsg, roomId)
    }

    override fun destroy() {
        super.destroy()
        if (roomId > 0) SocketManager.removeListener(roomId, this)
    }

    override fun isExclusiveDialog(): Boolean {
        return true
    }
}
