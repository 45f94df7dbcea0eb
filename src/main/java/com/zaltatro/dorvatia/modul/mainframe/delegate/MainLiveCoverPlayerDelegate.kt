/*
 * Plays a live room's stream in a texture view on the main frame, with a cover image and a state
 * overlay on top. bindView finds the views, sizes the texture view from the screen width and the
 * root height, attaches playerListener and loads the cover from dataStore.imgPath. startPlayback
 * starts playing at most once per cycle and schedules showStateTask to switch the overlay to
 * loading after retryDelayMs; stopPlayback and releaseStream clear the flag so playback can start
 * again. Stream callbacks from both listeners end in showStateMessage (load failed or host
 * offline) or in pausePlayback, and each of these hides the cover and cancels the pending task.
 * registerNetworkListener mutes the stream and requests audio focus; unregisterNetworkListener
 * reverses both.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate

import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.ImageView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.utils.DisplayUtils
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.AudioFocusManager
import com.zaltatro.dorvatia.allinone.watch.playermanager.AbsFAStreamListener
import com.zaltatro.dorvatia.allinone.watch.playermanager.FALiveStreamTextureView
import com.zaltatro.dorvatia.modul.mainframe.MainLiveRoomDataStore
import com.zaltatro.dorvatia.modul.mainframe.ui.MainLiveRoomStateView

/**
 * MainFrame上的直播间流视图
 */
