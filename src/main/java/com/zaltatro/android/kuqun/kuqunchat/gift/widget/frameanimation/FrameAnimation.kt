/*
 * Plays a list of image frames on a SurfaceView or ImageView, decoding one frame at a time on a
 * shared background thread. play checks state and registers this instance with the shared
 * ImgFrameThread under messageKey. startAnimation then queues a start message, which onMessage
 * routes to decodeBitmap. decodeBitmap decodes, draws, advances frameIndex and queues itself again
 * after what is left of minInterval, until the repeat strategy returns no path data. Listener
 * callbacks reach the main thread through mainHandler, with arg1/arg2 carrying frame index and
 * count, and stop and release also travel as messages so they run on the frame thread.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.drawer.FrameDrawer
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.drawer.ImageViewDrawer
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.drawer.SurfaceViewDrawer
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.strategy.InfiniteStrategy
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.strategy.RepeatStrategy
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.strategy.ReverseInfiniteStrategy
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.strategy.ReverseOnceStrategy
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.strategy.SequentialStrategy
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.util.FrameAnimationBuilder
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.util.FrameDecoder
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.util.ImageCache
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.util.ImgFrameThread
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.util.ImgFrameThreadUtils
import com.zaltatro.common.utils.KgLog
import java.lang.ref.SoftReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The primary constructor is private. Callers use the Context-only constructor, which sets
 * viewType to 0 and leaves drawer unset until setSurfaceView or setImageView is called.
 */
