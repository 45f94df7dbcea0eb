/*
 * Wraps a live stream player that the offline game screen shows while a stream is running. init
 * creates the player and makes this delegate its listener. bindView finds the surface, shrinks it
 * to 1x1 and builds the sharpen filter. onStatusChanged and onValueChanged store the stream ids
 * and call startPlay, which does nothing until both ids are nonzero. Player callbacks drive the
 * view: the first frame expands the surface to full screen and closes the error dialog, an error
 * stops playback and shows a retry dialog, and a not-living status shows the offline dialog.
 * hasReported limits each instance to one APM rate report, either success or failure.
 */
package com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.zaltatro.dorvatia.allinone.base.faglfilter.SharpenFilter
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.faliveplayer.FaLivePlayer
import com.zaltatro.dorvatia.faliveplayer.LivePlayerListener
import com.zaltatro.dorvatia.streamdispatch.addr.StreamAddress

class RtcDelegate(activity: Activity) : OfflineGameDelegate(activity), LivePlayerListener {

    private var mPlayer: FaLivePlayer? = null
    private var mSurfaceView: SurfaceView? = null
    private var mInfoView: View? = null
    private var mRenderFilter: SharpenFilter? = null
    /**
     * Both ids stay 0 until onStatusChanged runs, and zero in either one makes startPlay a no-op.
     */
    private var starKid = 0L
    private var playerId = 0
    private var mErrorDialog: Dialog? = null

    val errorDialog: Dialog?
        get() = mErrorDialog

    private val logTag = "NewRtcDelegate"
    //标志接口是否已经上报到数据中心，防止重复上报
    private var hasReported = false

