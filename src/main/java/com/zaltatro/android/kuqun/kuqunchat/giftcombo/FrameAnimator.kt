/*
 * Plays animations on an ImageView in one of two ways: by running a drawable's own frames (show
 * and hide), or by decoding numbered PNG frames from a folder one at a time. For the PNG path,
 * playDelayed waits on an io thread, then FrameLoadFunc loads the type's config, checks the files
 * and starts the first frame. From there, each frame is decoded off the main thread by
 * FrameDecodeFunc and shown by FrameDisplayAction. FrameDisplayAction schedules the next frame
 * until the frames run out or AnimCallback.shouldHide returns true. Configs are cached per type in
 * a SparseArray guarded by getConfig's lock.
 */
package com.zaltatro.android.kuqun.kuqunchat.giftcombo

import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimationDrawable
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.common.FrameCache
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils
import com.zaltatro.common.utils.SystemUtils
import java.io.File
import java.util.concurrent.TimeUnit
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

object FrameAnimator {

    /**
     * Keyed by animation type; a null entry means no ready config has been found yet.
     */
    private val cache = SparseArray<GiftComboInfo>()

    /**
     * Synchronized because FrameLoadFunc calls it from io threads. A null from getConfigIfReady is
     * stored but still reads as missing, so the next call asks the file check task again instead
     * of keeping the failure.
     */
    @Synchronized
    fun getConfig(type: Int): GiftComboInfo? {
        if (cache.get(type) == null) {
            cache.put(type, FuncResourceManager.getFileCheckTask().getConfigIfReady(type))
        }
        return cache.get(type)
    }

    /**
     * Clears the local files of the type's resource. FrameLoadFunc calls this when the config is
     * missing or the frames on disk fail checkFrames.
     */
    fun release(type: Int) {
        FuncResourceManager.getFileCheckTask().run { clearLocalResource(getResById(type)) }
    }

    fun playType8(animView: ImageView, callback: AnimCallback?) {
        // Types 8 and 9 start after a fixed 3000 ms, with no anchor, no looping and tag 0.
        playDelayed(animView, null, callback, 8, false, 0L, 3000L)
    }

    fun playType9(animView: ImageView, callback: AnimCallback?) {
        playDelayed(animView, null, callback, 9, false, 0L, 3000L)
    }

    /** The live-reward icon's frames (LiveRewardView): the type 8 animation. */
    fun playFrames(animView: ImageView, callback: AnimCallback?) {
        playType8(animView, callback)
    }


    /**
     * Runs the frames of the drawable the view shows (ImageBannerView sets the crown's fire
     * drawable first). The callback hears the end once all frames of an AnimationDrawable have run;
     * a drawable without frames ends at once.
     */
    fun show(animView: ImageView, callback: AnimCallback?) {
        val drawable = animView.drawable
        animView.visibility = View.VISIBLE
        var duration = 0L
        if (drawable is AnimationDrawable) {
            // The wait before the callback is the sum of the frame durations; for example, 10
            // frames of 100 ms give 1000 ms.
            for (i in 0 until drawable.numberOfFrames) {
                duration += drawable.getDuration(i)
            }
        }
        if (drawable is Animatable) {
            drawable.start()
        }
        animView.postDelayed({ callback?.onFinish(true, 0L) }, duration)
    }

    /** Stops the frames that show started on the view; the callback hears the end at once. */
    fun hide(animView: ImageView, callback: AnimCallback?) {
        val drawable = animView.drawable
        if (drawable is Animatable && drawable.isRunning) {
            drawable.stop()
        }
        callback?.onFinish(true, 0L)
    }

    fun play(animView: ImageView, anchorView: View?, callback: AnimCallback?, type: Int, enableLoading: Boolean, animTag: Long) {
        // Only type 7 with a tag of 1 or more waits 5000 ms. Type 7 with tag 0, or type 6 with tag
        // 3, starts at once.
        val delay = if (type == 7 && animTag >= 1) 5000L else 0L
        playDelayed(animView, anchorView, callback, type, enableLoading, animTag, delay)
    }