open class FrameAnimation private constructor(
    private var imageView: ImageView?,
    private var surfaceView: FrameAnimationSurfaceView?,
    private var viewType: Int?, //0默认 2 SurfaceView 3 ImageView
    private val context: Context
) : BaseFrameAnimation(), ImgFrameThread.MessageProxy {
    /**
     * play returns early while this is null, and otherwise passes this instance to its applyTo
     * before each start.
     */
    private var options: FrameAnimationBuilder? = null
    private var resType: Int = 0
    private var frameInterval: Int = 0

    /**
     * 多个handler共享一个thread
     */
    private var frameThread: ImgFrameThread? = null

    @Volatile
    private var isReleased: Boolean = false
    @Volatile
    private var minInterval = 0f//每帧最小播放时间
    @Volatile
    private var currentDrawable: BitmapDrawable? = null
    /**
     * Makes resolveKey run once per instance, so messageKey stays fixed across later resetHandler
     * calls.
     */
    private var hashCodeChecked = false
    private var bitmapCache: ImageCache? = null
    /**
     * Code for the start message and for every frame message decodeBitmap schedules; onMessage
     * only decodes for codes 0 and 2.
     */
    private var startWhat = 0
    private var paths: List<PathData>? = null
    private var listener: Listener? = null
    /**
     * Holds one FrameDecoder per thread that runs decodeBitmap, created lazily on first use.
     */
    private var decoderThreadLocal: ThreadLocal<FrameDecoder>? = null

    private val tag: String = javaClass.simpleName
    /**
     * Message codes compared against msg.what: decode, stop and release in onMessage, and the
     * callback codes below in mainHandler.
     */
    private var decodeWhat = 1052929
    private var stopWhat = 1053456
    private var releaseWhat = 1053968
    private var startCallbackWhat = 8449
    private var stopCallbackWhat = 8976
    private var frameWhat = 9488
    private var progressWhat = 9489
    @Volatile
    private var isPlaying = AtomicBoolean()
    /**
     * Maps frameIndex to path data, and returns null when playback should end, which stops the
     * animation.
     */
    private var repeatStrategy: RepeatStrategy = SequentialStrategy()
    /**
     * 单线程多handle共享模式
     * 通过messagekey来区分多个handle
     */
    private var messageKey = hashCode()

    /**
     * Runs listener callbacks on the main thread; any exception a callback throws is logged in
     * debug and swallowed.
     */
    private val mainHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            try {
                //开始回调
                if (msg.what == startCallbackWhat) listener?.onPrepare()
                //完成回调
                else if (msg.what == stopCallbackWhat) listener?.onStop()
                //执行到每一帧,当前帧回调
                else if (msg.what == frameWhat) listener?.onProgress(((msg.arg1 + 1) % msg.arg2).toFloat() / msg.arg2, msg.arg1 % msg.arg2, msg.arg2)
                //执行到每一帧,播放进度回调
                else if (msg.what == progressWhat) listener?.onProgress(msg.arg1 % msg.arg2, msg.arg2)
            } catch (e: Exception) {
                if (KgLog.isDebug()) KgLog.logDebugWithTag(tag, "handleMessage, main, e = " + e)
            }
        }
    }

    private lateinit var drawer: FrameDrawer

    /**
     * Runs before frameIndex below is initialized, so initHandler must not read frameIndex; a
     * viewType other than 2 or 3 leaves drawer unset.
     */
    init {
        when (viewType) {
            3 -> drawer = ImageViewDrawer(imageView!!)
            2 -> drawer = SurfaceViewDrawer(surfaceView!!)
        }
        initHandler()
    }

    private var frameIndex = AtomicInteger()

    constructor(context: Context) : this(null, null, 0, context)

    fun setStartWhat(what: Int) {
        this.startWhat = what
    }

    fun resetHandler() {
        initHandler()
    }

    /**
     * Can be called repeatedly: it fetches the shared thread once, resolves the key once, and
     * registers this proxy under messageKey again each time.
     */
    fun initHandler() {
        if (KgLog.isDebug()) {
            KgLog.logInfoDual(tag, "initHandler, imgFrameThread = " + frameThread)
        }
        if (frameThread == null) {
            if (KgLog.isDebug()) {
                KgLog.logInfoDual(tag, "initHandler, imgFrameThread = null")
            }
            frameThread = ImgFrameThreadUtils.getInstance()
        }
        if (!hashCodeChecked) {
            if (KgLog.isDebug()) {
                KgLog.logInfoDual(tag, "checkHashCode, mMessageKey = $messageKey")
            }
            hashCodeChecked = true
            messageKey = frameThread!!.resolveKey(messageKey)
            if (KgLog.isDebug()) {
                KgLog.logInfoDual(tag, "checkHashCode, mMessageKey = $messageKey")
            }
        }

        frameThread!!.addMessageProxy(messageKey, this)
    }

    /**
     * Throws if no view is attached and returns without playing if options are missing, a play is
     * running or paths is empty; startFrame becomes the first frameIndex.
     */
    fun play(paths: MutableList<PathData>, startFrame: Int) {
        if (surfaceView == null && imageView == null) {
            throw NullPointerException("TextureView and SurfaceView is null")
        }
        if (options == null) {
            KgLog.logInfoDual(tag, "options is null")
            return
        }

        if (isPlaying.get()) {
            KgLog.logInfoDual(tag, "isPlaying")
            return
        } else if (paths.isEmpty()) {
            KgLog.logInfoDual(tag, "isNullOrEmpty")
            return
        } else {
            // A failed applyTo throws only in debug builds; otherwise play goes on with whatever
            // resType and frameInterval are already set.
            if (options?.applyTo(this) == false) {
                if (KgLog.isDebug()) throw NullPointerException("resType < 0 || frameInterval == 0")
            }

            if (bitmapCache == null) {
                bitmapCache = ImageCache()
            }
            // Registers the proxy again, since clearBitmapAndHandler removes it during a release.
            resetHandler()

            this.paths = paths
            frameIndex.set(startFrame)
            if (decoderThreadLocal == null) {
                decoderThreadLocal = ThreadLocal()
            }

            // The strategy gets the real list here; setRepeatMode only gives it an empty one.
            repeatStrategy.setPaths(paths)

            if (KgLog.isDebug())
                KgLog.logDebugWithTag(tag, "$tag.hashcode = ${hashCode()}")

            startAnimation()
        }
    }

    /**
     * Does nothing unless playing, so repeated stops send at most one callback. isStop true
     * reports onStop; false reports the frame index reached and the count, which is 1 when paths
     * is null.
     */
    private fun stopAnimation(isStop: Boolean) {
        if (KgLog.isDebug()) KgLog.logInfoDual(tag, "stopAnimation, isPlaying = $isPlaying, isStop = $isStop")

        if (isPlaying.get()) {
            isPlaying.set(false)
            currentDrawable = null
            repeatStrategy.reset()

            if (isStop) {
                if (listener != null) {
                    val msg = Message.obtain()
                    msg.what = stopCallbackWhat
                    mainHandler.sendMessage(msg)
                }
            } else {
                if (listener != null) {
                    val frameIndex = frameIndex.get()
                    val count = paths?.size ?: 1
                    val msg = Message.obtain()
                    msg.arg1 = frameIndex
                    msg.arg2 = count
                    msg.what = progressWhat
                    mainHandler.sendMessage(msg)
                }
            }
            paths = null
        }
    }

    /**
     * Only marks the instance and queues a message; the stop and the cleanup run later on the
     * frame thread through onMessage.
     */
    open fun releaseAnimation() {
        if (KgLog.isDebug()) KgLog.logInfoDual(tag, "release. " + hashCode() + ",isReleased = " + isReleased)

        isReleased = true
        val msg = Message.obtain()
        msg.arg1 = 1
        msg.what = releaseWhat
        frameThread?.sendMessage(messageKey, msg)
    }

    fun clearBitmapAndHandler() {
        if (KgLog.isDebug()) KgLog.logInfoDual(tag, "clearBitmapAndHandler, isPlaying = $isPlaying")
        bitmapCache?.clear()
        frameThread?.removeMessageProxy(messageKey)
    }

    private fun startAnimation() {
        if (KgLog.isDebug()) KgLog.logInfoDual(tag, "startAnimation")

        // Requires paths to be set first, which play does just before calling this.
        if (!isPlaying.get() && paths?.isNotEmpty() == true) {
            isPlaying.set(true)
            isReleased = false
            if (listener != null) {
                val msg = Message.obtain()
                msg.what = startCallbackWhat
                mainHandler.sendMessage(msg)
            }
            val msg = Message.obtain()
            msg.obj = paths
            msg.what = startWhat
            // The first frame message goes through sendMessage with messageKey; onMessage sends it
            // to decodeBitmap when startWhat is 0 or 2.
            frameThread?.sendMessage(messageKey, msg)
        } else {
            if (KgLog.isDebug()) KgLog.logInfoDual(tag, "isPlaying = $isPlaying, mPaths = $paths")
        }
    }

    /**
     * Returns frameIndex as read now, while the stop itself runs later on the frame thread, so
     * frames decoded in between are not counted.
     */
    private fun stopAndGetFrameIndex(isStop: Boolean): Int {
        if (KgLog.isDebug()) KgLog.logInfoDual(tag, "stopAnimation, isPlaying = $isPlaying, isStop = $isStop")
        val msg = Message.obtain()
        msg.arg1 = if (isStop) 1 else 0
        msg.what = stopWhat
        frameThread?.sendMessage(messageKey, msg)
        return frameIndex.get()
    }

    /**
     * Returns without drawing when stopped, or when there is no drawable or bitmap.
     */
    fun drawFrame(bitmapDrawable: BitmapDrawable?) {
        if (!isPlaying.get()) return

        if (bitmapDrawable == null) return
        val bitmap = bitmapDrawable.bitmap
        if (bitmap == null) return
        try {
            if (bitmap.isRecycled) {
                Log.i(tag, "bitmap isRecycled, = $bitmap")
            } else {
                // Every viewType except 3, including the default 0, takes the surface path and
                // needs surfaceView and drawer to be set.
                if (viewType == null || viewType != 3) {
                    updateMatrix(bitmap, surfaceView!!) //当前帧
                    val canvas = drawer.drawBitmap(bitmap, getDrawMatrix()) ?: return
                    drawer.postCanvas(canvas) //当前帧
                } else {
                    // The ImageView is updated on the main thread, so isPlaying and recycling are
                    // checked again when the post runs; the frame thread may have stopped or
                    // recycled the frame by then.
                    mainHandler.post {
                        if (isPlaying.get()) {
                            val frameBitmap = bitmapDrawable.bitmap
                            if (frameBitmap != null && !frameBitmap.isRecycled) {
                                imageView?.setImageDrawable(bitmapDrawable)
                                updateImageView(imageView)
                                imageView?.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        } catch (throwable: Exception) {
            Log.e(tag, "drawFrame, e = $throwable")
        }
    }

    open fun setScaleType(scaleType: ScaleType) {
        applyScaleType(scaleType)
    }

    open fun setMinInterval(interval: Float) {
        minInterval = interval.coerceAtLeast(0f)
    }

    open fun setSurfaceView(surfaceView: FrameAnimationSurfaceView) {
        this.viewType = 2

        this.surfaceView = surfaceView
        drawer = SurfaceViewDrawer(surfaceView)
    }

    open fun setImageView(imageView: FrameAnimationImageView) {
        this.viewType = 3

        this.imageView = imageView
        drawer = ImageViewDrawer(imageView)
    }

    open fun setOptions(options: FrameAnimationBuilder) {
        this.options = options
    }

    /**
     * Each call installs a fresh strategy with an empty list; play later gives it the real paths.
     */
    open fun setRepeatMode(repeatMode: RepeatMode) {
        repeatStrategy = when (repeatMode) {
            RepeatMode.INFINITE -> InfiniteStrategy() // 使用无限重复策略
            RepeatMode.REVERSE_ONCE -> ReverseOnceStrategy() // 使用正反各播放一遍策略
            RepeatMode.REVERSE_INFINITE -> ReverseInfiniteStrategy() // 逆向 ,使用无限重复策略
            else -> SequentialStrategy() // 默认使用顺序播放策略
        }

        repeatStrategy.setPaths(mutableListOf())
    }

    open fun setListener(listener: Listener?) {
        this.listener = listener
    }

    open fun setFrameParams(resType: Int, frameInterval: Int) {
        this.resType = resType
        this.frameInterval = frameInterval
    }

    /**
     * Runs on the frame thread once per frame and schedules the next frame itself.
     */
    fun decodeBitmap(paths: MutableList<PathData>) {
        if (!isPlaying.get()) {
            if (KgLog.isDebug())
                KgLog.logInfoDual(tag, "decodeBitmap , no isPlaying.")
            return
        }

        val pathData = repeatStrategy.getPathData(frameIndex.get())
        KgLog.isDebug()

        if (pathData == null) {
            // A null from the strategy means the sequence is over; the stop is queued with isStop
            // true so the listener gets onStop.
            stopAndGetFrameIndex(true)
            return
        }

        val currTime = System.currentTimeMillis()

        // Hands the previous frame's bitmap to the cache's reusable pool before the next decode.
        if (currentDrawable != null) bitmapCache?.reusableBitmaps?.add(SoftReference(currentDrawable?.bitmap))
        if (decoderThreadLocal == null)
            decoderThreadLocal = ThreadLocal()

        var decoder = decoderThreadLocal!!.get()
        if (decoder == null) {
            decoder = FrameDecoder(context)
            decoderThreadLocal!!.set(decoder)
        }

        if (bitmapCache == null)
            bitmapCache = ImageCache()
        currentDrawable = decoder.decode(pathData, resType, frameInterval, bitmapCache, getDecodeOptions())

        drawFrame(currentDrawable)

        val currTime2 = System.currentTimeMillis()
        // Example: with minInterval 40, a decode and draw taking 15 ms give a delay of 25; taking
        // 50 ms gives 0, so the next frame is due at once.
        val interval = minInterval - (currTime2 - currTime)

        val delay = if (interval > 0) minInterval - (currTime2 - currTime) else 0f
        KgLog.isDebug()
        val i = frameIndex.get()
        // i keeps the index just drawn for the callback, while the strategy sees i + 1 on the next
        // call.
        frameIndex.set(frameIndex.get() + 1)

        if (listener != null) {
            val msg = Message.obtain()
            msg.arg1 = i
            // Count is the size of the list carried in the message, and mainHandler uses it as the
            // modulus.
            msg.arg2 = paths.size
            msg.what = frameWhat
            mainHandler.sendMessage(msg) //每一帧回调
        }

        val msg = Message.obtain()
        msg.what = startWhat
        msg.obj = paths
        msg.arg2 = messageKey
        // Sent straight to the shared thread's handler, so arg2 carries messageKey here. After
        // frame index 0 the next frame is due at uptime 0, that is at once, ignoring minInterval.
        frameThread?.handler?.sendMessageAtTime(msg, if (i == 0) 0L else (SystemClock.uptimeMillis() + delay).toLong())
    }

    /**
     * Exceptions, including a ClassCastException from an unexpected obj, are logged and not
     * rethrown.
     */
    override fun onMessage(msg: Message) {
        try {
            KgLog.isDebug()
            when (msg.what) {
                decodeWhat -> {
                    //初始化
                    if (msg.obj is MutableList<*>)
                        // arg1 is the frame to start from.
                        play(msg.obj as MutableList<PathData>, msg.arg1) //从第几帧开始执行
                }
                stopWhat -> stopAnimation(msg.arg1 == 1)
                releaseWhat -> {
                    // Stops before cleanup, so onStop is queued and isPlaying is false before the
                    // cache is cleared and the proxy removed.
                    stopAnimation(true)
                    clearBitmapAndHandler()
                }
                // 0 is startWhat's default code, so frame messages use it unless setStartWhat
                // changes it.
                0, 2 -> decodeBitmap(msg.obj as MutableList<PathData>)
            }
        } catch (throwable: Exception) {
            Log.e(tag, " work handleMessage, e = $throwable")
        }

    }
}
