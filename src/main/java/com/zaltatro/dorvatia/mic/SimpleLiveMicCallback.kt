/*
 * Runs one mic-link session on LiveMicController as a chain of callbacks: SDK init success joins
 * the channel, joining starts publishing, and a local push success starts reporting. When remote
 * users are added or removed, their streams start or stop playing into the optional player view.
 * Once both a push success and a play success have been seen, onConnected fires. An init, join or
 * publish failure releases everything and hands a DisconnectCode to onDisconnect, and mIsAlive
 * turns success callbacks into no-ops after release.
 */
package com.zaltatro.dorvatia.mic

import android.content.Context
import android.view.SurfaceView
import android.view.View
import android.widget.Toast
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper
import com.zaltatro.dorvatia.mic.param.MicStreamInfo

/**
 * 简化后的连麦回调
 */
abstract class SimpleLiveMicCallback(
    val mContext: Context,
    val mMicController: LiveMicController,
    val mZegoPlayerView: SurfaceView?
) : AbsLiveMicCallback() {
    /**
     * Bit set of FLAG_PUSH_SUCCESS and FLAG_PLAY_SUCCESS seen so far. It is never cleared.
     */
    private var mConnectFlag = 0
    private var mIsAlive = true

    constructor(context: Context, liveMicController: LiveMicController) :
            this(context, liveMicController, null)

    init {
        // Places the video surface above other SurfaceViews in the window, while it stays beneath
        // the window itself.
        mZegoPlayerView?.setZOrderMediaOverlay(true)
    }

    fun release() {
        if (!mIsAlive) return
        // Cleared before teardown, so a second call returns at once and later success callbacks do
        // nothing.
        mIsAlive = false
        mZegoPlayerView?.visibility = View.GONE
        mMicController.stopPublishing()
        mMicController.stopReport(false)
        mMicController.setMicCallback(null)
        mMicController.release()
        mMicController.setAudioPrep(false, null)
    }

    // SDK初始化成功，进房
    override fun onInitSuccess(type: Int) {
        super.onInitSuccess(type)
        if (!mIsAlive) return
        mMicController.joinChannel(2)
    }

    // SDK初始化失败
    override fun onInitError(type: Int, error: Int, rtcErrorCode: Int) {
        super.onInitError(type, error, rtcErrorCode)
        if (error == MicStatus.InitError.initConfig_AppTokenTimeout ||
            error == MicStatus.InitError.initConfig_AppTokenError
        ) {
            // Token 超时或错误
            if (DevModeHelper.getInstance().isDevelopMode) {
                FxToast.show(mContext, "初始化失败", Toast.LENGTH_LONG)
            }
        }
        // Runs even after release, since neither this method nor handleDisconnect checks mIsAlive.
        handleDisconnect(DisconnectCode.SDK_INIT_ERROR)
    }

    // 加入频道成功
    override fun onJoinChannelSuccess(type: Int, channel: String?) {
        super.onJoinChannelSuccess(type, channel)
        if (!mIsAlive) return
        mMicController.startPublishing()
    }

    // 加入频道失败
    override fun onJoinChannelError(type: Int, channel: String?, error: Int, rtcErrorCode: Int) {
        super.onJoinChannelError(type, channel, error, rtcErrorCode)
        handleDisconnect(DisconnectCode.LOGIN_ERROR)
    }

    // 用户进房
    override fun onUserAdded(type: Int, micStreamInfos: Array<MicStreamInfo?>) {
        super.onUserAdded(type, micStreamInfos)
        // 开始拉流
        startPlayingStream(micStreamInfos)
    }

    // 用户退房
    override fun onUserDeleted(type: Int, micStreamInfos: Array<MicStreamInfo?>) {
        super.onUserDeleted(type, micStreamInfos)
        // 结束拉流
        stopPlayingStream(micStreamInfos)
    }

    // 推流成功
    override fun onLocalPushSuccess(type: Int, micStreamInfo: MicStreamInfo?) {
        super.onLocalPushSuccess(type, micStreamInfo)
        if (!mIsAlive) return
        mMicController.startReport()
        notifyConnectState(FLAG_PUSH_SUCCESS)
    }

    // 拉流成功
    override fun onPlaySuccess(type: Int, micStreamInfo: MicStreamInfo?) {
        super.onPlaySuccess(type, micStreamInfo)
        if (!mIsAlive) return
        notifyConnectState(FLAG_PLAY_SUCCESS)
    }

    // 推流失败
    override fun onLocalPushFailed(
        type: Int,
        error: Int,
        rtcErrorCode: Int,
        micStreamInfo: MicStreamInfo?
    ) {
        super.onLocalPushFailed(type, error, rtcErrorCode, micStreamInfo)
        handleDisconnect(DisconnectCode.PUBLISH_ERROR)
    }

    private fun notifyConnectState(flag: Int) {
        mConnectFlag = mConnectFlag or flag
        AppLog.debug("LiveMicCallback", "notifyConnectState: $mConnectFlag")
        // Infix or binds tighter than ==, so this compares against 0x11. Once both bits are set,
        // every later push or play success calls onConnected again.
        if (mConnectFlag == FLAG_PUSH_SUCCESS or FLAG_PLAY_SUCCESS) {
            onConnected()
        }
    }

    open fun startPlayingStream(micStreamInfos: Array<MicStreamInfo?>?) {
        if (!mIsAlive) return
        if (micStreamInfos == null) return
        mZegoPlayerView?.visibility = View.VISIBLE
        // Called once for each non-null array, even if the array is empty or holds only nulls.
        onPlayBegin()
        micStreamInfos.forEach { micStreamInfo ->
            if (micStreamInfo != null) {
                mMicController.startPlayStream(mZegoPlayerView, micStreamInfo)
            }
        }
    }

    open fun stopPlayingStream(micStreamInfos: Array<MicStreamInfo?>?) {
        // Unlike startPlayingStream, this does not check mIsAlive, so streams are still stopped
        // after release.
        micStreamInfos?.forEach { micStreamInfo ->
            if (micStreamInfo != null) {
                mMicController.stopPlayStream(micStreamInfo)
            }
        }
    }

    private fun handleDisconnect(code: Int) {
        // Release runs before onDisconnect, so subclasses see the controller already released. On
        // a repeated failure, release returns early but onDisconnect is still called.
        release()
        onDisconnect(code)
        if (DevModeHelper.getInstance().isDevelopMode) {
            FxToast.show(mContext, "handleDisconnect $code", Toast.LENGTH_LONG)
        }
    }

    abstract fun onConnected()

    abstract fun onPlayBegin()

    abstract fun onDisconnect(code: Int)

    interface DisconnectCode {
        companion object {
            var NORMAL = 0
            var SDK_INIT_ERROR = 3
            var PUBLISH_ERROR = 4
            var LOGIN_ERROR = 7
        }
    }

    companion object {
        private const val FLAG_PUSH_SUCCESS = 0x1
        private const val FLAG_PLAY_SUCCESS = 0x10
    }
}
