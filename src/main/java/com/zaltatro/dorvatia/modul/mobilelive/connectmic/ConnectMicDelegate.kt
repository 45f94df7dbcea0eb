/*
 * Runs a connect-mic session in a live room, from token request to teardown. The connect callback
 * fetches a mic token and starts the mic SDK with it. The inner MicCallback turns SDK events into
 * numbered messages for the media host and starts the heartbeat. Each successful or tolerated
 * heartbeat schedules the next one through MicHandler message 0, and its reply can open recharge
 * prompts or toasts. release cancels pending heartbeats, clears the shared flags and tells the
 * host the session ended, whether the cause is the host, the SDK, too many heartbeat failures or
 * destroy.
 */
package com.zaltatro.dorvatia.modul.mobilelive.connectmic

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.NetworkInfo
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceView
import android.view.View
import com.zaltatro.dorvatia.allinone.adapter.connectmic.ConnectMicCallback
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.connectmic.apm.ConnectMicApmReporter
import com.zaltatro.dorvatia.allinone.watch.connectmic.protocol.ConnectMicHeartBeatManager
import com.zaltatro.dorvatia.allinone.watch.connectmic.protocol.ConnectMicTokenProtocol
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicConfigEntity
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicHeartBeatEntity
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.support.DorvatiaHttpRequest
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicTokenEntity
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.mic.LiveMicController
import com.zaltatro.dorvatia.mic.MicParamsFactory
import com.zaltatro.dorvatia.mic.MicStatus
import com.zaltatro.dorvatia.mic.SimpleLiveMicCallback
import com.zaltatro.dorvatia.mic.param.MicStreamInfo
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality
import java.lang.ref.WeakReference
import java.util.HashMap

class ConnectMicDelegate(activity: Activity, private val surfaceView: SurfaceView?, media: LiveRoomHost?, delegateManager: DelegateManager?) : ResettableMediaDelegate(activity, media), ConnectMicCallback {
    /**
     * Latest config from onConfigUpdated; while it is non-null, openRecharge shows the charge
     * dialog with its target coins instead of the router recharge screen.
     */
    private var config: ConnectMicConfigEntity? = null
    private var attachedView: View? = null
    private var micCallback: SimpleLiveMicCallback? = null
    /**
     * Set when a heartbeat hits a network error, which schedules no retry; the next
     * onNetworkChanged with the network available sends one heartbeat and clears it.
     */
    private var reportPending = false
    /**
     * Blocks a second token request while one is in flight; cleared in onFinish after success or
     * failure, so a later connect can retry.
     */
    private var connecting = false
    /**
     * Becomes true once the SDK reports onConnected and is sent as 1 or 0 in every heartbeat.
     */
    private var micPushing = false
    /**
     * Counts consecutive heartbeat failures; reset by a successful own-connection reply and by
     * release.
     */
    private var failCount = 0
    /**
     * Becomes true after the first remote frame is rendered and is sent with each heartbeat.
     */
    private var micEnabled = false

    init {
        delegateManager?.addDelegate(this)
    }

    /**
     * Each helper is built on first access; the mic controller is the shared LiveMicController
     * instance.
     */
    private val micControllerLazy: Lazy<LiveMicController> = lazy { LiveMicController.getInstance() }
    private val handlerLazy: Lazy<MicHandler> = lazy { MicHandler(this) }
    private val heartBeatProtocolLazy: Lazy<ConnectMicHeartBeatManager> = lazy { ConnectMicHeartBeatManager(context2) }
    private val micController: LiveMicController by micControllerLazy
    private val handler: MicHandler by handlerLazy
    private val heartBeatProtocol: ConnectMicHeartBeatManager by heartBeatProtocolLazy

    override fun onConfigUpdated(c1: ConnectMicConfigEntity?) {
        this.config = c1
    }

    override fun onConnected2() {
        requestMicToken()
    }

    /**
     * Also reached from the heartbeat error path once failures exceed the limit; false tells
     * listeners the SDK did not close the session.
     */
    override fun onDisconnected() {
        release(false)
    }

    override fun attachView4(view: View?) {
        this.attachedView = view
    }