    fun playDelayed(animView: ImageView, anchorView: View?, callback: AnimCallback?, type: Int, enableLoading: Boolean, animTag: Long, delay: Long) {
        // The filter passes the item on only when FrameLoadFunc returns true, so FinishCallback
        // runs, with onFinish(false), only on failure. An animation that starts reports its end
        // through FrameDisplayAction instead.
        rx.Observable.just(null as Any?)
                .subscribeOn(Schedulers.io())
                .delay(delay, TimeUnit.MILLISECONDS)
                .filter(FrameLoadFunc(type, enableLoading, animView, anchorView, animTag, callback))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FinishCallback(callback, animTag))
    }


    // Returns true when the animation could not be started, so the finish callback is notified.
    internal class FrameLoadFunc(val type: Int, val enableLoading: Boolean, val animView: ImageView, val anchorView: View?, val animTag: Long, val callback: AnimCallback?) : Func1<Any?, Boolean> {

        override fun call(o: Any?): Boolean {
            val model = getConfig(type)
            if (model != null) {
                // Only the first entry of files, counts and prices is used: the folder is giftName
                // plus files[0], and counts[0] is the frame total.
                val folderName = model.giftName + model.files[0]
                val total = model.counts[0]
                if (GiftFileUtils.checkFrames(total, folderName)) {
                    // The per-frame time spreads prices[0] seconds over all frames. For example,
                    // prices[0] = 2.5 and total = 50 give 2500 / 50 = 50 ms per frame, with any
                    // remainder of the integer division dropped.
                    val time: Long = ((model.prices[0] * 1000F).toLong() / total.toLong())
                    val cache = FrameCache(folderName + File.separator, total, time)
                    cache.currentPage = 1
                    cache.loading = enableLoading
                    // Only type 6 is marked ready, which makes FrameDisplayAction resize the view
                    // on the first frame.
                    cache.ready = type == 6
                    // Starts the frame loop on its own Rx chain; returning false then ends this
                    // chain without the finish callback.
                    scheduleNextFrame(animView, anchorView, cache, animTag, callback)
                    return false
                } else {
                    release(type)
                }
            } else {
                release(type)
            }
            return true
        }

    }

    internal object FrameDecodeFunc : Func1<FrameCache, FrameCache> {

        override fun call(t: FrameCache?): FrameCache {
            val cache = t!!
            // Once currentPage passes totalCount, nothing is decoded and the cache passes through
            // unchanged, which FrameDisplayAction treats as the end.
            if (cache.currentPage <= cache.totalCount) {
                cache.baseTime = SystemUtils.getServerTimeMillis()
                cache.bitmap = KuqunUtils.decodeBitmap(cache.path + GiftFileUtils.toSafeName(cache.currentPage.toString() + ".png"))
            }
            return cache
        }
    }

    private fun scheduleNextFrame(animView: ImageView, anchorView: View?, frame: FrameCache, animTag: Long, callback: AnimCallback?) {
        // Each frame is a one-shot chain that waits expireTime on io, decodes, and then displays
        // on the main thread, where the next chain is scheduled. The same FrameCache object is
        // passed along and changed each round.
        rx.Observable.just(frame)
                .subscribeOn(Schedulers.io())
                .delay(frame.expireTime, TimeUnit.MILLISECONDS)
                .map(FrameDecodeFunc)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FrameDisplayAction(callback, animTag, animView, anchorView))
    }


    interface AnimCallback {

        // Returns true when the running animation should stop.
        fun shouldHide(tag: Long): Boolean

        // true when the animation ended or was stopped, false when it could not start.
        fun onFinish(shouldHide: Boolean, animTag: Long)

    }

    internal class FrameDisplayAction(val callback: AnimCallback?, val animTag: Long, val animView: ImageView, val anchorView: View?) : Action1<Any> {

        override fun call(any: Any?) {
            updateFrame(any as FrameCache)
        }

        private fun updateFrame(frame: FrameCache) {
            // shouldHide is checked before every frame, so the caller can stop even a looping
            // animation. When it returns true, the view is hidden and onFinish gets true.
            if (callback != null && callback.shouldHide(animTag)) {
                animView.visibility = View.GONE
                callback.onFinish(true, animTag)
                return
            }

            if (frame.currentPage <= frame.totalCount) {
                animView.visibility = View.VISIBLE
                // When isBitmapValid fails, the image is left as it is, but the page still
                // advances and timing carries on.
                if (frame.isBitmapValid()) {
                    // Position is set only on the first frame and only with an anchor: the view is
                    // centred horizontally on the anchor, with its bottom at the anchor's vertical
                    // middle. For example, anchor x 100, width 200 and an 80 px bitmap give x =
                    // 100 + (200 - 80) / 2 = 160.
                    if (frame.currentPage == 1) {
                        if (anchorView != null) {
                            var width = (frame.bitmap?.width ?: 0)
                            var height = (frame.bitmap?.height ?: 0)
                            if (frame.ready) {
                                // For ready (type 6) frames, the bitmap size is halved and
                                // converted from dp to px; a 120 px wide bitmap becomes
                                // dpToPx(60).
                                width = SystemUtils.dpToPx((width / 2).toFloat())
                                height = SystemUtils.dpToPx((height / 2).toFloat())
                                animView.layoutParams.width = width
                                animView.layoutParams.height = height
                            }
                            animView.x = anchorView.x + (anchorView.width - width) / 2
                            animView.y = anchorView.y - height + anchorView.height / 2
                        }
                    }
                    animView.setImageBitmap(frame.bitmap)
                }
                frame.currentPage++
                frame.updateExpireTime()
                // With loading on, the animation never ends by itself. After the last page it
                // restarts from page 1, and only shouldHide can stop it.
                if (frame.loading && frame.currentPage > frame.totalCount) {
                    frame.currentPage = 1 // reset anim
                    frame.expireTime = 1000L // wait a second before the loop restarts
                }
                scheduleNextFrame(animView, anchorView, frame, animTag, callback)
            } else {
                // Reached one round after the last frame was shown, and only when loading is off.
                animView.visibility = View.GONE
                callback?.onFinish(true, animTag)
            }
        }
    }


    /**
     * Receives an item only when FrameLoadFunc reported failure, which is why onFinish gets false.
     */
    private class FinishCallback(val callback: FrameAnimator.AnimCallback?, val animTag: Long) : Action1<Any?> {

        override fun call(o: Any?) {
            if (callback != null) {
                callback.onFinish(false, animTag)
            }
        }


    }

}
