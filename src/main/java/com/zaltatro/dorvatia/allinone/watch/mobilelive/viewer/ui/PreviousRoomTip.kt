/*
 * Shows a collapsible entry for going back to the previous live room, inflated lazily from a view
 * stub. showTip posts to the main thread, binds the views once through ensureViews, loads the
 * cover image, starts a sixty-second countdown drawable and, after a three-second delay, shrinks
 * the content from 110dp to 18dp wide. When the countdown ends, or when markStarted finds no
 * stored last room, hideTip hides the entry, restores its width and cancels the countdown.
 * isShowing records that the entry should be visible, so onStateChanged can hide it for a while
 * and restore it. destroy and onDestroy2 cancel the animator and drop pending posts.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.ColorIds
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.DrawableRes
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.IdRes
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LastRoomHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.LoadingCancelDrawable

class PreviousRoomTip(activity: Activity, host: LiveRoomHost) : ResettableMediaDelegate(activity, host) {
    /**
     * Main-looper handler, so showTip may be called from any thread while all view work runs on
     * the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var rootView: View? = null
    private var animatedView: View? = null
    private var backText: TextView? = null
    private var coverImage: ImageView? = null
    private var drawableHost: View? = null
    private var cancelDrawable: LoadingCancelDrawable? = null
    private var widthAnimator: ValueAnimator? = null
    /**
     * Set by showTip and cleared by hideTip; onStateChanged reads it to decide whether to re-show
     * the entry.
     */
    private var isShowing = false

    /**
     * Inflates and binds views only while rootView is null; later calls only reset the width and
     * label, which startWidthAnimation shrinks and clears.
     */
    private fun ensureViews() {
        if (rootView == null) {
            rootView = ViewStubHelper.findViewOrInflate<View>(
                view,
                IdRes.previous_room_entry,
                IdRes.previous_room_entry
            )?.apply {
                animatedView = findViewById(IdRes.previous_room_content)
                backText = findViewById(IdRes.previous_room_text)
                coverImage = findViewById(IdRes.previous_room_cover)
                drawableHost = findViewById(IdRes.previous_room_progress)
                // Created at most once even if inflation returned null and is retried, so a later
                // pass keeps the existing drawable.
                if (cancelDrawable == null) {
                    cancelDrawable = LoadingCancelDrawable(object : LoadingCancelDrawable.ProgressCallback {
                        override fun onStart() {
                        }

                        // When the countdown completes, the entry hides and the stored last room
                        // is cleared through LastRoomHelper.
                        override fun onEnd() {
                            hideTip()
                            LastRoomHelper.clearLastRoom()
                        }
                    }).apply {
                        // Countdown length in milliseconds: 60000 ms = 60 s.
                        progressDuration = 60000
                        progressBgColor = ContextCompat.getColor(context, ColorIds.previous_room_progress_bg)
                        progressColor = Color.parseColor("#00FFE3")
                        roundWidth = DensityUtils.dpToPx(2f)
                        anticlockwise = true
                    }
                    drawableHost?.setBackground(cancelDrawable)
                }
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Clicks refused by ClickThrottle return early, so rapid taps do not
                        // forward repeated messages.
                        if (!ClickThrottle.tryAcquire800ms()) return
                        forwardMessage(createMessage(10006))
                    }
                })
            }
        }
        // Restores the full 110dp width on every show, because a previous show ends collapsed to
        // 18dp.
        animatedView?.layoutParams?.apply {
            width = DensityUtils.dpToPx(110f).toInt()
        }
        backText?.setText("返回上个直播间")
    }

    fun showTip(str: String?) {
        mainHandler.post(object : Runnable {
            override fun run() {
                // Returns early when the entry is already visible, so a repeated call does not
                // restart the countdown or the width animation.
                if (this@PreviousRoomTip.rootView != null) {
                    val view = this@PreviousRoomTip.rootView
                    if (view != null && view.visibility == View.VISIBLE) {
                        return
                    }
                }
                this@PreviousRoomTip.ensureViews()
                this@PreviousRoomTip.isShowing = true
                this@PreviousRoomTip.rootView?.run {
                    // When room info is hidden the entry stays GONE, yet isShowing is still true,
                    // so a later onStateChanged(false) makes it visible.
                    visibility = if (LiveRoomInOneStaticCache.isRoomInfoHidden()) View.GONE else View.VISIBLE
                    ImageLoader.with2(this@PreviousRoomTip.getHostContext())
                        .buildRequest(str)
                        .build().placeholder(DrawableRes.previous_room_cover_placeholder)
                        .into(coverImage)
                    cancelDrawable?.startProgress()
                    this@PreviousRoomTip.startWidthAnimation()
                }
            }
        })
    }

    private fun startWidthAnimation() {
        // Animates the layout width from 110dp down to 18dp in pixels; each frame reassigns
        // layoutParams so the view is laid out again.
        val measuredWidth = DensityUtils.dpToPx(110).toInt()
        val validWidth = DensityUtils.dpToPx(18).toInt()
        widthAnimator = ValueAnimator.ofInt(measuredWidth, validWidth).apply {
            addUpdateListener { animator ->
                animatedView?.layoutParams?.let {
                    it.width = animator.animatedValue as Int
                    animatedView?.layoutParams = it
                }
            }
            duration = 300
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Clears the label once the view has collapsed; ensureViews sets it again on
                    // the next show.
                    backText?.text = ""
                }
            })
            // start() waits 3000 ms before animating, so the full-width label is shown for three
            // seconds first.
            startDelay = 3000
        }
        widthAnimator?.start()
    }

    /**
     * Listeners are removed before cancel(), because cancel() would otherwise fire onAnimationEnd
     * and clear the label.
     */
    private fun cancelAnimation() {
        widthAnimator?.apply {
            removeAllListeners()
            cancel()
        }
    }

    /**
     * True hides the entry. False re-shows it only while isShowing is set, so a tip that was
     * already hidden stays hidden.
     */
    override fun onStateChanged(z: Boolean) {
        super.onStateChanged(z)
        if (z) {
            rootView?.visibility = View.GONE
        } else if (isShowing) {
            rootView?.visibility = View.VISIBLE
        }
    }

    private fun hideTip() {
        rootView?.visibility = View.GONE
        isShowing = false
        animatedView?.layoutParams?.apply {
            width = DensityUtils.dpToPx(110f).toInt()
        }
        cancelDrawable?.cancelProgress()
    }

    override fun markStarted() {
        super.markStarted()
        // If no last room is stored for the current room id, the tip is hidden and its countdown
        // cancelled.
        if (LastRoomHelper.getLastRoom(LiveRoomInOneStaticCache.getRoomId3().toString()) == null) {
            hideTip()
        }
    }

    override fun destroy() {
        super.destroy()
        cancelAnimation()
        hideTip()
        // Drops pending showTip runnables, so none of them inflates or shows views after teardown.
        mainHandler.removeCallbacksAndMessages(null)
        isShowing = false
    }

    /**
     * Same teardown as destroy, but without calling the superclass.
     */
    override fun onDestroy2() {
        cancelAnimation()
        hideTip()
        mainHandler.removeCallbacksAndMessages(null)
        isShowing = false
    }
}