    /**
     * Fetches a token for the cached room id and passes it to initSdk on success; failures only
     * show a toast and do not retry.
     */
    private fun requestMicToken() {
        if (connecting) return
        connecting = true
        ConnectMicTokenProtocol.requestToken(LiveRoomInOneStaticCache.getRoomId3(), object : NetworkCallbacks.ObjectCallback<MicTokenEntity>() {
            override fun onSuccess(d1: MicTokenEntity?) {
                this@ConnectMicDelegate.initSdk(d1)
            }

            override fun onFail(i1: Int, errorMessage: String?) {
                var message = errorMessage
                // A null or empty server message falls back to the local request-failed string.
                if (TextUtils.isEmpty(message)) {
                    message = context2.resources.getString(ResourceIds.StringIds.connect_mic_request_failed)
                }
                FxToast.showText(activity, message, 1)
            }

            override fun onNetworkError() {
                FxToast.showTextRes(activity, ResourceIds.StringIds.network_error, 1)
            }

            override fun onFinish() {
                super.onFinish()
                connecting = false
            }
        })
    }

    /**
     * Does nothing if the activity is gone or no token came back; the first init parameter is
     * picked by the cached mic-mode flag.
     */
    private fun initSdk(entity: MicTokenEntity?) {
        if (!isActivityUnavailable && entity != null) {
            val param = MicParamsFactory.createSdkInitParam(
                if (LiveRoomInOneStaticCache.getIsMicModeEnabled()) 6 else 5,
                LiveRoomInOneStaticCache.getRoomId3(), entity.accessKey, entity.expireTime, entity.channelId
            )
            AppLog.debug("FAConnectMicII", "init sdk :" + entity.channelId)
            // Kept in micCallback so release can release it and drop it later.
            micCallback = MicCallback(context2, micController, this.surfaceView)
            micController.setMicCallback(micCallback)
            micController.init(DorvatiaRouter.getApplication(), param, DorvatiaHttpRequest())
        }
    }

    override fun onNetworkChanged(info: NetworkInfo?) {
        if (NetworkUtils.isNetworkAvailable(context2) && reportPending) {
            reportHeartBeat()
            reportPending = false
        }
    }

    /**
     * Clears any queued message 0 first, so at most one scheduled heartbeat stays pending when the
     * next is scheduled. The next beat is scheduled only by the success and fail handlers below; a
     * network error leaves the loop stopped until onNetworkChanged.
     */
    private fun reportHeartBeat() {
        AppLog.debug("FAConnectMicII", "heartReport ")
        handler.removeMessages(0)
        heartBeatProtocol.sendHeartBeat(
            LiveRoomInOneStaticCache.getKugouId2(),
            LiveRoomInOneStaticCache.getRoomId3(),
            1,
            if (micPushing) 1 else 0,
            micEnabled,
            object : NetworkCallbacks.ObjectCallback<ConnectMicHeartBeatEntity>() {
                override fun onSuccess(d1: ConnectMicHeartBeatEntity?) {
                    handleHeartBeat(d1)
                }

                override fun onFail(i1: Int, errorMessage: String?) {
                    handleHeartBeatError(i1, errorMessage)
                }

                override fun onNetworkError() {
                    AppLog.debug("FAConnectMicII", "heartReport: onNetworkError")
                    reportPending = true
                }

                private fun handleHeartBeat(entity: ConnectMicHeartBeatEntity?) {
                    if (isActivityUnavailable) return
                    // Only a reply for the user's own connection keeps the loop going; a null or
                    // foreign reply schedules nothing further.
                    if (entity != null && entity.isConnectSelf()) {
                        handler.removeMessages(0)
                        // The interval comes from cached seconds: 15 gives 15000 ms, and 0 or a
                        // negative value falls back to 10000 ms.
                        handler.sendEmptyMessageDelayed(0, if (LiveRoomInOneStaticCache.getHeartBeatIntervalSeconds() > 0) LiveRoomInOneStaticCache.getHeartBeatIntervalSeconds() * 1000L else 10000L)
                        failCount = 0
                        // Only one balance prompt is shown, in this order: forced recharge, then
                        // popup text, then toast text. The entity is forwarded as message 3933
                        // either way.
                        if (entity.mustShowRechargeDialog()) {
                            openRecharge()
                        } else if (!TextUtils.isEmpty(entity.balancesPopup)) {
                            showRechargeConfirm(entity.balancesPopup)
                        } else if (!TextUtils.isEmpty(entity.balancesToast)) {
                            FxToast.show(activity, entity.balancesToast)
                        }
                        forwardMessage(ResettableMediaDelegate.createMessageWithObject(3933, entity))
                    }
                }

                private fun handleHeartBeatError(i1: Int, errorMessage: String?) {
                    if (isActivityUnavailable) return
                    // With a limit of 3, failures seen at counts 0, 1 and 2 reschedule and
                    // increment; the fourth consecutive failure, at count 3, ends the session.
                    if (failCount < LiveRoomInOneStaticCache.getMaxFailCount()) {
                        handler.removeMessages(0)
                        handler.sendEmptyMessageDelayed(0, if (LiveRoomInOneStaticCache.getHeartBeatIntervalSeconds() > 0) LiveRoomInOneStaticCache.getHeartBeatIntervalSeconds() * 1000L else 10000L)
                        failCount++
                    } else {
                        AppLog.error("FAConnectMicII", "heartReport onFail: exceed maxFailCount")
                        this@ConnectMicDelegate.onDisconnected()
                    }
                }
            })
    }

