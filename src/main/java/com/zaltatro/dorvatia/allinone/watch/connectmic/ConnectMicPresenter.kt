/*
 * Bridges the live-room connect-mic feature and a mini program over an IPC channel. forwardMessage
 * dispatches incoming messages by their what code: it subscribes or clears a RemoteCallback,
 * starts or toggles a connection, or reports a statistics event. The fields configEntity,
 * applyStatus and mySelfConnecting mirror the entrance delegate and ConnectMicStateEvent updates.
 * The send helpers turn those fields into integer codes pushed back through remoteCallback. Every
 * send is skipped while remoteCallback is null, so nothing reaches the mini program until a
 * subscribe message (75) arrives. Both teardown paths reset the fields and unregister from the IPC
 * channel.
 */
package com.zaltatro.dorvatia.allinone.watch.connectmic

import android.app.Activity
import android.os.IBinder
import android.os.Message
import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageListener
import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLDataTransporter
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity.IIpcCallback
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity.RemoteCallback
import com.zaltatro.dorvatia.allinone.base.famp.ui.dialog.MPDialogListener
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicConfigEntity
import com.zaltatro.dorvatia.allinone.watch.connectmic.event.ConnectMicStateEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramRoomHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MicDealEntity

class ConnectMicPresenter(activity: Activity, private val connectEntranceDelegate: ConnectMicEntrance, private val connectMicDialogDelegate: ConnectMicDialog, private val micConnectingDialogDelegate: ConnectingDialogDelegate, liveRoomHost: LiveRoomHost) : ResettableMediaDelegate(activity, liveRoomHost), MessageListener, ConnectMicListener {
    /**
     * Set only by subscribeCallback and cleared by message 74; while it is null every send helper
     * does nothing and onMicDeal returns false.
     */
    private var remoteCallback: RemoteCallback? = null
    private var configEntity: ConnectMicConfigEntity? = null
    /**
     * Together with applyStatus this selects the code sent to the mini program; in sendApplyState
     * applyStatus wins, so both true sends 1.
     */
    private var mySelfConnecting = false
    private var applyStatus = false

    init {
        if (FAConstant.canUseMiniProgram()) {
            // Registration happens only when mini programs are allowed, so otherwise this
            // presenter is not registered for IPC messages; unregister in teardown is called
            // either way.
            FampManager.getInstance().getIpcChannel().register(this)
        }
    }

    override fun onMessage(msg: Message) = forwardMessage(msg)

    override fun forwardMessage(msg: Message?) {
        msg ?: return
        when (msg.what) {
            // The callback is stored before the snapshot is taken, so sendApplyState can push the
            // current state read from the entrance delegate.
            75 -> {
                subscribeCallback(msg)
                configEntity = connectEntranceDelegate.configEntity
                applyStatus = connectEntranceDelegate.pending
                // A missing config counts as not connecting.
                mySelfConnecting = configEntity?.isMySelfConnecting ?: false
                sendApplyState()
            }

            74 -> {
                remoteCallback = null
            }

            76 -> {
                val action = msg.arg1
                // An arg1 of 1 requests a connection using bundle parameters, and missing strings
                // become empty and fail the checks below; an arg1 of 0 opens or toggles the
                // dialog; other values do nothing.
                if (action == 1) {
                    val data = msg.data
                    val topic = data.getString("ipc_param") ?: ""
                    val isFree = data.getBoolean("ipc_param_2", false)
                    val order = data.getString("ipc_param_3") ?: ""

                    // Order is checked before topic, so a message missing both shows only the
                    // retry toast; each failure also sends code 4 through notifyDisconnect.
                    if (order.isEmpty()) {
                        FxToast.show(activity, "连麦失败，请重试")
                        notifyDisconnect()
                    } else if (topic.isEmpty()) {
                        FxToast.show(activity, "填写连麦主题才能申请连麦")
                        notifyDisconnect()
                    } else {
                        startConnect(topic, isFree, order)
                    }
                } else if (action == 0) {
                    // If the connecting dialog is showing and the user is self-connecting, the
                    // dialog is shown again instead of toggling the self-connect state.
                    if (micConnectingDialogDelegate.isShowing() && connectEntranceDelegate.isSelfConnecting()) {
                        micConnectingDialogDelegate.showDialog()
                    } else {
                        connectMicDialogDelegate.toggleSelfConnect()
                    }
                }
            }

            77 -> {
                reportEntranceEvent(msg.arg1)
            }
        }
    }

    override fun onDestroy2() {
        mySelfConnecting = false
        applyStatus = false
        configEntity = null
        FampManager.getInstance().getIpcChannel().unregister(this)
    }

    /**
     * Resets the same state as onDestroy2, but runs the base class teardown first.
     */
    override fun destroy() {
        super.destroy()
        mySelfConnecting = false
        applyStatus = false
        configEntity = null
        FampManager.getInstance().getIpcChannel().unregister(this)
    }