    /**
     * If create throws, the exception is only printed and mPlayer stays null, so every later
     * mPlayer?. call silently does nothing.
     */
    init {
        try {
            mPlayer = FaLivePlayer.create()
            mPlayer?.setListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun bindView(view: View?) {
        super.bindView(view)
        view?.apply {
            mSurfaceView = this.findViewById(R.id.cak)
            mInfoView = this.findViewById(R.id.amK)
            // The surface starts at 1x1, so it is laid out but shows nothing until
            // onFirstVideoFrame expands it.
            setFullScreen(false)
            // The filter is attached to the player in onStreamInfo and released in destroy, so it
            // must be built before the stream info arrives.
            mRenderFilter = SharpenFilter(this@RtcDelegate.getContext())
        }
    }

    @Suppress("DEPRECATION")
    fun startPlay() {
        // For example, before any onStatusChanged call starKid is 0, so a retry or
        // setVisible(false) starts nothing.
        if (playerId != 0 && starKid != 0L) {
            mPlayer?.apply {
                setTimeout(playerId)
                setSpeedEnabled(false)
                setLowLatency(true, 1000)
                setSurfaceView(mSurfaceView)
                startPlay(starKid, 30000)
            }
        }
    }

    override fun setLoading(loading: Boolean) {
    }


    fun setFullScreen(fullScreen: Boolean) {
        // Returns early when bindView has not run or the layout has no view with that id.
        mSurfaceView ?: return
        mSurfaceView?.visibility = View.VISIBLE
        if (fullScreen) {
            //全屏，占位
            setViewSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, mSurfaceView)
        } else {
            //不显示，1x1占位
            setViewSize(1, 1, mSurfaceView)
        }
    }


    /**
     * 设置视频View的大小
     */
    private fun setViewSize(width: Int, height: Int, view: View?) {
        // A new params object replaces whatever the view had, so the surface is always centred in
        // a RelativeLayout parent.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        params.width = width
        params.height = height
        view?.layoutParams = params
    }

    private fun showLoadFailDialog() {
        if (isActivityUnavailable) {
            return
        }
        // Repeated errors while the dialog is open do not stack up a second dialog.
        if (mErrorDialog != null && mErrorDialog?.isShowing == true) {
            return
        }
        // The dialog is kept in mErrorDialog so that onFirstVideoFrame and destroy can dismiss it
        // later. Retry reuses the stored ids through startPlay.
        mErrorDialog = DialogUtils.showConfirmDialog(activity, "哎呀，加载失败啦", "重新加载", "退出", false, object : DialogUtils.DialogClickListener {
            override fun onOKClick(dialog: DialogInterface?) {
                startPlay()
                dialog?.dismiss()
            }

            override fun onCancelClick(dialog: DialogInterface?) {
                dialog?.dismiss()
                if (isActivityUnavailable)
                    return
                getActivity().finish()
            }
        })
    }

    override fun onAudioBufferingStart(playerId: Int) {

    }

    override fun onVideoRender(playerId: Int) {
        Log.i(logTag, "onVideoRender: playerId:" + playerId)
    }

    override fun onLiveStatus(playerId: Int, appid: Int, starKid: Long, isLiving: Boolean) {
        Log.i(logTag, "onLiveStatus:" + isLiving)
        if (!isLiving) {
            // The dialog is posted through runOnUiThread, like the other UI changes in these
            // callbacks, so it does not depend on the thread the player calls back on.
            ThreadUtils.runOnUiThread(Runnable { showOfflineDialog() })
        }
    }

    override fun onPlayStatusUpdate(playerId: Int, status: Int, p2: StreamAddress?) {
        Log.i(logTag, "onPlayStatusUpdate:" + playerId + ", " + status)
    }

    override fun onStreamConnected(playerId: Int, startTm: Long, connectCost: Long) {
        Log.i(logTag, "onStreamConnected:" + playerId + ", " + startTm + ", " + connectCost)
    }

    /**
     * 获取到视频信息
     */
    override fun onStreamInfo(playerId: Int) {
        Log.i(logTag, "onStreamInfo:$playerId")
        // mRenderFilter is null when bindView has not run.
        mPlayer?.addExtractFilter(mRenderFilter)
    }


    /**
     * 播放第一帧
     *
     * @param playerId 播放流的ID
     */
     override fun onFirstVideoFrame(playerId: Int) {
        // Only the view changes are posted to the UI thread; the hasReported check below runs on
        // the callback's own thread.
        ThreadUtils.runOnUiThread(Runnable {
            hideOfflineView()
            setFullScreen(true)

            if (errorDialog != null) {
                val errorDialog = errorDialog
                if (errorDialog?.isShowing == true) errorDialog?.dismiss()
            }
        })
        // Only the first outcome is reported. For example, an error followed by a successful retry
        // reports the failure and never the success.
        if (!hasReported) {
            hasReported = true
            ApmDataEnum.APM_O2O_PLAY_LIVE_RATE.startRate(true)
            ApmDataEnum.APM_O2O_PLAY_LIVE_RATE.end()
        }
    }

    override fun onVideoSizeChange(playerId: Int, width: Int, height: Int) {
        Log.i(logTag, "onVideoSizeChange: playerId:$playerId,width:$width,height:$height")
    }

    override fun onError(playerId: Int, what: Int, extra: Int) {
        Log.i(logTag, "onError: what$what extra:$extra")

        // Playback is stopped before reporting; the failure report carries playerId, what and
        // extra as realtime1 to realtime3.
        mPlayer?.stopPlay()
        if (!hasReported) {
            hasReported = true
            ApmDataEnum.APM_O2O_PLAY_LIVE_RATE.startRate(false)
            ApmDataEnum.APM_O2O_PLAY_LIVE_RATE.addParams("realtime1", playerId.toString())
            ApmDataEnum.APM_O2O_PLAY_LIVE_RATE.addParams("realtime2", what.toString())
            ApmDataEnum.APM_O2O_PLAY_LIVE_RATE.addParams("realtime3", extra.toString())
            ApmDataEnum.APM_O2O_PLAY_LIVE_RATE.end()
        }

        ThreadUtils.runOnUiThread(Runnable { showLoadFailDialog() })
    }

    override fun onMediaSyncInfo(playerId: Int, type: Int, data: ByteArray?) {
    }

    override fun onAudioBufferingEnd(playerId: Int) {
    }

    override fun onCaptureVideoData(playerId: Int, width: Int, height: Int, data: ByteArray?) {
    }

    override fun onAudioStuckTime(playerId: Int, time: Int, info: String?) {
    }

    override fun onInfo(playerId: Int, what: Int, extra: Int, data: ByteArray?) {
    }

    override fun onStatusChanged(starId: String, l: Long) {
        // toLong throws NumberFormatException when starId is not a decimal number, and toInt keeps
        // only the low 32 bits of the Long.
        starKid = starId.toLong()
        playerId = l.toInt()
        startPlay()
    }

    override fun onValueChanged(s: String?, l: Long) {
        // A null string is ignored. Otherwise the surface is expanded before the stored ids are
        // replaced and playback starts.
        s?.let {
            setFullScreen(true)
            onStatusChanged(it, l)
        }
    }

    override fun onReset() {
        // The stored ids are kept, so a later startPlay resumes the same stream.
        mPlayer?.stopPlay()
        setFullScreen(false)
    }

    override fun setMuted(muted: Boolean) {
        mPlayer?.setMute(muted)
    }

    override fun setVisible(visible: Boolean) {
        if (visible) {
            mPlayer?.stopPlay()
            setFullScreen(false)
        } else {
            startPlay()
        }
    }

    /**
     * The order matters: the listener is detached so no callbacks arrive after teardown, and the
     * filter is removed from the player before it is released. Everything is inside one try, so an
     * exception skips the remaining steps and is only printed.
     */
    override fun destroy() {
        super.destroy()
        try {
            if (mErrorDialog?.isShowing == true) mErrorDialog?.dismiss()
            mErrorDialog = null

            mPlayer?.stopPlay()
            mPlayer?.clearSurface()
            mPlayer?.setListener(null)
            mPlayer?.removeExtractFilter(mRenderFilter)
            mPlayer?.let { FaLivePlayer.destroyById(it.playerId) }

            mPlayer = null

            mRenderFilter?.release()
            mRenderFilter = null

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