    /**
     * With config present, opens the charge dialog from live with the target coins and source 13;
     * otherwise falls back to the router recharge flow for this media host.
     */
    private fun openRecharge() {
        if (this.config != null) {
            val c1 = this.config!!
            ChargeDialogBuilder.create(mActivity).setFromLive(true)
                .setTargetCoins(
                    c1.getRechargeTargetCoins().toLong()
                ).setSource(13).show()
            return
        }
        DorvatiaRouter.startRecharge(context2, media)
    }

    /**
     * The confirm button opens recharge and dismisses; cancel does nothing, so the mic session
     * continues.
     */
    private fun showRechargeConfirm(s: String?) {
        DialogUtils3.showConfirmDialog(mActivity, null, s, "立即充值", "继续连麦", true, true,
            object : DialogUtils.DialogClickListener {
                override fun onOKClick(dialog: DialogInterface) {
                    openRecharge()
                    dialog.dismiss()
                }

                override fun onCancelClick(dialog: DialogInterface?) {
                }
            })
    }

    /**
     * Copies the attached view's current width and height into its own layout params and hands
     * that same params object to the surface view, so the video surface takes the attached view's
     * size.
     */
    private fun syncSurfaceLayout() {
        val d1 = attachedView
        if (d1 != null) {
            d1.layoutParams.width = d1.width
            d1.layoutParams.height = d1.height
            surfaceView?.setLayoutParams(d1.layoutParams)
        }
    }

    /**
     * Ends the session and clears its state. Removing all handler messages here stops any
     * scheduled heartbeat from firing afterwards. The host receives message 3928 carrying
     * closeFromSDK; connecting is left untouched.
     */
    fun release(closeFromSDK: Boolean) {
        val l1 = micCallback
        l1?.release()
        micCallback = null
        micPushing = false
        micEnabled = false
        handler.removeCallbacksAndMessages(null)
        failCount = 0
        reportPending = false
        AppLog.debug("FAConnectMicII", "release closeFromSDK: " + closeFromSDK)
        LiveRoomInOneStaticCache.setLinkMicConnected(false)
        forwardMessage(ResettableMediaDelegate.createMessageWithObject(3928, closeFromSDK))
    }

    /**
     * Runs the base teardown first, then releases the session as a non-SDK close.
     */
    override fun destroy() {
        super.destroy()
        release(false)
    }

    override fun onDestroy2() {
    }