    /**
     * Maps positions 1 to 3 to statistics event ids; any other value reports nothing.
     */
    private fun reportEntranceEvent(position: Int) {
        val eventId = when (position) {
            1 -> "fx_miniprogram_findplayMIC_expo"
            2 -> "fx_miniprogram_findplayMIC_click"
            3 -> "fx_miniprogram_findplayMICEed_click"
            else -> null
        }

        if (eventId != null) {
            StatisticsEvents.onEvent(mActivity, eventId)
        }
    }

    /**
     * 开始连麦
     * @param topic 主题
     * @param isFree 是否是免费的
     * @param order 下单信息
     */
    private fun startConnect(topic: String, isFree: Boolean, order: String) {
        // Guards run in the order login, device level, then anchor online; the first failure sends
        // code 4 and returns, so startCallUp runs only when all three pass.
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(context)
            notifyDisconnect()
            return
        }

        if (!FAConstant.isConnectMicDeviceLevelReached()) {
            FxToast.show(activity, "该机型暂不支持连麦")
            notifyDisconnect()
            return
        }

        if (LiveRoomInOneStaticCache.isAnchorOffline()) {
            FxToast.show(activity, "主播未开播，暂不支持连麦")
            notifyDisconnect()
            return
        }

        // Reads the config fresh from the entrance delegate rather than the cached configEntity
        // field.
        val config = connectEntranceDelegate.configEntity
        connectMicDialogDelegate.startCallUp(config, order, topic, isFree)
    }

    private fun subscribeCallback(msg: Message) {
        // The transporter content is cast to IBinder; a failed cast or wrap is caught and leaves
        // remoteCallback null, while a missing transporter leaves the previous value untouched.
        val transporter = msg.data.getParcelable<FAAIDLDataTransporter>("ipc_api_callback")
        transporter?.apply {
            remoteCallback = try {
                val proxy = content as IBinder
                val callback = IIpcCallback.Stub.asInterface(proxy)
                RemoteCallback(callback)
            } catch (e: Exception) {
                null
            }

            AppLog.debug("QHC-hs", "连麦回调订阅成功了吗 ${remoteCallback != null}")
            // Sends a fixed test string right after subscribing, which is skipped when the
            // callback is null.
            remoteCallback?.send("土豆土豆，我是地瓜")
        }
    }

    /**
     * mySelfConnecting needs both isMySelf and isConnecting. Applying sends 1; otherwise
     * sendMicState sends 2 or 0.
     */
    fun onEventMainThread(apply: ConnectMicStateEvent?) {
        apply ?: return
        mySelfConnecting = apply.isMySelf && apply.isConnecting
        applyStatus = apply.isApplying
        if (applyStatus) {
            sendConnectedState()
        } else {
            sendMicState()
        }
    }


    /**
     * 告诉小程序，麦上状态
     */
    private fun sendMicState() {
        remoteCallback?.send(if (mySelfConnecting) 2 else 0)
    }

    /**
     * 申请连麦中
     */
    private fun sendConnectedState() {
        remoteCallback?.send(1)
    }

    /**
     * 初始化状态
     */
    private fun sendApplyState() {
        // Unlike sendMicState, the idle case here sends 99 rather than 0; for example, applyStatus
        // false and mySelfConnecting false gives 99.
        if (applyStatus) {
            remoteCallback?.send(1)
        } else {
            remoteCallback?.send(if (mySelfConnecting) 2 else 99)
        }
    }

    /**
     * Codes 3 to 6 depend only on the null check and leave the stored state fields unchanged.
     */
    override fun notifyApplying() {
        remoteCallback?.send(3)
    }


    override fun notifyDisconnect() {
        remoteCallback?.send(4)
    }

    /**
     * 用户被踢
     */
    override fun notifyKicked() {
        remoteCallback?.send(5)
    }

    override fun notifyEnded() {
        remoteCallback?.send(6)
    }

    /**
     * Returns false when no mini program is subscribed, leaving the event to the caller; otherwise
     * it handles the event here and returns true.
     */
    override fun onMicDeal(micDealEntity: MicDealEntity): Boolean {
        remoteCallback ?: return false
        handleMicDeal(micDealEntity)
        return true
    }

    private fun handleMicDeal(micDealEntity: MicDealEntity) {
        // An abnormal result or an empty message skips the first dialog and shows only the end
        // dialog. Otherwise the end dialog appears after the first one is confirmed.
        if (micDealEntity.content.isAbnormal || micDealEntity.content.msg.isNullOrEmpty()) {
            showEndDialog(micDealEntity.content.endMsg)
            return
        }

        MiniProgramRoomHelper.showMiniAppDialog(context, "连麦结束", micDealEntity.content.msg, "我知道了", null, true, object : MPDialogListener {
            override fun onConfirm() {
                showEndDialog(micDealEntity.content.endMsg)
            }

            override fun onCancel() {

            }
        })
    }

    private fun showEndDialog(msg: String?) {
        // Falls back to the fixed title text when endMsg is null or empty.
        MiniProgramRoomHelper.showMiniAppDialog(context, "连麦结束", if (msg.isNullOrEmpty()) "连麦结束" else msg, "我知道了", null, true, null)
    }
}
