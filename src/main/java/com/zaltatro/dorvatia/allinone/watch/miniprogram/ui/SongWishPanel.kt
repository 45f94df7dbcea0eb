package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto
import com.zaltatro.dorvatia.allinone.watch.gift.service.request.RenderRequest
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

/**
 * 歌曲心愿弹窗
 */
class SongWishPanel(
    activity: Activity,
    liveRoom: LiveRoomHost,
    private val isHost: Boolean
) : DialogMediaDelegate(activity, liveRoom), SocketListener {
    private var panelLayout: RelativeLayout? = null

    // isHost 时使用的视图
    private var logoView: RoundedImageView? = null
    private var badgeIcon: ImageView? = null
    private var nickNameView: TextView? = null
    private var actionIcon: ImageView? = null
    private var actionText: TextView? = null
    private var actionLayout: RelativeLayout? = null
    private var monitorView: View? = null

    // 非 isHost 时使用的视图
    private var avatarView: RoundedImageView? = null
    private var typeIcon: ImageView? = null
    private var typeTextIcon: ImageView? = null
    private var starNameView: TextView? = null
    private var closeButton: ImageView? = null
    private var normalView: View? = null

    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val pendingGifts = LinkedList<GiftDto>()
    private val songWishMap = HashMap<String, ArrayList<MpSongWishPushData>>()
    private var wishEnabled: Boolean = false

    init {
        if (FAConstant.getIntConfig(FAConstantKey.fx_miniprogram_song_wishes_enable) == 1) {
            wishEnabled = true
        }
    }

    companion object {
        @JvmStatic
        fun dispatchWish(panel: SongWishPanel, data: MpSongWishPushData) {
            panel.handleWish(data)
        }
    }


    fun onEventMainThread(renderRequest: RenderRequest?) {
        if (LiveRoomInOneStaticCache.isLiveRoomBusy()) {
            return
        }
        if (renderRequest?.type != 5) {
            return
        }
        val renderData = renderRequest.view
        val giftDO = renderData?.giftDO ?: return
        val key = buildWishKey(giftDO.giftid, giftDO.fromId)
        key ?: return

        val list = songWishMap[key] ?: return
        if (list.isNotEmpty()) {
            val data = list.removeAt(0) ?: return
            showWishDialog(data)
        }
    }

    override fun onReceiveMessage(socketMessage: SocketMessage?) {
        if (!wishEnabled) {
            return
        }
        if (socketMessage == null || socketMessage.cmd != 303429) {
            return
        }

        val data: MpSongWishPushData = JsonUtils.fromJson(
            socketMessage.body,
            MpSongWishPushData::class.java as Type
        ) ?: return
        mainHandler.post(SongWishTask(data, this@SongWishPanel))
    }

    private fun handleWish(data: MpSongWishPushData?) {
        data ?: return
        val item = data.content ?: return
        val giftId = item.giftId ?: return
        val userId = item.userId ?: return
        val userName = item.nickName ?: return
        val starNickName = item.starNickName ?: return
        val receiverPic = item.logo ?: ""
        val type = item.type ?: -1
        val key = buildWishKey(giftId.toInt(), userId) ?: return
        val giftDto = buildGiftDto(
            giftId,
            userId,
            userName,
            starNickName,
            receiverPic,
            type
        ) ?: return

        // 如果是自己，或者是主播端，需要缓存弹窗
        val isSelf = userId == GlobalUser.getUserId()
        if (isSelf || isHost) {
            val list = songWishMap[key]
            if (list == null) {
                songWishMap[key] = arrayListOf(data)
            } else {
                list.add(data)
            }
        }
        enqueueGift(giftDto)
    }

    private fun buildWishKey(giftId: Int?, userId: Long?): String? {
        if (giftId == null || userId == null) {
            return null
        }
        return "${giftId}_${userId}"
    }

    private fun buildGiftDto(
        giftId: Long,
        userId: Long,
        userName: String,
        starNickName: String,
        receiverPic: String,
        type: Int
    ): GiftDto {
        return GiftDto.GiftDtoBuilder(
            giftId.toInt(),
            1
        )
            .setFromId(userId)
            .setSilent(false)
            .setFromName(userName)
            .setToName(starNickName)
            .setLogo(receiverPic)
            .setType(type)
            .build()
    }

    private fun enqueueGift(giftDto: GiftDto?) {
        giftDto ?: return
        if (giftDto.giftid < 0) {
            return
        }
        val cacheGift = stopped
        if (!cacheGift) {
            forwardMessage(createMessageWithObject(888, giftDto))
        } else if (GlobalUser.isLogin() && GlobalUser.getUserId() == giftDto.fromId) {
            pendingGifts.add(0, giftDto)
        } else {
            pendingGifts.add(giftDto)
        }
    }

    /**
     * 发送暂存的礼物消息
     */
    private fun flushPendingGifts() {
        if (pendingGifts.size <= 0) {
            return
        }
        pendingGifts.forEach { giftDto ->
            giftDto?.takeIf { it.giftid >= 0 } ?: return
            forwardMessage(createMessageWithObject(888, giftDto))
        }
        pendingGifts.clear()
    }

    // 订阅推送监听
    override fun onTimeTick(currentMillSecond: Long) {
        SocketManager.subscribe(
            currentMillSecond,
            this@SongWishPanel
        )
    }

    private fun createNormalView(): View {
        val inflate = LayoutInflater.from(activity).inflate(
            AppResources.LayoutRes.fa_song_wish_viewer_layout,
            null
        )
        normalView = inflate
        avatarView = inflate.findViewById(AppResources.IdRes.fa_song_wish_viewer_avatar)
        typeIcon = inflate.findViewById(AppResources.IdRes.fa_song_wish_viewer_type_icon)
        starNameView = inflate.findViewById(AppResources.IdRes.fa_song_wish_viewer_star_name)
        typeTextIcon = inflate.findViewById(AppResources.IdRes.fa_song_wish_viewer_type_text)
        closeButton = inflate.findViewById(AppResources.IdRes.fa_song_wish_viewer_close)
        panelLayout = inflate.findViewById(AppResources.IdRes.fa_song_wish_viewer_panel)
        if (panelLayout != null) {
            val drawable: Drawable? = DrawableBuilder()
                .solidColor(ColorUtils2.getColor(AppResources.ColorIds.fa_song_wish_panel_bg))
                .cornerRadius(
                    DisplayUtils.dipToPx(
                        activity,
                        10f
                    ).toFloat()
                ).build()
            if (drawable != null) {
                panelLayout!!.background = drawable
            }
        }
        if (closeButton != null) {
            closeButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@SongWishPanel.hidePanel()
                }
            })
        }
        return inflate
    }

    private fun createMonitorView(): View {
        val inflate = LayoutInflater.from(activity).inflate(
            AppResources.LayoutRes.fa_song_wish_host_layout,
            null
        )
        monitorView = inflate
        logoView = inflate.findViewById(AppResources.IdRes.fa_song_wish_host_logo)
        badgeIcon = inflate.findViewById(AppResources.IdRes.fa_song_wish_host_badge)
        nickNameView = inflate.findViewById(AppResources.IdRes.fa_song_wish_host_nickname)
        actionIcon = inflate.findViewById(AppResources.IdRes.fa_song_wish_host_action_icon)
        actionText = inflate.findViewById(AppResources.IdRes.fa_song_wish_host_action_text)
        actionLayout = inflate.findViewById(AppResources.IdRes.fa_song_wish_host_action_layout)
        if (actionLayout != null) {
            val drawable: Drawable? = DrawableBuilder()
                .solidColor(ColorUtils2.getColor(AppResources.ColorIds.fa_song_wish_panel_bg))
                .cornerRadius(
                    DisplayUtils.dipToPx(
                        activity,
                        10f
                    ).toFloat()
                ).build()
            if (drawable != null) {
                actionLayout!!.background = drawable
            }
        }
        if (actionText != null) {
            val drawable: Drawable? = DrawableBuilder()
                .solidColor(ColorUtils2.parseColorOrDefault("", -0xff0100))
                .cornerRadius(
                    DisplayUtils.dipToPx(
                        actionText!!.context,
                        20f
                    ).toFloat()
                )
                .build()
            if (drawable != null) {
                actionText!!.background = drawable
            }
        }

        val onClickListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@SongWishPanel.hidePanel()
            }
        }
        if (actionText != null) {
            actionText!!.setOnClickListener(onClickListener)
        }
        if (actionIcon != null) {
            actionIcon!!.setOnClickListener(onClickListener)
        }
        return inflate
    }

    override fun getContentView(): View? {
        return if (isHost) {
            if (monitorView != null) monitorView else createMonitorView()
        } else {
            if (normalView != null) normalView else createNormalView()
        }
    }

    /**
     * 展示心愿弹窗
     */
    private fun showWishDialog(data: MpSongWishPushData) {
        if (dialog == null) {
            val width = DisplayUtils.dipToPx(
                context2,
                275f
            )
            val height = ViewGroup.LayoutParams.WRAP_CONTENT
            val gravity = Gravity.CENTER
            dialog = createGravityDialogWithType(
                width,
                height,
                gravity,
                false,
                true,
                AppResources.ResStyle.fa_common_dialog
            )
        }
        val dialogWindow = dialog?.isShowing == true
        if (dialogWindow) {
            dialog!!.dismiss()
        }
        // 绑定弹窗所需数据
        bindWishContent(data)
        // 上报点击事件
        reportWishClick(data)
        dialog?.show()
    }


    private fun bindWishContent(data: MpSongWishPushData) {
        val item = data.content ?: return

        val logo = item.logo ?: ""
        if (isHost) {
            if (nickNameView != null) {
                val nickName = item.nickName ?: ""
                nickNameView!!.text = nickName
            }
            when (item.type) {
                1 -> {
                    if (badgeIcon != null) {
                        val skin =
                            SkinResourceManager.from(badgeIcon!!.context)
                        var drawable =
                            skin.getDrawable("fa_song_wish_album_producer")
                        if (drawable != null) {
                            badgeIcon!!.setImageDrawable(drawable)
                        }
                    }
                }

                2 -> {
                    if (badgeIcon != null) {
                        val skin =
                            SkinResourceManager.from(badgeIcon!!.context)
                        var drawable =
                            skin.getDrawable("fa_song_wish_album_monitor")
                        if (drawable != null) {
                            badgeIcon!!.setImageDrawable(drawable)
                        }
                    }
                }
            }
            if (logoView != null) {
                ImageLoader.with(activity).buildRequest(logo).into(logoView!!)
            }
        } else {
            var star = ""
            val starNickName = item.starNickName
            if (!starNickName.isNullOrBlank()) {
                star += "$starNickName"
            }
            when (item.type) {
                1 -> {
                    if (typeIcon != null) {
                        val skin =
                            SkinResourceManager.from(typeIcon!!.context)
                        var drawable =
                            skin.getDrawable("fa_song_wish_album_producer")
                        if (drawable != null) {
                            typeIcon!!.setImageDrawable(drawable)
                        }
                    }
                    if (typeTextIcon != null) {
                        val skin =
                            SkinResourceManager.from(typeTextIcon!!.context)
                        var drawable =
                            skin.getDrawable("fa_song_wish_album_producer_text")
                        if (drawable != null) {
                            typeTextIcon!!.setImageDrawable(drawable)
                        }
                    }
                }

                2 -> {
                    if (typeIcon != null) {
                        val skin =
                            SkinResourceManager.from(typeIcon!!.context)
                        var drawable =
                            skin.getDrawable("fa_song_wish_album_monitor")
                        if (drawable != null) {
                            typeIcon!!.setImageDrawable(drawable)
                        }
                    }
                    if (typeTextIcon != null) {
                        val skin =
                            SkinResourceManager.from(typeTextIcon!!.context)
                        var drawable =
                            skin.getDrawable("fa_song_wish_album_monitor_text")
                        if (drawable != null) {
                            typeTextIcon!!.setImageDrawable(drawable)
                        }
                    }
                }
            }
            if (avatarView != null) {
                ImageLoader.with(activity).buildRequest(logo).into(avatarView!!)
            }
            if (starNameView != null) {
                starNameView!!.text = star
            }
        }
    }

    override fun markStarted() {
        super.markStarted()
        flushPendingGifts()
    }

    override fun onDestroy2() {
        resetWishState()
    }

    override fun destroy() {
        resetWishState()
        super.destroy()
    }

    private fun resetWishState() {
        pendingGifts.clear()
        songWishMap.clear()
        mainHandler.removeCallbacksAndMessages(null)
        hidePanel()
    }

    private fun reportWishClick(data: MpSongWishPushData?) {
        val type = data?.content?.type ?: -1
        // 推送中的用户是否为当前用户
        var clickFine = 0
        if ((data != null && data.content?.userId != null
                    && data.content!!.userId!! > 0 && data.content!!.userId!!.toLong() == GlobalUser.getUserId())
        ) {
            clickFine = 1
        }
        var entrance = -1 // 2：推送中的用户为当前用户；1：主播端其他用户；-1：不上报
        if (clickFine == 1) {
            entrance = 2
        } else if (isHost) {
            entrance = 1
        } else {
            entrance = -1
        }
        val context = context2
        if (type > 0 && entrance > 0 && context != null) {
            StatisticsEvents.onEvent(
                context,
                "fx_room_help_wishlist_finishuser_click",
                type.toString(),
                entrance.toString()
            )
        }
    }
}
