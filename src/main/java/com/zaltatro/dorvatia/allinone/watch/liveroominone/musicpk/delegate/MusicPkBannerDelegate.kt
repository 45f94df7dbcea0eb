/*
 * Runs the music PK banner overlay: it lazily inflates the banner views, sizes the container from
 * screen width and cached video aspect, and plays frame sequences by swapping skin drawables on
 * one ImageView from ValueAnimator updates. Each public play method runs once per PK id:
 * playEndAnimation plays the start frames, playStartAnimation plays the end or draw frames and
 * then shows the idle layout for 8 seconds, and playSettlementAnimation plays a short tail before
 * applySettlement shows the result cards. The result animation posts finishRunnable on the main
 * handler, which fades the result out and calls the stored PkEndCallback; reset undoes all of
 * this.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomAnimHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkSettlementInfo
import com.zaltatro.dorvatia.utils.AnimatorListener
import java.util.Locale

/**
 * 音乐PK Banner 动画托管类
 *
 * 结果动画结束后由 [LiveRoomAnimHelper.PkEndCallback] 回调通知业务层。
 */
class MusicPkBannerDelegate(activity: Activity?, host: LiveRoomHost?) : ResettableMediaDelegate(activity, host) {

    private val agent: LiveStream? = host?.videoSurface?.streamController?.streamInfo

    /**
     * Frame sequence fa_music_pk_start_01..23; despite its name it is started only by
     * playEndAnimation, and isAnimating and the external listener methods look only at this set.
     */
    private var startAnimator: AnimatorSet? = null
    /**
     * End sequence: a 500 ms hold followed by frames 1..30, started by playStartAnimation when
     * type is not 1.
     */
    private var endAnimator: AnimatorSet? = null
    /**
     * Frames 31..34 of the end sequence, played by playSettlementAnimation before the result cards
     * when type is not 1.
     */
    private var endTailAnimator: AnimatorSet? = null
    /**
     * Draw sequence: the same 500 ms hold followed by frames 1..34, started by playStartAnimation
     * when type is 1.
     */
    private var drawAnimator: AnimatorSet? = null
    /**
     * Frames 35..37 of the draw sequence, played by playSettlementAnimation before the result
     * cards when type is 1.
     */
    private var drawTailAnimator: AnimatorSet? = null
    /**
     * Set by applySettlement and invoked by finishRunnable; cleared only by reset.
     */
    private var endCallback: LiveRoomAnimHelper.PkEndCallback? = null
    private var resultLayout: LinearLayout? = null
    private var idleLayout: LinearLayout? = null
    private var starCard: RelativeLayout? = null
    private var starPanel: RelativeLayout? = null
    private var starResultImage: ImageView? = null
    private var starBadgeImage: ImageView? = null
    private var guestCard: RelativeLayout? = null
    private var guestPanel: RelativeLayout? = null
    private var guestBadgeImage: ImageView? = null
    private var guestResultImage: ImageView? = null
    private var resultAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null
    private var pkContainer: View? = null
    private var animImage: ImageView? = null
    /**
     * Recomputed by updateLayoutSize each time a play method runs, together with bannerHeight.
     */
    private var screenWidth: Int = 0
    private var bannerHeight: Int = 0
    private var pendingSettlement: MusicPkSettlementInfo? = null