internal class MainLiveCoverPlayerDelegate(
    activity: Activity?,
    handlerCallback: Handler.Callback,
    mData: MainLiveRoomDataStore
) : MainFrameBaseDelegate(activity, handlerCallback, mData) {

    /**
     * All three views stay null until bindView, and every use goes through a null-safe call.
     */
    private var coverImage: ImageView? = null
    private var textureView: FALiveStreamTextureView? = null
    private var stateView: MainLiveRoomStateView? = null
    override fun bindView(view: View?) {
        super.bindView(view)
        view?.let {
            coverImage = it.findViewById(R.id.main_live_cover_img)
            stateView = it.findViewById(R.id.main_live_room_state)

            // playerListener receives state and status callbacks here; textureListener is passed
            // separately on each play call.
            textureView = (it.findViewById<FALiveStreamTextureView>(R.id.fa_main_live_texture_view)
                .apply {
                    addStreamListener(playerListener)
                    //宽度减小两边10dp
                    val width: Int =
                        DisplayUtils.getScreenWidth(context) - DisplayUtil.dpToPxGlobal(20)
                    // Before layout the root height is 0, so 600 dp is used as the fallback
                    // height.
                    val height = if (it.height > 0) it.height else DisplayUtil.dpToPxGlobal(600)
                    setHorizontalWidth(width)
                    setVerticalWidth(height)
                    // With a width of 1020 and a height of 1800, the ratio is about 0.567.
                    setVerticalAspectRatio(width.toFloat() / height.toFloat())
                    addSizeListener(object : FALiveStreamTextureView.SizeChangeListener {
                        override fun onSizeChanged2(width: Int, height: Int) {}
                    })
                })
            loadCoverImage()
        }
    }

    private val textureListener = object : FALiveStreamTextureView.StreamListener {
        override fun onLayoutChanged(
            streamId: Long,
            layoutId: Int,
            @StreamLayout layoutFrom: Int,
            isForcePlay: Boolean
        ) {
            if (isActivityUnavailable) return
            // Only layout 0 shows the host-offline message; other layout ids change nothing here.
            if (layoutId == 0) {
                showHostOfflineMessage()
            }
        }

        override fun onError(streamId: Long, what: Int, errorMessage: String) {
            showLoadFailedMessage()
        }

        override fun onCompletion(streamId: Long) {
            if (isActivityUnavailable) return
            showLoadFailedMessage()
        }
    }
    private val playerListener = object : AbsFAStreamListener() {
        // Every state change shows the host-offline message, whatever the state value is.
        override fun onStreamStateChanged(streamId: Long, state: Int) {
            super.onStreamStateChanged(streamId, state)
            showHostOfflineMessage()
        }

        override fun onVideoSizeChanged(streamId: Long, w: Int, h: Int, newStreamType: Int) {
            super.onVideoSizeChanged(streamId, w, h, newStreamType)
        }

        override fun onStreamStatusChanged(
            streamId: Long,
            what: Int,
            status: Int,
            noPlayBackNetSpeed: Int,
            onePlayBackNetSpeed: Int
        ) {
            super.onStreamStatusChanged(
                streamId,
                what,
                status,
                noPlayBackNetSpeed,
                onePlayBackNetSpeed
            )
            // Status 2 shows the host-offline message; any other status shows the load-failed
            // message.
            if (status != 2) {
                showLoadFailedMessage()
            } else {
                showHostOfflineMessage()
            }
        }

        override fun onStreamPaused(
            streamId: Long,
            isLoop: Int,
            streamType: Int
        ) {
            super.onStreamPaused(streamId, isLoop, streamType)
            pausePlayback()
        }
    }

    /**
     * 音频焦点侦听器
     */
    private val audioFocusListener: AudioFocusManager.AudioFocusListener = object : AudioFocusManager.AudioFocusListener() {
        // Sound is set to the opposite of hasFocus: with focus the stream is muted, and without
        // focus sound is on.
        override fun onFocusChange(hasFocus: Boolean) {
            textureView?.setSoundEnabled(!hasFocus)
        }
    }

    private fun showLoadFailedMessage(){
        showStateMessage("画面加载失败", "请稍后重试")
    }

    private fun showHostOfflineMessage(){
        showStateMessage("主播已下播", "上下滑动切换直播间吧")
    }

    private fun pausePlayback() {
        textureView?.setAlphaVisible(false)
        hideStateView()
    }

    /**
     * Cancels the pending showStateTask so the delayed loading state cannot replace this message.
     */
    private fun showStateMessage(title: String?, message: String?) {
        hideCoverImage()
        textureView?.setAlphaVisible(true)
        ThreadUtils.removeCallbacks(showStateTask)
        stateView?.let {
            it.visibility = View.VISIBLE
            it.showText(title, message)
        }
    }

    /**
     * Also run by showStateTask, so a stream that stays silent for retryDelayMs after
     * startPlayback ends up showing the loading overlay.
     */
    fun resumeCoverView() {
        textureView?.setAlphaVisible(true)
        ThreadUtils.removeCallbacks(showStateTask)
        stateView?.let {
            it.visibility = View.VISIBLE
            it.showLoading()
        }
    }

    private val showStateTask: Runnable = object : Runnable {
        override fun run() {
            resumeCoverView()
        }
    }

    /**
     * Hides both the cover and the overlay and cancels the delayed task.
     */
    fun hideStateView() {
        hideCoverImage()
        ThreadUtils.removeCallbacks(showStateTask)
        stateView?.visibility = View.GONE
    }

    /**
     * 重置封面
     */
    fun loadCoverImage() {
        // Requests the 852x640 size variant of the room image and shows the cover again.
        coverImage?.let {
            ImageLoader.with2(it.context).buildRequest(
                ImageUrlHelper.buildSizedUrl(
                    dataStore.imgPath,
                    "852x640"
                )
            ).loadRequest(it)
            it.visibility = View.VISIBLE
        }
    }

    fun hideCoverImage() {
        coverImage?.visibility = View.GONE
    }

    private var playStarted = false

    /**
     * Repeated calls are ignored until stopPlayback or releaseStream clears playStarted.
     */
    fun startPlayback(streamId: Long) {
        if (playStarted) {
            return
        }
        playStarted = true
        // Removing before posting keeps only one delayed task pending.
        ThreadUtils.removeCallbacks(showStateTask)
        ThreadUtils.postDelayed(showStateTask, retryDelayMs)
        textureView?.play(streamId, 2, textureListener)
        textureView?.setNetworkCallbackEnabled(true)
    }

    /**
     * Also calls unregisterNetworkListener, which unmutes the stream and gives up audio focus.
     */
    fun stopPlayback() {
        playStarted = false
        textureView?.stopPlay()
        textureView?.setNetworkCallbackEnabled(false)
        hideStateView()
        unregisterNetworkListener()
    }

    /**
     * Unlike stopPlayback, this leaves the overlay, the cover and audio focus as they are.
     */
    fun releaseStream() {
        playStarted = false
        ThreadUtils.removeCallbacks(showStateTask)
        textureView?.release()
    }

    /**
     * 关闭声音并申请音频焦点
     */
    fun registerNetworkListener() {
        textureView?.setSoundEnabled(false)
        AudioFocusManager.getInstance().requestFocus(audioFocusListener)
    }

    fun unregisterNetworkListener() {
        textureView?.setSoundEnabled(true)
        AudioFocusManager.getInstance().abandonFocus(audioFocusListener)
    }

    companion object {
        //延迟3秒显示loading
        private var retryDelayMs: Long = 3000
    }
}
