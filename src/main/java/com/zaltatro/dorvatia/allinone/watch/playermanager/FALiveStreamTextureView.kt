/*
 * Wraps a live stream player in a texture view that sizes itself by video orientation and passes
 * stream events on. Construction reads optional XML sizes and ratios, then ensureStream builds a
 * stream whose assignment runs setStream, which registers stored listeners and applies sound and
 * size. play either starts the stream at once or first enters a room through StreamRoomService and
 * starts on its stream-change callback. Player callbacks feed setStreamSize, which stores the
 * video size, requests layout and notifies size listeners; onMeasure then picks the vertical or
 * horizontal fixed size. release tears down the stream, the listeners and the network listener.
 */
package com.zaltatro.dorvatia.allinone.watch.playermanager

import android.content.Context
import android.content.res.TypedArray
import android.net.NetworkInfo
import android.util.AttributeSet
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream
import com.zaltatro.dorvatia.allinone.base.fastream.agent.view.FAStreamTextureView
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamFreeType
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.lifecycle.AppStateListener
import com.zaltatro.dorvatia.allinone.common.lifecycle.LifeCycleManager

/**
 * 封装 FAStreamTextureView
 */
class FALiveStreamTextureView constructor(
        context: Context, attrs: AttributeSet?
) : FAStreamTextureView(context, attrs), AppLifeCycleAgent.StreamHub.StreamListener {
    companion object {
        private const val TAG = "FALiveStreamView"
    }

    /**
     * Id of the stream being shown; 0 means nothing has played yet, which play uses to hide the
     * view until its first frame.
     */
    private var streamId = 0L

    // 视频宽高
    private var videoWidth = 0
    private var videoHeight = 0

    // 竖屏、横屏播放尺寸
    private var verticalHeight = 0
    private var verticalWidth = 0
    private var horizontalWidth = 0
    private var horizontalHeight = 0

    /**
     * 0 means unset; measureVertical then uses 0.5625 and measureHorizontal the video's own ratio
     * or 4/3.
     */
    private var verticalAspectRatio = 0f
    private var horizontalAspectRatio = 0f
    /**
     * Start time of the current play attempt; reset to 0 after the first frame so the elapsed time
     * is logged once.
     */
    private var firstFrameStartTime = 0L

    private var releaseOnDetach = false
    /**
     * Last requested sound state, kept so setStream can apply it to a stream created later.
     */
    private var soundOn = true
    /**
     * When false the network listener ignores connectivity changes and does not restart playback.
     */
    private var networkCallbackEnabled = true

    /**
     * Declared above init because init's ensureStream assignment runs setStream, which reads
     * streamListeners and soundOn; properties declared below init would not be initialized yet at
     * that point.
     */
    private val sizeListeners = mutableListOf<SizeChangeListener>()
    private val streamListeners = mutableListOf<AppLifeCycleAgent.StreamHub.StreamListener>()

    /**
     * Created lazily so the same AppStateListener instance is both added on attach and removed in
     * release.
     */
    private val lifeCallbackLazy = lazy {
        object : AppStateListener() {
            override fun onNetworkChanged(info: NetworkInfo?) {
                super.onNetworkChanged(info)
                if (!networkCallbackEnabled) {
                    return
                }
                // On an available network it replays the current id through play, whose early
                // return skips the call if that stream is already really playing; with id 0
                // startPlay starts nothing.
                val available = info != null && info.isAvailable
                AppLog.debug(TAG, "onNetworkChange $available")
                if (available) {
                    playStream(streamId)
                }
            }
        }
    }

    constructor(context: Context) : this(context, null)

    init {
        if (attrs != null) {
            val typedArray: TypedArray = context.obtainStyledAttributes(
                    attrs, AppResources.Styleable.FALiveStreamTextureView)
            var horizontalWidth = typedArray.getDimension(
                    AppResources.Styleable.FALiveStreamTextureView_horizontalWidth, 0f)
            // Dimensions are truncated to whole pixels, e.g. 200.7 becomes 200.
            horizontalWidth = horizontalWidth.toInt().toFloat()
            setHorizontalWidth(horizontalWidth.toInt())
            var verticalHeight = typedArray.getDimension(
                    AppResources.Styleable.FALiveStreamTextureView_verticalHeight, 0f)
            verticalHeight = verticalHeight.toInt().toFloat()
            setVerticalHeight(verticalHeight.toInt())
            var horizontalHeight = typedArray.getDimension(
                    AppResources.Styleable.FALiveStreamTextureView_horizontalHeight, 0f)
            horizontalHeight = horizontalHeight.toInt().toFloat()
            setHorizontalHeight(horizontalHeight.toInt())
            var verticalWidth = typedArray.getDimension(
                    AppResources.Styleable.FALiveStreamTextureView_verticalWidth, 0f)
            verticalWidth = verticalWidth.toInt().toFloat()
            setVerticalWidth(verticalWidth.toInt())
            val horizontalRatio = typedArray.getFloat(
                    AppResources.Styleable.FALiveStreamTextureView_horizontalAspectRatio, 0f)
            // Ratios are applied only when positive, so a missing attribute leaves 0 and the
            // measure methods use their fallback.
            if (horizontalRatio > 0) {
                setHorizontalAspectRatio(horizontalRatio)
            }
            val verticalRadio = typedArray.getFloat(
                    AppResources.Styleable.FALiveStreamTextureView_verticalAspectRatio, 0f)
            if (verticalRadio > 0) {
                setVerticalAspectRatio(verticalRadio)
            }
            typedArray.recycle()
        }
        // Runs with or without attrs, so every instance owns a stream once constructed.
        ensureStream()

    }

    /**
     * Builds a stream only when none exists, so it also recreates one after release nulled
     * mStream. Assigning stream goes through the setStream override, which registers listeners
     * before setSoundEnabled runs.
     */
    private fun ensureStream() {
        if (stream == null) {
            stream = AppLifeCycleAgent.getInstance().newStreamBuilder()
            .setPreload(false)
            .setLineIndex(0)
            .setMuted(false)
            .setAutoSwitch(true)
            .setListener(this)
            .build()
            setSoundEnabled(true)
        }
    }

    fun play(streamId: Long, layout: Int = 1, listener: StreamListener? = null) {
        // Skips a repeat request for the stream already really playing; the same id while stalled
        // or stopped is started again.
        if (this.streamId == streamId && isRealPlaying) {
            return
        }
        // A non-positive previous id marks the first play, so the view goes transparent until
        // onFirstFrame sets alpha back to 1.
        if (this.streamId <= 0) {
            // 重置为第一次
            setAlphaVisible(true)
        }
        this.streamId = streamId
        // Also reset in startPlay; with a listener the actual start comes later from the room
        // callback.
        firstFrameStartTime = System.currentTimeMillis()
        if (listener == null) {
            startPlay(layout)
        } else {
            playWithListener(streamId, layout, listener)
        }
    }

    /**
     * 获取 streamId
     */
    fun getStreamId(): Long {
        return this.streamId
    }

    private fun playWithListener(streamId: Long, layout: Int, listener: StreamListener?) {
        // Negative ids are dropped without notifying the listener; id 0 passes here but startPlay
        // never starts it.
        if (streamId < 0) {
            return
        }
        val agent = AppLifeCycleAgent.getInstance()
        agent.streamRoomService.watchRoom(streamId, layout,
                object : StreamRoomService.RoomEventAdapter() {
                    override fun onFailed(streamId: Long, code: Int, errorMessage: String) {
                        listener?.onError(streamId, code, errorMessage)
                    }

                    override fun onStreamChanged(streamId: Long, code: Int, layout: Int,
                                                 isRealTimeRoom: Boolean) {
                        listener?.onLayoutChanged(streamId, code, layout, isRealTimeRoom)
                        // Starts only on a non-zero code and only if play has not since switched
                        // to another id, so a late callback for an old room cannot start it.
                        if (code != 0 && this@FALiveStreamTextureView.streamId == streamId) {
                            startPlay(layout)
                        }
                    }

                    override fun onEnter(streamId: Long) {
                        listener?.onCompletion(streamId)
                    }
                })
    }

    private fun startPlay(layout: Int) {
        AppLog.debug(TAG, "startPlay $layout")
        // Recreates the stream if release dropped it.
        ensureStream()
        firstFrameStartTime = System.currentTimeMillis()
        if (streamId > 0) {
            stream?.startPlay(streamId, layout)
        }

    }

    fun stopPlay() {
        AppLog.debug(TAG, "stopPlay")
        stream?.stopPlay()
    }

    /**
     * False when no stream exists.
     */
    val isRealPlaying: Boolean
        get() = stream?.isRealPlaying ?: false

    fun setSoundEnabled(enable: Boolean) {
        stream?.setSoundMode(if (enable) 2 else 3)
    }

    override fun setStream(stream: LiveStream?) {
        // Compared before super.setStream replaces the field; assigning the same stream or null
        // skips the registration below.
        val changed = stream != this.stream
        super.setStream(stream)
        if (stream == null || !changed) return
        // Listeners added while no stream existed, or while an earlier stream was set, are
        // attached to the new stream's entity here.
        for (streamListener in streamListeners) {
            AppLifeCycleAgent.getInstance().streamHub
            .addStreamListener(stream.entity, streamListener)
        }
        // Puts the view itself in streamListeners so it is also re-registered on later stream
        // swaps; the contains check keeps it from being added twice.
        addStreamListener(this)
        setSoundOn(soundOn)
        setStreamSize(stream.videoWidth, stream.videoHeight)
        onStreamReady()
    }

    override fun onCompletion(streamId: Long, code: Int) {
        AppLog.debug(TAG, "onCompletion: ")
    }

    override fun onBeginRetry(streamId: Long, code: Int, arg1: Int, arg2: Int) {
        AppLog.debug(TAG, "onBeginRetry: ")
    }

    override fun onError2(streamId: Long, code: Int,
            @RetryEndReason reason: Int, @PlayerError playerError: Int, extra: Int) {
        AppLog.debug(TAG, "onError: reason = $reason; PlayerError = $playerError")
    }

    override fun onStreamFreeChanged(streamId: Long, code: Int, @StreamFreeType type: Int) {
    }

    override fun onPrepared(streamId: Long, code: Int, arg1: Int, arg2: Int) {
        AppLog.debug(TAG, "onPrepared: visible ${this.visibility == VISIBLE}")
        // Forces the view visible once the player is prepared, even if a caller had hidden it.
        if (visibility != VISIBLE) {
            visibility = VISIBLE
        }
    }

    override fun onDetectNewLayout(streamId: Long, code: Int, arg1: Int, arg2: Int) {
        AppLog.debug(TAG, "onDetectNewLayout: $arg2")
        // Re-reads the size from the stream rather than from the callback arguments.
        stream?.let {
            setStreamSize(it.videoWidth, it.videoHeight)
        }
    }

    override fun onRendered(streamId: Long, code: Int, arg1: Int) {
        AppLog.debug(TAG, "onRendered: ")
        onFirstFrame()
    }

    override fun onRenderFinish(streamId: Long, code: Int) {
        AppLog.debug(TAG, "onRenderFinish: ")
        onFirstFrame()
    }

    override fun onInfo(streamId: Long, code: Int, arg1: Int, arg2: Int, extra: Any?) {
        // Both codes pack the size into arg2: high 16 bits width, low 16 bits height. For arg2 =
        // 0x07800438 width is 0x0780 = 1920 and height 0x0438 = 1080. The shift is arithmetic, so
        // a value with the top bit set yields a negative width, which setStreamSize ignores.
        if (arg1 == 42) {
            val height = arg2 and 0xffff
            val width = arg2 and -0x10000 shr 16
            AppLog.debug(TAG, "handleInfo: Video_Size_Change $width, $height")
            setStreamSize(width, height)
        } else if (arg1 == 39) {
            // 视频大小
            val height = arg2 and 0xffff
            val width = arg2 and -0x10000 shr 16
            AppLog.debug(TAG, "handleInfo: Video_Size $width, $height")
            setStreamSize(width, height)
        }
    }

    /**
     * Shared by onRendered and onRenderFinish; whichever comes first logs the delay since the play
     * start, and both make the view opaque and resync its size.
     */
    private fun onFirstFrame() {
        if (firstFrameStartTime > 0) {
            val l = System.currentTimeMillis() - firstFrameStartTime
            AppLog.debug(TAG, "onVideoFirstFrameRender: $l")
            firstFrameStartTime = 0
        }
        setAlphaVisible(false)
        stream?.let {
            setStreamSize(it.videoWidth, it.videoHeight)
        }
    }

    fun setAlphaVisible(visible: Boolean) {
        // Toggles alpha rather than visibility, so the view stays laid out while hidden.
        alpha = if (visible) 0f else 1f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        AppLog.verbose(TAG, "onMeasure: $videoWidth $videoHeight")
        // A video taller than wide uses the vertical sizes; square video and the 0x0 state before
        // any size is known use the horizontal ones.
        if (videoHeight > videoWidth) {
            // 竖屏
            if (verticalWidth > 0 || verticalHeight > 0) {
                measureVertical()
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        } else {
            // 横屏
            if (horizontalWidth > 0 || horizontalHeight > 0) {
                measureHorizontal()
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    /**
     * Worked: verticalWidth 1280 with ratio 0.5625 measures 720 x 1280, and verticalHeight 720
     * gives width 720 and height 720 / 0.5625 = 1280.
     */
    private fun measureVertical() {
        var width = 0
        var height = 0
        var aspectRatio = verticalAspectRatio
        if (aspectRatio <= 0) {
            aspectRatio = 0.5625f
        }
        // verticalWidth 决定高度，verticalHeight 决定宽度
        if (verticalWidth > 0) {
            height = verticalWidth
            width = (height * aspectRatio).toInt()
        } else if (verticalHeight > 0) {
            width = verticalHeight
            height = (width / aspectRatio).toInt()
        }
        setMeasuredDimension(width, height)
        AppLog.verbose(TAG, "setVerticalSurfaceViewLayout: $width $height")
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Pushes the stored video size to updateVideoSize again because the view's own size
        // changed.
        updateVideoSize(videoWidth, videoHeight)
        AppLog.verbose(
                TAG,
                "onSizeChanged: $oldw,$oldh -> $w,$h ($width,$height)")
    }

    /**
     * Ratio falls back from horizontalAspectRatio to the video's ratio, then to 4/3 when no size
     * is known. Height wins over width: with a 1920x1080 video and only horizontalWidth 1080,
     * height is 1080 / 1.777... = 607 after truncation.
     */
    private fun measureHorizontal() {
        var aspectRatio = horizontalAspectRatio
        var width = 0
        var height = 0
        if (aspectRatio <= 0) {
            aspectRatio = if (videoWidth > 0 && videoHeight > 0) {
                videoWidth / videoHeight.toFloat()
            } else {
                4f / 3f
            }
        }
        if (horizontalHeight > 0) {
            height = horizontalHeight
            width = (height * aspectRatio).toInt()
        } else if (horizontalWidth > 0) {
            width = horizontalWidth
            height = (width / aspectRatio).toInt()
        }
        setMeasuredDimension(width, height)
        AppLog.verbose(
                TAG, "setHorizontalSurfaceViewLayout: $aspectRatio $width, $height")
    }

    private fun setStreamSize(width: Int, height: Int) {
        AppLog.debug(TAG, "setStreamSize: $width , $height")
        // Non-positive sizes are ignored, so an unknown size never overwrites a known one.
        if (width <= 0 || height <= 0) {
            return
        }
        // An unchanged size returns early, so layout and size listeners run only on real changes.
        if (width == videoWidth && height == videoHeight) {
            return
        }
        videoWidth = width
        videoHeight = height

        // Layout is requested because onMeasure picks its branch from the video orientation.
        requestLayout()
        updateVideoSize(videoWidth, videoHeight)

        for (listener in sizeListeners) {
            listener.onSizeChanged2(width, height)
        }
    }

    /**
     * Each of these four setters clears the other value of its pair, so the last call decides
     * which side fixes the size.
     */
    fun setVerticalWidth(verticalWidth: Int) {
        this.verticalWidth = verticalWidth
        verticalHeight = 0
        requestLayout()
    }

    fun setVerticalHeight(verticalHeight: Int) {
        this.verticalHeight = verticalHeight
        verticalWidth = 0
        requestLayout()
    }

    fun setHorizontalHeight(horizontalHeight: Int) {
        this.horizontalHeight = horizontalHeight
        horizontalWidth = 0
        requestLayout()
    }

    fun setHorizontalWidth(horizontalWidth: Int) {
        this.horizontalWidth = horizontalWidth
        horizontalHeight = 0
        requestLayout()
    }

    fun setVerticalAspectRatio(verticalAspectRatio: Float) {
        this.verticalAspectRatio = verticalAspectRatio
        requestLayout()
    }

    fun setHorizontalAspectRatio(horizontalAspectRatio: Float) {
        this.horizontalAspectRatio = horizontalAspectRatio
        requestLayout()
    }

    /**
     * Duplicates are ignored; listeners receive only sizes that differ from the last stored one.
     */
    fun addSizeListener(sizeListener: SizeChangeListener) {
        if (!sizeListeners.contains(sizeListener)) {
            sizeListeners.add(sizeListener)
        }
    }

    /**
     * With a stream present the listener is registered with the hub at once; otherwise setStream
     * registers it when a stream arrives.
     */
    fun addStreamListener(listener: AppLifeCycleAgent.StreamHub.StreamListener) {
        if (!streamListeners.contains(listener)) {
            streamListeners.add(listener)
            stream?.let {
                AppLifeCycleAgent.getInstance().streamHub
                .addStreamListener(it.entity, listener)
            }
        }
    }

    fun removeStreamListener(listener: AppLifeCycleAgent.StreamHub.StreamListener) {
        // Removed from the list even with no stream, so a later setStream will not register it.
        streamListeners.remove(listener)
        stream?.let {
            AppLifeCycleAgent.getInstance().streamHub
            .removeStreamListener(it.entity, listener)
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching does not remove this listener; only release does.
        LifeCycleManager.getInstance().addAppStateListener(getLifeCallback2())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppLog.debug(TAG, "onDetachedFromWindow  $isRealPlaying")
        if (releaseOnDetach) {
            release()
        }
    }

    /**
     * Playback stops and the surface is cleared before the stream is released. mStream is nulled
     * directly, bypassing setStream; the next startPlay builds a new stream via ensureStream, but
     * callers must add their listeners again because both lists are emptied.
     */
    fun release() {
        stopPlay()
        clearSurface()
        if (mStream != null) {
            mStream.release()
            mStream = null
        }
        sizeListeners.clear()
        streamListeners.clear()
        LifeCycleManager.getInstance().removeAppStateListener(getLifeCallback2())
    }

    fun setSoundOn(soundOn: Boolean) {
        // The stored flag is reapplied by setStream to any stream assigned later.
        this.soundOn = soundOn
        stream?.let {
            AppLifeCycleAgent.getInstance().streamHub.setSoundOn(streamId, it.entity, soundOn)
        }
    }

    fun setNetworkCallbackEnabled(enabled: Boolean) {
        networkCallbackEnabled = enabled
    }

    private fun getLifeCallback2(): AppStateListener {
        return lifeCallbackLazy.value
    }

    /**
     * Plays with the default layout 1 and no room listener, so the stream starts directly.
     */
    fun playStream(streamId: Long) {
        play(streamId)
    }

    /**
     * Callbacks for room entry through playWithListener: onCompletion on entering, onLayoutChanged
     * on each stream change and onError on failure.
     */
    interface StreamListener {
        fun onCompletion(streamId: Long)

        fun onLayoutChanged(streamId: Long, result: Int,
                @StreamLayout layout: Int, isMultiRoom: Boolean)

        fun onError(streamId: Long, code: Int, message: String)
    }

    /**
     * Receives the video size from setStreamSize after each real change.
     */
    interface SizeChangeListener {
        fun onSizeChanged2(width: Int, height: Int)
    }
}