    /**
     * Main-looper handler, so the delayed hide and the finish step run on the UI thread where the
     * views are touched.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Posted 8 s after the end or draw sequence finishes; it collapses the banner unless a
     * settlement tail start or reset removes it first.
     */
    private val hideRunnable: Runnable = Runnable {
        idleLayout?.setVisibility(View.GONE)
        animImage?.setVisibility(View.GONE)
        pkContainer?.setVisibility(View.GONE)
    }
    /**
     * Posted when the result display is done or skipped: it replaces any earlier hide fade with a
     * fresh 300 ms fade and calls the callback at once, so onPkEnd runs as the fade begins, not
     * after it.
     */
    private val finishRunnable: Runnable = Runnable {
        releaseAnimator(hideAnimator)
        hideAnimator = buildHideAnimator()
        hideAnimator?.start()
        endCallback?.onPkEnd()
    }
    /** 用于判断动画是否已经播过，避免重复播放 */
    private var startPkId = ""
    /**
     * Each play method keeps its own id, so start, settlement and end can each run once for the
     * same PK.
     */
    private var settlePkId = ""
    private var endPkId = ""

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
    }

    /**
     * Builds all five frame animator sets, called once right after bindViews; without animImage it
     * returns and every set stays null, so the play methods then only toggle views. Each set maps
     * its animated integer to a drawable name and swaps it in; a frame the skin lacks leaves the
     * previous frame showing, and any exception in an update is swallowed so one bad frame does
     * not stop the sequence.
     */
    private fun initAnimators() {
        val sm = animImage
        if (sm == null) {
            return
        }
        val skinResourceManager = SkinResourceManager.getInstance(hostContext)
        startAnimator = AnimatorSet()
        // 23 frames over 1840 ms, about 80 ms a frame; value 5 gives fa_music_pk_start_05 through
        // %02d.
        val startAva01 = ValueAnimator.ofInt(1, 23)
        startAva01?.setDuration(1840L)
        startAva01?.setInterpolator(LinearInterpolator())
        startAva01?.addUpdateListener(AnimatorUpdateListener { valueAnimator ->
            try {
                val valueint = (valueAnimator.animatedValue as Int).toInt()
                if (1 <= valueint && 23 >= valueint && animImage != null) {
                    val res = String.format(Locale.US, "fa_music_pk_start_%02d", valueint)
                    val drawable = skinResourceManager.getDrawable(res)
                    if (drawable != null) {
                        animImage?.setImageDrawable(drawable)
                    }
                }
            } catch (ignored: Exception) {
            }
        })

        startAnimator?.play(startAva01)

        endAnimator = AnimatorSet()
        //停留0.5s
        val animator = ObjectAnimator.ofFloat(animImage!!, "alpha", 1.0f, 1.0f)
        animator.setDuration(500)
        // After the hold, 30 frames run over 1500 ms, 50 ms each, so the whole end set lasts 2000
        // ms.
        val endAval = ValueAnimator.ofInt(1, 30)
        endAval?.setDuration(1500L)
        endAval?.setInterpolator(LinearInterpolator())
        endAval?.addUpdateListener(AnimatorUpdateListener { valueAnimator ->
            try {
                val valueint = (valueAnimator.animatedValue as Int).toInt()
                if (1 <= valueint && 30 >= valueint && animImage != null) {
                    val res = String.format(Locale.US, "fa_music_pk_end_%02d", valueint)
                    val drawable = skinResourceManager.getDrawable(res)
                    if (drawable != null) {
                        animImage?.setImageDrawable(drawable)
                    }
                }
            } catch (ignored: Exception) {
            }
        })
        endAnimator?.play(animator)
        // after(animator) orders the frame animator behind the hold inside this set.
        endAnimator?.play(endAval)?.after(animator)

        drawAnimator = AnimatorSet()
        val avaDraw = ValueAnimator.ofInt(1, 34)
        avaDraw?.setDuration(1700L)
        avaDraw?.setInterpolator(LinearInterpolator())
        avaDraw?.addUpdateListener(AnimatorUpdateListener { valueAnimator ->
            try {
                val valueint = (valueAnimator.animatedValue as Int).toInt()
                if (1 <= valueint && 34 >= valueint && animImage != null) {
                    // Draw frames use %d without padding, so value 5 gives fa_music_pk_end_draw_5
                    // rather than _05.
                    val res = String.format(Locale.US, "fa_music_pk_end_draw_%d", valueint)
                    val drawable = skinResourceManager.getDrawable(res)
                    if (drawable != null) {
                        animImage?.setImageDrawable(drawable)
                    }
                }
            } catch (ignored: Exception) {
            }
        })
        // The same hold ObjectAnimator instance is added to both drawAnimator and endAnimator.
        drawAnimator?.play(animator)
        drawAnimator?.play(avaDraw)?.after(animator)

        drawTailAnimator = AnimatorSet()
        // Continues the draw numbering at 35..37 over 300 ms, 100 ms a frame.
        val tailAvaDraw = ValueAnimator.ofInt(35, 37)
        tailAvaDraw?.setDuration(300L)
        tailAvaDraw?.setInterpolator(LinearInterpolator())
        tailAvaDraw?.addUpdateListener(AnimatorUpdateListener { valueAnimator ->
            try {
                val valueint = (valueAnimator.animatedValue as Int).toInt()
                if (35 <= valueint && 37 >= valueint && animImage != null) {
                    val res = String.format(Locale.US, "fa_music_pk_end_draw_%d", valueint)
                    val drawable = skinResourceManager.getDrawable(res)
                    if (drawable != null) {
                        animImage?.setImageDrawable(drawable)
                    }
                }
            } catch (ignored: Exception) {
            }
        })
        drawTailAnimator?.play(tailAvaDraw)

        endTailAnimator = AnimatorSet()
        // Continues the end numbering at 31..34 over 400 ms, 100 ms a frame.
        val endTailAval = ValueAnimator.ofInt(31, 34)
        endTailAval?.setDuration(400L)
        endTailAval?.setInterpolator(LinearInterpolator())
        endTailAval?.addUpdateListener(AnimatorUpdateListener { valueAnimator ->
            try {
                val valueint = (valueAnimator.animatedValue as Int).toInt()
                if (31 <= valueint && 34 >= valueint && animImage != null) {
                    val res = String.format(Locale.US, "fa_music_pk_end_%02d", valueint)
                    val drawable = skinResourceManager.getDrawable(res)
                    if (drawable != null) {
                        animImage?.setImageDrawable(drawable)
                    }
                }
            } catch (ignored: Exception) {
            }
        })
        endTailAnimator?.play(endTailAval)
    }

    /**
     * Inflates the banner layout from its ViewStub on the first call; if nothing is found under
     * the stub id it falls back to the container id, and a non-stub view found under the stub id
     * is used as is. All child views are then looked up inside that view, and the result and idle
     * layouts start hidden.
     */
    private fun bindViews() {
        val rootView = this.view
        if (rootView != null) {
            var stubView = rootView.findViewById<View>(AppResources.id.music_pk_anim_stub)
            if (stubView is ViewStub) {
                // inflate() returns the inflated root, which takes the stub's place in the
                // hierarchy.
                stubView = stubView.inflate()
            } else {
                if (stubView == null) {
                    stubView = rootView.findViewById<View>(AppResources.id.music_pk_anim_container)
                }
            }
            pkContainer = stubView?.findViewById(AppResources.id.music_pk_anim_container)
            animImage = stubView.findViewById(AppResources.id.music_pk_anim_image)
            resultLayout = stubView.findViewById(AppResources.id.music_pk_result_layout)
            resultLayout?.setVisibility(View.GONE)
            guestResultImage = stubView.findViewById(AppResources.id.music_pk_guest_result_image)
            starPanel = stubView.findViewById(AppResources.id.music_pk_star_panel)
            starCard = stubView.findViewById(AppResources.id.music_pk_star_card)
            starResultImage = stubView.findViewById(AppResources.id.music_pk_star_result_image)
            guestBadgeImage = stubView.findViewById(AppResources.id.music_pk_guest_badge_image)
            guestPanel = stubView.findViewById(AppResources.id.music_pk_guest_panel)
            guestCard = stubView.findViewById(AppResources.id.music_pk_guest_card)
            starBadgeImage = stubView.findViewById(AppResources.id.music_pk_star_badge_image)
            idleLayout = stubView.findViewById(AppResources.id.music_pk_idle_layout)
            idleLayout?.setVisibility(View.GONE)
        }
    }

    /**
     * Sets the container height from the screen width: 4:3 by default, or the stream's own
     * height/width ratio when the 16:9 player layout is on, the cached sizes are positive, the
     * ratio is below 0.75 and the stream is not red-loading. Example: width 1080 with a 1920x1080
     * stream gives ratio 0.5625 and height 607 after truncation; a 640x480 stream gives exactly
     * 0.75 and falls back to 810.
     */
    private fun updateLayoutSize() {
        screenWidth = DisplayUtils.getScreenWidth(hostActivity)
        val videoWidth: Int = LiveRoomInOneStaticCache.getVideoWidth()
        val videoHeight: Int = LiveRoomInOneStaticCache.getVideoHeight()
        // Float division, so a zero width yields Infinity or NaN rather than an exception; the
        // branch below checks the sizes before the ratio is used.
        val videoHeightWidthRatio = videoHeight * 1.0f / videoWidth
        val bannerHeightFloat: Float
        if (FAConstant.isPlayerView16To9Layout()) {
            if (videoWidth <= 0 || videoHeight <= 0 || videoHeightWidthRatio >= 0.75f) {
                //保持4:3
                bannerHeightFloat = screenWidth * 3.0f / 4
            } else {
                if (!LiveRoomInOneStaticCache.isStreamRedLoading()) {
                    //按照流的真实宽高比
                    bannerHeightFloat = screenWidth * videoHeightWidthRatio
                } else {
                    bannerHeightFloat = screenWidth * 3.0f / 4
                }
            }
        } else {
            //保持4:3
            bannerHeightFloat = screenWidth * 3.0f / 4
        }
        bannerHeight = bannerHeightFloat.toInt()
        // A zero height, as when the screen width is 0, leaves the layout params untouched.
        if (bannerHeight > 0) {
            val viewGroup = pkContainer
            if (viewGroup != null && viewGroup.getLayoutParams() is MarginLayoutParams) {
                (viewGroup.getLayoutParams() as MarginLayoutParams).topMargin = LiveRoomInOneStaticCache.getBannerTopMargin()
                viewGroup.getLayoutParams().height = bannerHeight
            }
        }
    }

    override fun onDestroy2() {
        reset()
    }

    /**
     * Returns the delegate to its idle state: all banner views hidden and result alpha restored,
     * every animator set stripped of listeners and cancelled, and both pending runnables removed.
     * The sets themselves are kept, so later play calls reuse them and re-add their listeners;
     * listeners given to addAnimatorListener are removed too and must be added again. The PK id
     * guards are not cleared, so a PK already played stays skipped after reset.
     */
    fun reset() {
        //清空回调
        endCallback = null
        pkContainer?.setVisibility(View.GONE)
        resultLayout?.setAlpha(1.0f)
        animImage?.setVisibility(View.GONE)
        resultLayout?.setVisibility(View.GONE)
        pkContainer?.setVisibility(View.GONE)
        idleLayout?.setVisibility(View.GONE)
        if (resultAnimator != null) {
            resultAnimator!!.removeAllListeners()
        }
        releaseAnimator(resultAnimator)
        releaseAnimator(hideAnimator)
        releaseAnimator(startAnimator)
        releaseAnimator(endAnimator)
        releaseAnimator(endTailAnimator)
        releaseAnimator(drawAnimator)
        releaseAnimator(drawTailAnimator)

        // Without these removals a finish step queued before reset could still start a hide fade,
        // and the 8 s hide could collapse a later banner.
        handler.removeCallbacks(finishRunnable)
        handler.removeCallbacks(hideRunnable)
    }

    /**
     * Plays the end sequence, or the draw sequence when type is 1, once per PK id while the cached
     * PK is active. It cancels every other set first, then attaches fresh listeners: on start the
     * frame view and container show, on end the idle layout shows and the 8 s hide is rescheduled,
     * on cancel the idle layout and frame view hide.
     */
    fun playStartAnimation(type: Int?) {
        val pkInfo: MusicPkInfo? = LiveRoomInOneStaticCache.getMusicPkInfo()
        if (pkInfo == null || !LiveRoomInOneStaticCache.isMusicPkActive()) {
            return
        }
        // A call is skipped when the stored id starts with the current one, so a stored pk12 also
        // blocks a later pk1; the match is case-sensitive.
        if (!TextUtils.isEmpty(startPkId) && startPkId.startsWith(pkInfo.id.orEmpty(), false)) {
            return
        }
        startPkId = pkInfo.id.orEmpty()
        // Views and animators are created lazily on the first play call of any kind; a null
        // pkContainer is what marks them as not yet bound.
        if (pkContainer == null) {
            bindViews()
            initAnimators()
        }
        resultLayout?.setVisibility(View.GONE)
        updateLayoutSize()
        pkContainer?.setVisibility(View.VISIBLE)
        idleLayout?.setVisibility(View.GONE)
        // Cancelling a running set fires the listeners still attached from the previous call
        // before they are replaced below.
        if (startAnimator != null) {
            startAnimator!!.cancel()
        }
        if (drawAnimator != null) {
            drawAnimator!!.cancel()
        }
        if (endAnimator != null) {
            endAnimator!!.cancel()
        }
        if (endTailAnimator != null) {
            endTailAnimator!!.cancel()
        }
        if (drawTailAnimator != null) {
            drawTailAnimator!!.cancel()
        }
        if (drawAnimator != null) {
            // Old listeners are removed so repeated calls do not stack end callbacks on the same
            // set.
            drawAnimator!!.removeAllListeners()
            val drawAnimatorListener = AnimatorListener()
            drawAnimatorListener.setOnAnimationEnd {
                if (isActivityUnavailable) {
                    return@setOnAnimationEnd
                }
                idleLayout?.setVisibility(View.VISIBLE)
                handler.removeCallbacks(hideRunnable)
                // Restarting the 8 s timer means only the latest finished sequence schedules the
                // collapse.
                handler.postDelayed(hideRunnable, (8 * 1000).toLong())
            }
            drawAnimatorListener.setOnAnimationCancel {
                if (isActivityUnavailable) {
                    return@setOnAnimationCancel
                }
                idleLayout?.setVisibility(View.GONE)
                animImage?.setVisibility(View.GONE)
            }
            drawAnimatorListener.setOnAnimationStart {
                if (isActivityUnavailable) {
                    return@setOnAnimationStart
                }
                animImage?.setVisibility(View.VISIBLE)
                pkContainer?.setVisibility(View.VISIBLE)
            }
            drawAnimator!!.addListener(drawAnimatorListener)
        }

        if (endAnimator != null) {
            endAnimator!!.removeAllListeners()
            val animatorListener = AnimatorListener()
            animatorListener.setOnAnimationEnd {
                if (isActivityUnavailable) {
                    return@setOnAnimationEnd
                }
                idleLayout?.setVisibility(View.VISIBLE)
                handler.removeCallbacks(hideRunnable)
                handler.postDelayed(hideRunnable, (8 * 1000).toLong())
            }
            animatorListener.setOnAnimationCancel {
                if (isActivityUnavailable) {
                    return@setOnAnimationCancel
                }
                idleLayout?.setVisibility(View.GONE)
                animImage?.setVisibility(View.GONE)
            }
            animatorListener.setOnAnimationStart {
                if (isActivityUnavailable) {
                    return@setOnAnimationStart
                }
                animImage?.setVisibility(View.VISIBLE)
                pkContainer?.setVisibility(View.VISIBLE)
            }
            endAnimator!!.addListener(animatorListener)
        }
        // type 1 selects the draw sequence; null or any other value selects the end sequence.
        if (type != null && type == 1) {
            drawAnimator?.start()
        } else {
            endAnimator?.start()
        }
    }

    /**
     * Plays the short tail of the draw sequence (type 1) or of the end sequence, then hands
     * settleInfo and callback to applySettlement from the tail's end listener, once per PK id. The
     * tail's start listener removes the pending 8 s hide and the idle layout so the container
     * stays up for the result. If the tail set is null or gets cancelled, applySettlement is not
     * reached and the callback is never stored.
     */
    fun playSettlementAnimation(type: Int?, settleInfo: MusicPkSettlementInfo?, callback: LiveRoomAnimHelper.PkEndCallback?) {
        val pkInfo: MusicPkInfo? = LiveRoomInOneStaticCache.getMusicPkInfo()
        if (pkInfo == null || !LiveRoomInOneStaticCache.isMusicPkActive()) {
            return
        }
        if (!TextUtils.isEmpty(settlePkId) && settlePkId.startsWith(pkInfo.id.orEmpty(), false)) {
            return
        }
        settlePkId = pkInfo.id.orEmpty()
        if (pkContainer == null) {
            bindViews()
            initAnimators()
        }
        resultLayout?.setVisibility(View.GONE)
        updateLayoutSize()
        pkContainer?.setVisibility(View.VISIBLE)
        idleLayout?.setVisibility(View.GONE)
        if (startAnimator != null) {
            startAnimator!!.cancel()
        }
        if (endAnimator != null) {
            endAnimator!!.cancel()
        }
        if (drawAnimator != null) {
            drawAnimator!!.cancel()
        }
        // Old listeners are dropped before the cancels so that a tail from an earlier call cannot
        // run applySettlement with stale settleInfo or callback.
        drawTailAnimator?.removeAllListeners()
        endTailAnimator?.removeAllListeners()
        if (endTailAnimator != null) {
            endTailAnimator!!.cancel()
        }
        if (drawTailAnimator != null) {
            drawTailAnimator!!.cancel()
        }
        if (drawTailAnimator != null) {
            val drawTailAnimatorListener = AnimatorListener()
            drawTailAnimatorListener.setOnAnimationEnd {
                if (isActivityUnavailable) {
                    return@setOnAnimationEnd
                }
                animImage?.setVisibility(View.INVISIBLE)
                applySettlement(settleInfo, callback)
            }
            drawTailAnimatorListener.setOnAnimationCancel {
                if (isActivityUnavailable) {
                    return@setOnAnimationCancel
                }
                animImage?.setVisibility(View.INVISIBLE)
            }
            drawTailAnimatorListener.setOnAnimationStart {
                if (isActivityUnavailable) {
                    return@setOnAnimationStart
                }
                handler.removeCallbacks(hideRunnable)
                idleLayout?.setVisibility(View.GONE)
                animImage?.setVisibility(View.VISIBLE)
                pkContainer?.setVisibility(View.VISIBLE)
            }
            drawTailAnimator!!.addListener(drawTailAnimatorListener)
        }
        if (endTailAnimator != null) {
            endTailAnimator!!.removeAllListeners()
            val endTailAnimatorListener = AnimatorListener()
            endTailAnimatorListener.setOnAnimationEnd {
                if (isActivityUnavailable) {
                    return@setOnAnimationEnd
                }
                animImage?.setVisibility(View.INVISIBLE)
                applySettlement(settleInfo, callback)
            }
            endTailAnimatorListener.setOnAnimationCancel {
                if (isActivityUnavailable) {
                    return@setOnAnimationCancel
                }
                animImage?.setVisibility(View.INVISIBLE)
            }
            endTailAnimatorListener.setOnAnimationStart {
                if (isActivityUnavailable) {
                    return@setOnAnimationStart
                }
                handler.removeCallbacks(hideRunnable)
                idleLayout?.setVisibility(View.GONE)
                animImage?.setVisibility(View.VISIBLE)
                pkContainer?.setVisibility(View.VISIBLE)
            }
            endTailAnimator!!.addListener(endTailAnimatorListener)
        }
        // Same choice as playStartAnimation: type 1 plays the draw tail, anything else the end
        // tail.
        if (type != null && type == 1) {
            drawTailAnimator?.start()
        } else {
            endTailAnimator?.start()
        }
    }

    /**
     * Stores the callback first, then shows the result cards only when the settlement and cached
     * PK data are complete and the winner matches one side. A draw (draw == 1) or a winner
     * matching neither side skips the cards and posts finishRunnable straight away; null info,
     * users or sides return without posting it, so the stored callback fires only if a later
     * finish step runs.
     */
    private fun applySettlement(info: MusicPkSettlementInfo?, callback: LiveRoomAnimHelper.PkEndCallback?) {
        endCallback = callback
        if (info == null) {
            return
        }
        if (endAnimator != null && endAnimator!!.isRunning()) {
            pendingSettlement = info
        }
        if (LiveRoomInOneStaticCache.getMusicPkInfo() == null || LiveRoomInOneStaticCache.getMusicPkInfo()?.starUserInfo == null) {
            return
        }
        val guestInfo = LiveRoomInOneStaticCache.getMusicPkInfo()?.guestUserInfo
        if (guestInfo == null) {
            return
        }
        if (info.loserUser == null || info.winnerUser == null) {
            return
        }
        if (info.draw == 1) {
            resultLayout?.setVisibility(View.INVISIBLE)
            handler.removeCallbacks(finishRunnable)
            handler.post(finishRunnable)
            return
        }
        // Sides are matched by kugouId against the cached PK info, star side first.
        val winnerKugouId = info.winnerUser?.kugouId
        val starKugouId = LiveRoomInOneStaticCache.getMusicPkInfo()?.starUserInfo?.kugouId
        if (winnerKugouId == starKugouId) {
            resultLayout?.setVisibility(View.VISIBLE)
            val skinResourceManager = SkinResourceManager.getInstance(hostContext)
            val winDrawable = skinResourceManager.getDrawable("fx_music_optimize")
            if (winDrawable != null) {
                guestResultImage?.setImageDrawable(winDrawable)
            }
            starResultImage?.setImageResource(AppResources.drawable.music_pk_win_badge)
            val loseDrawable = skinResourceManager.getDrawable("fx_music_lose")
            if (loseDrawable != null) {
                guestBadgeImage?.setImageDrawable(loseDrawable)
            }
            starBadgeImage?.setImageResource(AppResources.color.music_pk_lose_badge)
            // The earlier result set is released so its end listener cannot post a second finish
            // step.
            releaseAnimator(resultAnimator)
            resultAnimator = createResultAnimator()
            resultAnimator?.start()
        } else if (winnerKugouId == LiveRoomInOneStaticCache.getMusicPkInfo()?.guestUserInfo?.kugouId) {
            resultLayout?.setVisibility(View.VISIBLE)
            val skinResourceManager = SkinResourceManager.getInstance(hostContext)
            val winDrawable = skinResourceManager.getDrawable("fx_music_optimize")
            if (winDrawable != null) {
                guestBadgeImage?.setImageDrawable(winDrawable)
            }
            starBadgeImage?.setImageResource(AppResources.drawable.music_pk_win_badge)
            val loseDrawable = skinResourceManager.getDrawable("fx_music_lose")
            if (loseDrawable != null) {
                guestResultImage?.setImageDrawable(loseDrawable)
            }
            starResultImage?.setImageResource(AppResources.color.music_pk_lose_badge)
            releaseAnimator(resultAnimator)
            resultAnimator = createResultAnimator()
            resultAnimator?.start()
        } else {
            // 未知情况
            resultLayout?.setVisibility(View.INVISIBLE)
            handler.removeCallbacks(finishRunnable)
            handler.post(finishRunnable)
            return
        }
    }

    /**
     * Both cards fade in from 0 while shrinking from 1.3x to normal size over 500 ms together,
     * then resultKeep holds the result for 1200 ms, so finishRunnable is posted about 1700 ms
     * after start. A null resultLayout returns an empty set with no listener, which posts nothing;
     * when resultLayout is bound, both cards must be bound too because of the !! reads.
     */
    private fun createResultAnimator(): AnimatorSet {
        val animatorSet = AnimatorSet()
        if (resultLayout == null) {
            return animatorSet
        }
        val starCardAlpha = ObjectAnimator.ofFloat(starCard!!, "alpha", 0.0f, 1.0f)
        starCardAlpha.setDuration(500)
        val starCardScaleX = ObjectAnimator.ofFloat(starCard!!, "scaleX", 1.3f, 1.0f)
        starCardScaleX.setDuration(500)
        val starCardScaleY = ObjectAnimator.ofFloat(starCard!!, "scaleY", 1.3f, 1.0f)
        starCardScaleY.setDuration(500)
        val guestCardAlpha = ObjectAnimator.ofFloat(guestCard!!, "alpha", 0.0f, 1.0f)
        guestCardAlpha.setDuration(500)
        val guestCardScaleX = ObjectAnimator.ofFloat(guestCard!!, "scaleX", 1.3f, 1.0f)
        guestCardScaleX.setDuration(500)
        val guestCardScaleY = ObjectAnimator.ofFloat(guestCard!!, "scaleY", 1.3f, 1.0f)
        guestCardScaleY.setDuration(500)
        // Alpha 1 to 1 only spends time; the layout does not visibly change.
        val resultKeep = ObjectAnimator.ofFloat(resultLayout, "alpha", 1.0f, 1.0f)
        resultKeep.setDuration(1200)
        animatorSet.setInterpolator(LinearInterpolator())
        val animatorListener = AnimatorListener()
        animatorListener.setOnAnimationStart {
            if (isActivityUnavailable) {
                return@setOnAnimationStart
            }
            resultLayout?.setVisibility(View.VISIBLE)
        }
        animatorListener.setOnAnimationEnd {
            if (isActivityUnavailable) {
                return@setOnAnimationEnd
            }
            // Remove-then-post keeps at most one finish step queued.
            handler.removeCallbacks(finishRunnable)
            handler.post(finishRunnable)
        }
        animatorSet.addListener(animatorListener)
        animatorSet.play(starCardAlpha).with(starCardScaleX).with(starCardScaleY).with(guestCardAlpha).with(guestCardScaleX).with(guestCardScaleY)
        // after(starCardAlpha) chains the hold behind the whole parallel group, since all six card
        // animators run 500 ms.
        animatorSet.play(resultKeep)?.after(starCardAlpha)
        return animatorSet
    }

    /**
     * Fades the result layout to transparent over 300 ms, the set's duration applying to its
     * child, then hides the frame view, result layout and container. Alpha goes back to 1 on end
     * so the next result shows opaque; if the fade is released early its end listener is gone and
     * the alpha stays where it stopped until reset restores it.
     */
    private fun buildHideAnimator(): AnimatorSet {
        val animatorSet = AnimatorSet()
        if (resultLayout == null) {
            return animatorSet
        }
        val resultAnim = ObjectAnimator.ofFloat(resultLayout, "alpha", 1.0f, 0.0f)
        animatorSet.setDuration(300)
        animatorSet.setInterpolator(LinearInterpolator())
        animatorSet.play(resultAnim)
        val animatorListener = AnimatorListener()
        animatorListener.setOnAnimationEnd {
            if (isActivityUnavailable) {
                return@setOnAnimationEnd
            }
            resultLayout?.setAlpha(1.0f)
            animImage?.setVisibility(View.GONE)
            resultLayout?.setVisibility(View.GONE)
            pkContainer?.setVisibility(View.GONE)
        }

        animatorSet.addListener(animatorListener)
        return animatorSet
    }


    /**
     * Listeners attach to startAnimator only, the set played by playEndAnimation; reset removes
     * them. Before the first play call the set is null and the listener is dropped.
     */
    fun addAnimatorListener(animatorListener: AnimatorListenerAdapter?) {
        startAnimator?.addListener(animatorListener)
    }

    fun removeAnimatorListener(animatorListener: AnimatorListenerAdapter?) {
        startAnimator?.removeListener(animatorListener)
    }

    /**
     * Plays the start frame sequence once per PK id while the PK is active. It cancels the start,
     * end and end-tail sets and releases the draw sets, which strips the listeners
     * playStartAnimation added until that method runs again, then adds an end listener that hides
     * the frame view and clears its image while leaving the container visible.
     */
    fun playEndAnimation() {
        val pkInfo: MusicPkInfo? = LiveRoomInOneStaticCache.getMusicPkInfo()
        if (pkInfo == null || !LiveRoomInOneStaticCache.isMusicPkActive()) {
            return
        }
        if (!TextUtils.isEmpty(endPkId) && endPkId.startsWith(pkInfo.id.orEmpty(), false)) {
            return
        }
        endPkId = pkInfo.id.orEmpty()
        if (pkContainer == null) {
            bindViews()
            initAnimators()
        }
        resultLayout?.setVisibility(View.GONE)
        updateLayoutSize()
        pkContainer?.setVisibility(View.VISIBLE)
        if (startAnimator != null) {
            startAnimator!!.cancel()
        }
        if (endAnimator != null) {
            endAnimator!!.cancel()
        }
        if (endTailAnimator != null) {
            endTailAnimator!!.cancel()
        }
        releaseAnimator(drawAnimator)
        releaseAnimator(drawTailAnimator)

        if (startAnimator != null) {
            val listener = AnimatorListener()
            listener.setOnAnimationEnd {
                if (isActivityUnavailable) {
                    return@setOnAnimationEnd
                }
                animImage?.setVisibility(View.INVISIBLE)
                pkContainer?.setVisibility(View.VISIBLE)
                // Clearing the image keeps the last frame from reappearing when the view is shown
                // again.
                animImage?.setImageBitmap(null)
            }
            listener.setOnAnimationStart {
                if (isActivityUnavailable) {
                    return@setOnAnimationStart
                }
                pkContainer?.setVisibility(View.VISIBLE)
                animImage?.setVisibility(View.VISIBLE)
            }
            startAnimator!!.addListener(listener)
        }

        startAnimator?.start()

    }

    /**
     * Detaches listeners before cancelling, so the cancel does not run this delegate's end or
     * cancel callbacks; the set object remains and can be started again. Exceptions are swallowed.
     */
    private fun releaseAnimator(set: AnimatorSet?) {
        if (set == null) {
            return
        }
        try {
            set.removeAllListeners()
            if (set.isRunning) {
                set.cancel()
            }
        } catch (ignored: Exception) {
        }

    }

    /**
     * True only while startAnimator runs; the end, draw, tail, result and hide sets are not
     * considered, and before the first bind it is false.
     */
    val isAnimating: Boolean
        get() = if (startAnimator == null) {
            false
        } else startAnimator!!.isRunning
}
