package com.zaltatro.dorvatia.allinone.watch.connectmic

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.MicInviteContentEntity
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.MicInviteEntity
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.MicInviteProtocalEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.apache.http.message.BasicHeader
import java.lang.ref.WeakReference

/**
 * 连麦邀约对话框
 */
class MicInviteDialog(activity: Activity, host: LiveRoomHost) : DialogMediaDelegate(activity, host),
    SocketMessageListener {

    companion object {}

    private var rootView: View? = null
    private var avatarView: ImageView? = null
    private var nicknameView: TextView? = null
    private var rejectButton: TextView? = null
    private var acceptButton: TextView? = null
    private var invite: MicInviteEntity? = null
    private var anonymousCheckBox: CheckBox? = null
    private var countdown = 20
    private val countdownHandler = CountdownHandler(this)

    init {
        val client = HttpClientFactory.newDefaultClient()
        client.addHeader(BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
            .addParam("", LiveRoomInOneStaticCache.getKugouId2())
            .addParam("roomId", LiveRoomInOneStaticCache.getRoomId3())
            .addParam("", GlobalUser.getKugouId())
            .addParam("token", GlobalUser.getToken())
            .setRequestTag(this.activity.javaClass)
            .setUrl("https://live.service.example/soa/uservoice/link/invite/detail")
            .setConfigKey(FxConfigKey("api.fx.soa.uservoice_link_detail"))
            .get()
            .execute(object : ObjectCallback<MicInviteProtocalEntity>() {
                override fun onSuccess(entity: MicInviteProtocalEntity?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    if (entity != null) {
                        val micInviteEntity = MicInviteEntity(
                            entity.connectId, LiveRoomInOneStaticCache.getRoomId3(),
                            entity.starKugouId, entity.starNickName, entity.starLogo,
                            entity.userKugouId, entity.encryptId, entity.inviteTime,
                            entity.inviteRemainTime
                        )
                        showInvite(micInviteEntity)
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {}

                override fun onNetworkError() {}
            })
    }

    override fun getContentView(): View? {
        if (rootView == null) {
            rootView = View.inflate(activity7, ResourceIds.LayoutRes.mic_invite_dialog, null)
        }
        
        rootView?.let { root ->
            avatarView = root.findViewById(ResourceIds.IdRes.mic_invite_avatar)
            nicknameView = root.findViewById(ResourceIds.IdRes.mic_invite_nickname)
            rejectButton = root.findViewById(ResourceIds.IdRes.mic_invite_reject)
            acceptButton = root.findViewById(ResourceIds.IdRes.mic_invite_accept)
            anonymousCheckBox = root.findViewById(ResourceIds.IdRes.mic_invite_anonymous)
            
            rejectButton?.setOnClickListener { rejectInvite() }
            acceptButton?.setOnClickListener {
                acceptInvite()
                root.handler?.removeMessages(1)
            }
        }
        
        return rootView
    }

    private fun acceptInvite() {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(context2)
            return
        }
        
        if (!FAConstant.isConnectMicDeviceLevelReached()) {
            FxToast.show(activity7, "")
            return
        }
        
        if (LiveRoomInOneStaticCache.isStarOffline()) {
            FxToast.show(activity7, "主播未开播，暂不支持连麦")
            return
        }
        
        PermissionHelper.requestPermissionType3(activity7, object : PermissionAdapter.PermissionCallback() {
            override fun onAccept() {
                HttpClientFactory.newDefaultClient()
                    .addHeader(BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
                    .addParam("connectId", invite?.cid)
                    .addParam("roomId", LiveRoomStateHelper.getRoomId())
                    .addParam("", LiveRoomStateHelper.getKugouId())
                    .addParam("anonymous", if (anonymousCheckBox?.isChecked == true) 1 else 0)
                    .setRequestTag(activity.javaClass)
                    .setUrl("https://live.service.example/soa/uservoice/link/acceptInvite")
                    .setConfigKey(FxConfigKey("api.fx.soa.uservoice_link_acceptInvite"))
                    .post()
                    .execute(object : BaseStringCallback() {
                        override fun onSuccess(data: String?) {
                            if (isActivityUnavailable()) {
                                return
                            }
                            forwardMessage(Delegate.createMessage(13122303))
                            hidePanel()
                            FxToast.showWithDuration(activity, "", 1)
                        }

                        override fun onFail(errorCode: Int?, errorMessage: String?) {
                            if (isActivityUnavailable()) {
                                return
                            }
                            when (errorCode) {
                                500001 -> {
                                    ConnectMicDialogs.showRiskNotice(activity7)
                                    hidePanel()
                                }
                                500015 -> {
                                    ConnectMicDialogs.showCertification(activity7)
                                    hidePanel()
                                }
                                else -> {
                                    val message = if (TextUtils.isEmpty(errorMessage)) {
                                        ""
                                    } else {
                                        errorMessage
                                    }
                                    FxToast.showWithDuration(activity, message, 1)
                                }
                            }
                        }

                        override fun onNetworkError() {
                            if (isActivityUnavailable()) {
                                return
                            }
                            FxToast.showWithDuration(activity, "", 1)
                        }
                    })
            }

            override fun onReject() {}
        })
    }

    private fun rejectInvite() {
        HttpClientFactory.newDefaultClient()
            .addHeader(BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
            .addParam("connectId", invite?.cid)
            .addParam("roomId", LiveRoomStateHelper.getRoomId())
            .setRequestTag(activity.javaClass)
            .setUrl("https://live.service.example/soa/uservoice/link/rejectInvite")
            .setConfigKey(FxConfigKey("api.fx.soa.uservoice_link_rejectInvite"))
            .post()
            .execute(object : BaseStringCallback() {
                override fun onSuccess(data: String?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    hidePanel()
                    FxToast.showWithDuration(activity, "", 1)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    val message = if (TextUtils.isEmpty(errorMessage)) {
                        ""
                    } else {
                        errorMessage
                    }
                    FxToast.showWithDuration(activity, message, 1)
                }

                override fun onNetworkError() {
                    if (isActivityUnavailable()) {
                        return
                    }
                    FxToast.showWithDuration(activity, "", 1)
                }
            })
    }

    override fun onTimeTick(time: Long) {
        super.onTimeTick(time)
        SocketManager.register(time, this, *intArrayOf())
    }

    override fun onReceiveMessage(message: SocketMessage?) {
        if (message == null) {
            return
        }
        when (message.cmd) {
            301317 -> {
                val entity = JsonUtils2.fromJson<MicInviteContentEntity>(message.content, MicInviteContentEntity::class.java)
                showInvite(entity.content)
            }
        }
    }

    private fun showInvite(invite: MicInviteEntity?) {
        if (dialog == null) {
            createDialog(-1, -2, true)
            dialog?.setCanceledOnTouchOutside(false)
        }
        dialog?.show()
        
        ImageLoader.with2(context2)
            .load(ImageUrlHelper.formatUrl(invite?.slogo, ""))
            .setCornerRadius(DisplayUtils.dpToPx(context2, 20f))
            .setPlaceholder(ResourceIds.DrawableRes.avatar_placeholder)
            .into(avatarView)
        
        nicknameView?.setText("${invite?.snickName}")
        this.invite = invite
        countdown = invite?.iRemainTime?.toInt() ?: 20
        countdownHandler.removeMessages(1)
        countdownHandler.sendEmptyMessageDelayed(1, 1000L)
    }

    override fun destroy() {
        super.destroy()
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        countdownHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy2() {}

    private class CountdownHandler(owner: MicInviteDialog) : Handler() {
        private val ownerRef: WeakReference<MicInviteDialog> = WeakReference(owner)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val owner = ownerRef.get() ?: return
            if (!owner.isPanelOpen) {
                return
            }
            if (msg.what == 1) {
                owner.countdown = owner.countdown - 1
                if (owner.countdown > 0) {
                    owner.rejectButton?.setText("${owner.countdown})")
                    removeMessages(1)
                    sendEmptyMessageDelayed(1, 1000L)
                } else {
                    owner.hidePanel()
                    FxToast.showWithDuration(
                        owner.activity,
                        "",
                        1
                    )
                }
            }
        }
    }
}
