/*
 * Runs the split-screen "baping" effect in a music PK live room. When onSideChanged reports a
 * side, the delegate turns on a PK render filter for the stream. It then starts a sway animation
 * in SwayTwoLayoutAnimHolder and keeps a star-border image and a blinking overlay placed over one
 * half of the video. Sway frames come back through SwayCallback: updateSwayFrame adds up the
 * horizontal offset and sends split ratios to the filter and to PkDetectorHelper, and onSwayLayout
 * decides whether the border may show once the sway settles. The shared state is side,
 * subViewActive, starBorderPending, translationX and pkFilter. Until bindView runs, the views and
 * swayHolder are null, so blink, border and sway calls do nothing; reset stops the filter, the
 * blink and the border together.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter.PkFilter
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.SwayTwoLayoutAnimHolder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback.PkDetectorHelper
import com.zaltatro.dorvatia.enterproxy.LiveRoomType
import com.zaltatro.dorvatia.utils.AnimatorListener
import java.lang.ref.WeakReference
import kotlin.math.abs

class MusicPkBapingDelegate(activity: Activity?, liveRoom: LiveRoomHost?) : ResettableMediaDelegate(activity, liveRoom) {
    companion object {
        private const val LEFT_ALIGN: Int = 1
        private const val RIGHT_ALIGN: Int = 2
        private val TAG = "MusicPkBapingDelegate"
    }
    private var alignMode: Int = LEFT_ALIGN
    private var blinkAnimator: ObjectAnimator? = null
    private var blinkView: ImageView? = null
    /**
     * Starts at 0, which matches neither branch in updateStarBorderLayout, so no border shows
     * before the first onSideChanged. Side 1 places the border against the parent's right edge and
     * side 2 against the left.
     */
    private var side: Int = 0
    /**
     * Set by onSwayLayout when the settled split lands within tolerance of a target, and by
     * onSideChanged when no filter is running. tryShowStarBorder and
     * computeGiftRedPacketAdjustHeight read it.
     */
    private var starBorderPending: Boolean = false
    private var starBorderView: ImageView? = null
    /**
     * Running sum of the transX deltas passed to updateSwayFrame. startSubViewPlay sets it back to
     * 0 so a new sway starts from the centre.
     */
    private var translationX: Float = 0.0f
    /**
     * Non-null only between a successful enablePkFilter call and stopFilterEffect.
     */
    private var pkFilter: PkFilter? = null
    private var subViewActive: Boolean = false
    private var swayCallback: MusicPkBapingDelegate.SwayCallback? = null
    private var swayHolder: SwayTwoLayoutAnimHolder? = null
    /**
     * Holds the last value computed by computeWidth and is overwritten on every call.
     */
    private var width: Int = 0

    /**
     * One instance serves as both the update listener and the state listener of swayHolder. Each
     * callback looks up the delegate through the weak reference and drops the event if it is gone
     * or its activity is unavailable.
     */
    private inner class SwayCallback constructor(delegate: MusicPkBapingDelegate) : SwayTwoLayoutAnimHolder.OnSwayUpdateListener, SwayTwoLayoutAnimHolder.OnSwayStateListener {

        private val delegateRef: WeakReference<MusicPkBapingDelegate> = WeakReference(delegate)

        /**
         * Fires for every animation frame and forwards the values unchanged to updateSwayFrame.
         */
        override fun onSwayUpdate(left: Int, top: Int, right: Int, bottom: Int, dispatchArtGiftRedPacket: Float, isTop: Float, transX: Float) {
            val delegate: MusicPkBapingDelegate? = delegateRef.get()
            if (delegate == null || delegate.isActivityUnavailable()) {
                return
            }
            delegate.updateSwayFrame(left, top, right, bottom, dispatchArtGiftRedPacket, isTop, transX)
        }

        /**
         * Hides the border without clearing starBorderPending, so a later tryShowStarBorder can
         * bring it back.
         */
        override fun onSwayHidden(layer: Int) {
            val delegate: MusicPkBapingDelegate? = delegateRef.get()
            if (delegate == null || delegate.isActivityUnavailable()) {
                return
            }
            delegate.getStarBorderView()?.setVisibility(View.INVISIBLE)
        }

        /**
         * Called when the sway reaches a layout. It turns the final offset into a fraction of the
         * video width and compares it with a target chosen by type. Example: width 1080, field
         * translationX 200, bottom 0 gives dstX 740 and leftOdd ≈ 0.685. With the filter active on
         * a 1080 screen, computeWidth is 664, so bapingStarWidth ≈ 0.615 and rightEven ≈ 0.385.
         * With tolerance 0.1, type 2 passes (diff 0.07) and type 1 fails (diff 0.3).
         */
        override fun onSwayLayout(type: Int, left: Int, top: Int, right: Int, left1: Int, top1: Float, right1: Float, bottom: Float) {
            val delegate: MusicPkBapingDelegate? = delegateRef.get()
            if (delegate == null || delegate.isActivityUnavailable()) {
                return
            }
            val liveRoom: LiveRoomHost? = this@MusicPkBapingDelegate.liveRoom
            if (liveRoom != null) {
                val playView: View? = liveRoom.getVideoSurface()?.getStreamController()?.getVideoView()
                if (playView != null) {
                    val measuredWidth: Int = playView.getMeasuredWidth()
                    if (measuredWidth <= 0) {
                        log("onUpdate: error: 尺寸异常")
                        return
                    }
                    // This local shadows the field, so adding bottom here does not change the
                    // stored offset.
                    val translationX: Float = delegate.translationX + bottom
                    // half width uses integer division
                    val dstX: Float = (measuredWidth / 2 + translationX) * 1.0f
                    val viewWidth: Float = measuredWidth.toFloat()
                    val leftOdd: Float = dstX / viewWidth
                    val bapingStarWidth: Float = delegate.computeWidth() * 1.0f / viewWidth
                    val rightEven: Float = 1 - bapingStarWidth
                    // With a positive tolerance, the pending flag is cleared and recomputed on
                    // each layout. Otherwise the border layout is refreshed without any check.
                    if (FAConstant.getMusicPkBapingMistake() > 0) {
                        delegate.starBorderPending = false
                        if (type == 1) {
                            if (abs(leftOdd - rightEven) <= FAConstant.getMusicPkBapingMistake().toFloat()) {
                                delegate.starBorderPending = true
                            }
                        } else if (type == 2) {
                            if (abs(leftOdd - bapingStarWidth) <= FAConstant.getMusicPkBapingMistake().toFloat()) {
                                delegate.starBorderPending = true
                            }
                        } else if (type == 0) {
                            // Type 0 targets the exact centre of the video.
                            if (abs(leftOdd - 0.5f) <= FAConstant.getMusicPkBapingMistake().toFloat()) {
                                delegate.starBorderPending = true
                            }
                        }
                        if (delegate.starBorderPending) {
                            delegate.updateStarBorderLayout()
                        } else {
                            delegate.getStarBorderView()?.setVisibility(View.INVISIBLE)
                        }
                        AppLog.isLoggable()
                    } else {
                        delegate.updateStarBorderLayout()
                    }
                }
            }
        }
    }

    /**
     * The views are looked up in this.view after super.bindView has run. The sway holder is
     * created here, so sway calls before binding are skipped.
     */
    override fun bindView(view: View?) {
        super.bindView(view)
        val rootView: View? = this.view
        if (rootView != null) {
            blinkView = rootView.findViewById(AppResources.IdRes.fa_music_pk_blink_view)
            starBorderView = rootView.findViewById(AppResources.IdRes.fa_music_pk_star_border_view)
            val callback = SwayCallback(this)
            swayCallback = callback
            swayHolder = SwayTwoLayoutAnimHolder(callback, callback)
        }
    }

    /**
     * Example: video width 1080 gives halfWidth 540. An accumulated translationX of 100 makes
     * leftOdd 640 and the split ratio 640/1080 ≈ 0.593. left 270 gives rightEven 0.5, and right
     * 540 gives bottom 1.0.
     */
    private fun updateSwayFrame(left: Int, top: Int, right: Int, bottom: Int, dispatchArtGiftRedPacket: Float, isTop: Float, transX: Float) {
        val liveRoom: LiveRoomHost? = this.liveRoom
        val playView: View? = liveRoom?.getVideoSurface()?.getStreamController()?.getVideoView()
        if (playView != null) {
            val measuredWidth: Int = playView.getMeasuredWidth()
            if (measuredWidth <= 0) {
                log("onUpdate: error: 尺寸异常")
                return
            }
            // transX is a delta, so missing frames would leave the sum short of the real position.
            translationX += transX
            val dstX: Float = translationX
            // half width uses integer division
            val halfWidth: Float = (measuredWidth / 2).toFloat()
            val leftOdd: Float = halfWidth + dstX
            val rightEven: Float = left * 1.0f / halfWidth
            val bottom: Float = right * 1.0f / halfWidth
            val selectedAlignColor: Float = leftOdd * 1.0f / measuredWidth
            // The border stays hidden for every frame of motion; onSwayLayout decides whether it
            // returns.
            getStarBorderView()?.setVisibility(View.INVISIBLE)
            pkFilter?.setSplitParams(selectedAlignColor, rightEven, bottom)
            // The detector receives the same split ratio as the filter, so both agree on where the
            // halves meet.
            PkDetectorHelper.updateSplitRatio(selectedAlignColor)
        }
    }

    /**
     * True only when the border is both pending and actually visible.
     */
    fun computeGiftRedPacketAdjustHeight(): Boolean {
        val bapingStarIconPath: Boolean = starBorderPending
        val starBorderView: ImageView? = this.starBorderView
        return bapingStarIconPath && starBorderView != null && starBorderView.getVisibility() == View.VISIBLE
    }

    fun getBlinkView(): View? {
        return blinkView
    }

    fun getStarBorderView(): View? {
        return starBorderView
    }

    /**
     * Any earlier blink is cancelled first, and the animation runs only while the blink view is
     * visible. Each 1680 ms cycle pulses alpha twice between 0 and 0.8 and repeats forever, so the
     * end callback fires only once the animator is cancelled.
     */
    fun startBlink() {
        val blinkView: ImageView? = this.blinkView
        if (blinkView != null) {
            cancelAnimator(blinkAnimator)
            if (blinkView.getVisibility() == View.VISIBLE) {
                blinkAnimator = ObjectAnimator.ofFloat(blinkView, "alpha", 0.0f, 0.8f, 0.0f, 0.8f, 0.0f)
                if (blinkAnimator != null) {
                    blinkAnimator?.setDuration(1680L)
                    blinkAnimator?.setRepeatCount(ValueAnimator.INFINITE)
                    blinkAnimator?.setRepeatMode(ValueAnimator.RESTART)
                    val animatorListener: AnimatorListener = AnimatorListener()
                    // The border stays hidden while the overlay blinks.
                    animatorListener.setOnAnimationStart {
                        if (isActivityUnavailable()) {
                            return@setOnAnimationStart
                        }
                        getStarBorderView()?.setVisibility(View.INVISIBLE)
                    }
                    animatorListener.setOnAnimationEnd {
                        if (isActivityUnavailable()) {
                            return@setOnAnimationEnd
                        }
                        tryShowStarBorder()
                    }
                    // On Android, cancel reports both cancel and end, so tryShowStarBorder can run
                    // twice after one cancel.
                    animatorListener.setOnAnimationCancel {
                        if (isActivityUnavailable()) {
                            return@setOnAnimationCancel
                        }
                        tryShowStarBorder()
                    }
                    blinkAnimator?.addListener(animatorListener)
                    blinkAnimator?.start()
                }
            }
        }
    }

    /**
     * Leaves the blink view GONE, so startBlink does nothing until something makes the view
     * visible again.
     */
    fun stopBlink() {
        cancelAnimator(blinkAnimator)
        val blinkView: ImageView? = this.blinkView
        blinkView?.setVisibility(View.GONE)
    }

    /**
     * Only a running animator is cancelled, and an exception from cancel is ignored so the caller
     * carries on.
     */
    private fun cancelAnimator(animator: ObjectAnimator?) {
        try {
            if (animator != null && animator.isRunning()) {
                animator.cancel()
            }
        } catch (throwable: java.lang.Exception) {
        }
    }

    /**
     * Half the screen width normally, or 8/13 of it while the filter is active. For a 1080 px
     * screen that is 540 or 664.
     */
    fun computeWidth(): Int {
        width = DisplayUtils.getScreenWidth(getContext2()) / 2
        if (isSubViewActive()) {
            width = (DisplayUtils.getScreenWidth(getContext2()) / 13.0f * 8.0f).toInt()
        }
        return width
    }

    /**
     * subViewActive is cleared first, so it is true afterwards only if a filter was obtained.
     */
    fun startSubViewPlay() {
        subViewActive = false
        AppLog.isLoggable()
        log("startSubViewPlay: 真正开启双屏渲染")
        val streamInfo = liveRoom?.getVideoSurface()?.getStreamController()?.getStreamInfo()
        if (streamInfo != null) {
            if (streamInfo.checkPlayEffectSupport()) {
                pkFilter = streamInfo.enablePkFilter()
                if (pkFilter != null) {
                    // These split params start from an even centre split, matching the 0.5 ratio
                    // sent to the detector below.
                    pkFilter?.setSplitParams(0.5f, 1.0f, 1.0f)
                    pkFilter?.setEnabled(true)
                    // The sway holder and the accumulated offset are reset together, so
                    // updateSwayFrame starts from 0 on the next sway.
                    swayHolder?.reset()
                    translationX = 0.0f
                    subViewActive = true
                    PkDetectorHelper.updateSplitRatio(0.5f)
                }
                if (pkFilter == null) {
                    AppLog.isLoggable()
                }
                // Returns once play effects are supported, whether or not the filter was obtained.
                return
            }
            AppLog.isLoggable()
        }
    }

    fun isSubViewActive(): Boolean {
        return subViewActive
    }

    fun log(msg: String) {
        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, msg)
        }
    }

    /**
     * All three cache checks must pass: music PK room, PK type 1 and room type PC.
     */
    private fun isPcMusicPkEnabled(): Boolean {
        return LiveRoomInOneStaticCache.isMusicPkRoom() && LiveRoomInOneStaticCache.getMusicPkType() == 1 && LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC
    }

    /**
     * Records the new side, stops the blink when the side changes, then either sways the filtered
     * video or shows the border directly.
     */
    fun onSideChanged(newSide: Int) {
        AppLog.isLoggable()
        val previousSide: Int = side
        if (side != newSide) {
            stopBlink()
        }
        side = newSide
        if (side == 1) {
            alignMode = RIGHT_ALIGN
        } else if (side == 2) {
            alignMode = LEFT_ALIGN
        }
        // The filter is started lazily on the first side change in such a room. The sway uses the
        // video view's current measured size.
        if (isPcMusicPkEnabled()) {
            if (!subViewActive) {
                startSubViewPlay()
            }
            if (subViewActive) {
                val playView: View? = liveRoom?.getVideoSurface()?.getStreamController()?.getVideoView()
                if (playView != null) {
                    log("开始霸屏：" + side)
                    swayHolder?.startSway(side, playView.getMeasuredWidth(), playView.getMeasuredHeight())
                }
            }
        }
        // Without an active filter no sway frames arrive, so the border is marked pending here. It
        // is laid out only when the side actually changed.
        if (!subViewActive) {
            starBorderPending = true
            if (previousSide != side) {
                updateStarBorderLayout()
            }
        }
    }

    /**
     * Works only on a visible border. It matches the height to the video view and the width to
     * computeWidth, and calls requestLayout only when a value differs.
     */
    fun syncStarBorderSize() {
        val starBorderView: ImageView? = this.starBorderView
        if (starBorderView != null && starBorderView.getVisibility() == View.VISIBLE) {
            val params: ViewGroup.LayoutParams? = starBorderView.getLayoutParams()
            val heightBefore: Int? = params?.height
            val params2: ViewGroup.LayoutParams? = starBorderView.getLayoutParams()
            val widthBefore: Int? = params2?.width
            val liveRoom: LiveRoomHost? = this.liveRoom
            val playView: View? = liveRoom?.getVideoSurface()?.getStreamController()?.getVideoView()
            if (playView != null) {
                val measuredHeight: Int = playView.getMeasuredHeight()
                // A measured height of 0 is ignored, so an unmeasured video view does not collapse
                // the border.
                if (measuredHeight > 0 && (heightBefore == null || measuredHeight != heightBefore)) {
                    val params3: ViewGroup.LayoutParams? = starBorderView.getLayoutParams()
                    if (params3 != null) {
                        params3.height = measuredHeight
                        starBorderView.requestLayout()
                    }
                }
            }
            val newWidth: Int = computeWidth()
            if (newWidth > 0 && (widthBefore == null || newWidth != widthBefore)) {
                val params4: ViewGroup.LayoutParams? = starBorderView.getLayoutParams()
                if (params4 != null) {
                    params4.width = newWidth
                    starBorderView.requestLayout()
                }
            }
        }
    }

    /**
     * With a positive tolerance the border shows only if onSwayLayout or onSideChanged marked it
     * pending. Otherwise the layout is always refreshed.
     */
    fun tryShowStarBorder() {
        if (FAConstant.getMusicPkBapingMistake() > 0) {
            if (starBorderPending) {
                updateStarBorderLayout()
            }
        } else {
            updateStarBorderLayout()
        }
    }

    /**
     * The border is hidden first, so every early return leaves it GONE. It becomes visible again
     * only in a PC music PK room whose started round is at stage 5, 6 or 7, and only for side 1 or
     * 2.
     */
    private fun updateStarBorderLayout() {
        val starBorderView: ImageView? = this.starBorderView
        starBorderView?.setVisibility(View.GONE)
        if (!isPcMusicPkEnabled()) {
            return
        }
        val musicPkInfo = LiveRoomInOneStaticCache.getMusicPkInfo()
        var musicPkStage: Int? = null
        // The stage stays null unless the PK has started, and null fails the stage check below.
        if (musicPkInfo != null && LiveRoomInOneStaticCache.isMusicPkStarted()) {
            musicPkStage = musicPkInfo.roundInfo?.roundStatus?.stage
        }
        if (musicPkStage != 5 && musicPkStage != 6 && musicPkStage != 7) {
            return
        }
        AppLog.isLoggable()
        // On side 1 the master view gets the plain border image and the other view gets the red
        // one; side 2 swaps them. The border is sized like the video height and computeWidth, then
        // pinned to the right.
        if (side == 1) {
            if (starBorderView != null) {
                starBorderView.setVisibility(View.VISIBLE)
                val skinManager: SkinResourceManager = SkinResourceManager.getInstance(getContext2())
                if (LiveRoomInOneStaticCache.getMusicPkInfo().isMaster()) {
                    val sBapingStarIconPath: Drawable? = skinManager.getDrawable("fa_music_pk_cur_star_border_bg")
                    if (sBapingStarIconPath != null) {
                        this.starBorderView?.setImageDrawable(sBapingStarIconPath)
                    }
                } else {
                    val sBapingStarIconPath2: Drawable? = skinManager.getDrawable("fa_music_pk_cur_star_border_red_bg")
                    if (sBapingStarIconPath2 != null) {
                        this.starBorderView?.setImageDrawable(sBapingStarIconPath2)
                    }
                }
                val playView: View? = liveRoom?.getVideoSurface()?.getStreamController()?.getVideoView()
                if (playView != null) {
                    val params: ViewGroup.LayoutParams? = starBorderView.getLayoutParams()
                    if (params != null) {
                        params.height = playView.getMeasuredHeight()
                    }
                    val params2: ViewGroup.LayoutParams? = starBorderView.getLayoutParams()
                    if (params2 != null) {
                        params2.width = computeWidth()
                    }
                }
                val params3: ViewGroup.LayoutParams? = starBorderView.getLayoutParams()
                // The alignment rules apply only when the parent is a RelativeLayout.
                if (params3 is RelativeLayout.LayoutParams) {
                    // The old rule is removed so both are never set at once.
                    params3.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
            }
        } else if (side == 2 && starBorderView != null) {
            starBorderView.setVisibility(View.VISIBLE)
            val skinManager: SkinResourceManager = SkinResourceManager.getInstance(getContext2())
            if (LiveRoomInOneStaticCache.getMusicPkInfo().isMaster()) {
                val sBapingStarIconPath3: Drawable? = skinManager.getDrawable("fa_music_pk_cur_star_border_red_bg")
                if (sBapingStarIconPath3 != null) {
                    this.starBorderView?.setImageDrawable(sBapingStarIconPath3)
                }
            } else {
                val sBapingStarIconPath4: Drawable? = skinManager.getDrawable("fa_music_pk_cur_star_border_bg")
                if (sBapingStarIconPath4 != null) {
                    this.starBorderView?.setImageDrawable(sBapingStarIconPath4)
                }
            }
            val playView2: View? = liveRoom?.getVideoSurface()?.getStreamController()?.getVideoView()
            if (playView2 != null) {
                val params5: ViewGroup.LayoutParams? = starBorderView.getLayoutParams()
                if (params5 != null) {
                    params5.height = playView2.getMeasuredHeight()
                }
                val params6: ViewGroup.LayoutParams? = starBorderView.getLayoutParams()
                if (params6 != null) {
                    params6.width = computeWidth()
                }
            }
            val params7: ViewGroup.LayoutParams? = starBorderView.getLayoutParams()
            if (params7 is RelativeLayout.LayoutParams) {
                // The mirror of the side 1 rules: the right rule is removed before the left one is
                // added.
                params7.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                params7.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
        }
    }

    /**
     * Turns on the filter like startSubViewPlay but leaves the split params, the sway holder,
     * translationX and the detector ratio as they were.
     */
    fun startSubViewPlayBasic() {
        subViewActive = false
        AppLog.isLoggable()
        log("startSubViewPlay: 真正开启双屏渲染")
        val streamInfo = liveRoom?.getVideoSurface()?.getStreamController()?.getStreamInfo()
        if (streamInfo != null) {
            if (streamInfo.checkPlayEffectSupport()) {
                pkFilter = streamInfo.enablePkFilter()
                if (pkFilter != null) {
                    pkFilter?.setEnabled(true)
                    subViewActive = true
                }
                if (pkFilter == null) {
                    AppLog.isLoggable()
                }
                return
            }
            AppLog.isLoggable()
        }
    }

    /**
     * Runs the same cleanup as destroy.
     */
    override fun onDestroy2() {
        reset()
    }

    /**
     * Listeners are removed before stopBlink cancels the animator. Otherwise the cancel and end
     * callbacks would call tryShowStarBorder and could show the border again.
     */
    fun reset() {
        stopFilterEffect()
        this.subViewActive = false
        blinkAnimator?.removeAllListeners()
        stopBlink()
        starBorderView?.setVisibility(View.GONE)
    }

    /**
     * Disables the filter and drops the reference, so a later start must ask the stream for it
     * again.
     */
    private fun stopFilterEffect() {
        if (pkFilter != null) {
            AppLog.debug("PkBapingDelegate", "PkBapingDelegate: stopSubViewPlay: 真正停止双屏渲染")
            pkFilter?.setEnabled(false)
            pkFilter = null
        }
    }

    /**
     * Clears the effect state before the base class finishes its own teardown.
     */
    override fun destroy() {
        reset()
        super.destroy()
    }
}