    // Message 0 triggers the next heartbeat report while the delegate is still alive.
    private class MicHandler(delegate: ConnectMicDelegate) : Handler() {
        /**
         * A weak reference keeps queued heartbeat messages from holding the delegate; if it has
         * been collected, the message is dropped.
         */
        private val delegateRef: WeakReference<ConnectMicDelegate> = WeakReference(delegate)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val b1 = delegateRef.get()
            if (b1 == null) return
            if (msg.what == 0) {
                b1.reportHeartBeat()
            }
        }
    }

    /**
     * Inner so SDK events can update the delegate's flags and forward messages through it.
     */
    inner class MicCallback : SimpleLiveMicCallback {
        /**
         * Tracks whether frames were arriving at the last quality update, so the resume message
         * fires only on the switch back to rendering.
         */
        private var rendering = false

        constructor(context: Context, micController: LiveMicController, view: SurfaceView?) : super(context, micController, view)

        override fun onPlayBegin() {
            Log.d("LiveMicCallback", "onPlayBegin: ")
            // The surface is resized to the attached view before the host gets message 3927.
            syncSurfaceLayout()
            forwardMessage(ResettableMediaDelegate.createMessage(3927))
        }

        override fun onConnected() {
            Log.d("LiveMicCallback", "onConnected: ")
            // Marks pushing before the first heartbeat so that beat already reports 1 for pushing.
            micPushing = true
            LiveRoomInOneStaticCache.setLinkMicConnected(true)
            reportHeartBeat()
        }

        override fun onDisconnect(code: Int) {
            Log.d("LiveMicCallback", "onDisconnect: " + code)
            release(true)
        }

        override fun onConnectionStateChanged(micApiType: Int, error: Int, code: Int) {
            super.onConnectionStateChanged(micApiType, error, code)
            var connectionExp = false
            // Both abnormal states show a toast and then release the session as an SDK-side close;
            // other states change nothing here.
            if (error == MicStatus.ConnectionState.State_DisConnect) {
                FxToast.showText(activity, "连麦异常终止", 1)
                connectionExp = true
            } else if (error == MicStatus.ConnectionState.State_ConnectFail) {
                FxToast.showText(activity, "您已被踢出", 1)
                connectionExp = true
            }

            if (connectionExp) {
                release(true)
            }
        }

        override fun onLiveEvent(micApiType: Int, status: Int, hashMap: HashMap<String?, String?>?) {
            super.onLiveEvent(micApiType, status, hashMap)
            // Status 1 forwards 103 with args 1 and 2, status 2 forwards 104 with 0 and 0, and any
            // other status is ignored; quality updates use the same pair.
            if (status != 1) {
                if (status == 2) {
                    forwardMessage(ResettableMediaDelegate.createMessageWithArgs(104, 0, 0))
                }
            } else {
                forwardMessage(ResettableMediaDelegate.createMessageWithArgs(103, 1, 2))
            }
        }

        override fun onPlayQualityUpdate(micApiType: Int, micStreamInfo: MicStreamInfo?, streamQuality: PlayStreamQuality?) {
            super.onPlayQualityUpdate(micApiType, micStreamInfo, streamQuality)
            if (streamQuality != null) {
                // Zero or negative fps forwards 103 on every update, while positive fps forwards
                // 104 only on a change. For example, updates at 0, 0, 24, 24 fps send 103, 103,
                // 104 and then nothing.
                if (streamQuality.vrndFps <= 0.0) {
                    forwardMessage(ResettableMediaDelegate.createMessageWithArgs(103, 1, 2))
                    this.rendering = false
                } else if (!this.rendering && streamQuality.vrndFps > 0.0) {
                    this.rendering = true
                    forwardMessage(ResettableMediaDelegate.createMessageWithArgs(104, 0, 0))
                }
            }
        }

        override fun onFirstFrameRendered(micApiType: Int, micStreamInfo: MicStreamInfo?, width: Int, height: Int) {
            super.onFirstFrameRendered(micApiType, micStreamInfo, width, height)
            // Sets micEnabled and sends an extra heartbeat right away, so the server learns of it
            // without waiting; that beat also replaces the scheduled one.
            micEnabled = true
            forwardMessage(ResettableMediaDelegate.createMessageWithArgs(104, 0, 0))
            reportHeartBeat()
            ConnectMicApmReporter.reportConnectMicStart(LiveRoomInOneStaticCache.getRoomId3().toLong())
        }

        override fun onLocalPushFailed(micApiType: Int, error: Int, code: Int, micStreamInfo: MicStreamInfo?) {
            super.onLocalPushFailed(micApiType, error, code, micStreamInfo)
            // The second argument tells the failure kinds apart: 01 for local push, 02 for play
            // and 03 for mix stream.
            ConnectMicApmReporter.reportConnectMicFailure(LiveRoomInOneStaticCache.getRoomId3().toLong(), "01", code)
        }

        override fun onPlayFailed(micApiType: Int, micStreamInfo: MicStreamInfo?, error: Int, code: Int) {
            super.onPlayFailed(micApiType, micStreamInfo, error, code)
            ConnectMicApmReporter.reportConnectMicFailure(LiveRoomInOneStaticCache.getRoomId3().toLong(), "02", code)
        }

        override fun onMixStreamError(micApiType: Int, url: String?, error: Int, code: Int) {
            super.onMixStreamError(micApiType, url, error, code)
            ConnectMicApmReporter.reportConnectMicFailure(LiveRoomInOneStaticCache.getRoomId3().toLong(), "03", code)
        }

        /**
         * Recorder errors and voice-activity updates are deliberately left unhandled.
         */
        override fun onRecorderError(error: Int) {
        }

        override fun onCapturedAudioVADStateUpdate(micApiType: Int, micStreamInfo: MicStreamInfo?, vadState: Int) {
        }
    }
}
