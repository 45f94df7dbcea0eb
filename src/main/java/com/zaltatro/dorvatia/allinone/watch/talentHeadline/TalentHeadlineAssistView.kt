/*
 * Shows a promotion prompt for the talent-headline ranking in one of two modes, chosen by the sign
 * of FAConstant.getLiveRoomTalentHeadlineShowInteractBar(): a positive value sends a
 * "TalentHeadlineLikeGuide" notice through SocketManager, a negative value shows an inflated
 * assistance bar with a looping animation, and zero shows neither. updateStatus is the entry point
 * for each status update. onGuideEvent and onNoticeKey report back on the notice's visibility and
 * close. Both modes share the "key_assistance_close_time" preference, which canShow reads to
 * suppress the prompt for mHideInterval minutes. The bar hides after a delay on the main-thread
 * Handler, when clicked, or through dismiss.
 */
package com.zaltatro.dorvatia.allinone.watch.talentHeadline

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewTipShowEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.zone.StarTagSpecialZoneDelegate2
import com.zaltatro.dorvatia.allinone.watch.talentHeadline.entity.TalentHeadlineStatus
import com.zaltatro.dorvatia.mobilelive.viewer.event.CommonNoticeSocketEntity
import kotlin.math.min
import kotlin.text.contains
import org.json.JSONObject

/**
 * With a null rootView every view field stays null, so the view calls become no-ops while the
 * socket-notice mode still works.
 */
class TalentHeadlineAssistView(private val mContext: Context, rootView: View?) : View.OnClickListener {
    /**
     * Config value is multiplied by 1000 to get milliseconds, so it is read as seconds; lazy, so
     * it is read on first use and then fixed for this instance.
     */
    private val mHideDelayTime: Long by lazy { FAConstant.getLiveRoomTalentHeadlineShowInterval() * 1000L }
    /**
     * Read as minutes: canShow multiplies it by 60 000 and the toast says minutes; a value of 0 or
     * less turns off both the cooldown check and the toast.
     */
    private val mHideInterval: Long by lazy {
        FAConstant.getLiveRoomTalentHeadlineCloseIntervalV2()
    }
    /**
     * The two mode flags cannot both be true, because they test opposite signs of the same config
     * value.
     */
    private val mInteractBarEnable: Boolean by lazy {
        FAConstant.getLiveRoomTalentHeadlineShowInteractBar() > 0
    }
    private val mAssistanceBarEnable: Boolean by lazy {
        FAConstant.getLiveRoomTalentHeadlineShowInteractBar() < 0
    }

    /**
     * The hide task is posted to the main looper, so hideAssistance touches the views on the UI
     * thread even when the delay is scheduled elsewhere.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private val mHideTask: Runnable = Runnable {
        hideAssistance(true)
    }
    private var assistanceView: View?
    private var assistanceBg: View?
    private var imgView: ImageView? = null
    private var avatarView: ImageView? = null
    private var circleView1: ImageView? = null
    private var circleView2: ImageView? = null
    private var actionView: View? = null
    private var animatorSet: AnimatorSet? = null
    /**
     * Cleared by startAnimation and set by hideAssistance; the animation's end listener restarts
     * the set only while this is false.
     */
    @Volatile
    private var hidden = false
    /**
     * Mirrors whether the socket-driven guide notice is on screen, as reported by onGuideEvent; it
     * blocks duplicate notices and gates onNoticeKey.
     */
    @Volatile
    private var guideVisible = false

    init {
        val stub: ViewStub? = rootView?.findViewById(AppResources.ResourceIds.IdRes.fa_talent_headline_assistance_stub)
        // Once a ViewStub has been inflated it leaves the hierarchy, so a second lookup finds no
        // stub and falls back to the already-inflated layout by its id.
        assistanceView = stub?.inflate() ?: rootView?.findViewById(AppResources.ResourceIds.IdRes.fa_talent_headline_assistance_layout)
        assistanceView?.run {
            // A skin drawable replaces the background only when one exists; otherwise the layout's
            // own background stays.
            val drawable = SkinResourceManager.getInstance(mContext)
                .getDrawable("fa_talent_headline_assistance_fake")
            drawable?.let {
                ViewBackgroundHelper.setBackground(this, it)
            }
            setOnClickListener(this@TalentHeadlineAssistView)
            // Starts hidden; updateStatus makes it visible only after canShow passes.
            visibility = View.GONE
        }
        assistanceBg = assistanceView?.findViewById(AppResources.ResourceIds.IdRes.fa_talent_headline_assistance_bg)
        assistanceBg?.also {
            // Setting a listener, even null, makes the view clickable, so taps on the background
            // are consumed and do not reach the outer layout's listener, which would hide the bar.
            it.setOnClickListener(null)
            SkinResourceManager.getInstance(it.context)
                .getDrawable("fa_talent_headline_assistance_bg")?.also { drawable ->
                    ViewBackgroundHelper.setBackground(it, drawable)
                } ?: run {
                // Used when the skin has no "fa_talent_headline_assistance_bg" drawable: the
                // packaged drawable resource, resolved with the view's theme.
                ViewBackgroundHelper.setBackground(
                    it,
                    ResourcesCompat.getDrawable(
                        it.context.resources,
                        AppResources.ResourceIds.DrawableRes.fa_talent_headline_assistance_bg,
                        it.context.theme
                    )
                )
            }
        }
        avatarView = assistanceView?.findViewById(AppResources.ResourceIds.IdRes.fa_talent_headline_assistance_avatar)
        circleView1 = assistanceView?.findViewById(AppResources.ResourceIds.IdRes.fa_talent_headline_assistance_circle1)
        circleView2 = assistanceView?.findViewById(AppResources.ResourceIds.IdRes.fa_talent_headline_assistance_circle2)
        actionView = assistanceView?.findViewById<View>(AppResources.ResourceIds.IdRes.fa_talent_headline_assistance_close)?.apply {
            setOnClickListener(this@TalentHeadlineAssistView)
        }
    }

    /**
     * Called with the key of a notice; in interact mode, while the guide is visible, a key
     * containing the guide type sent by sendGuideNotice is treated as a close, giving the toast
     * and the close statistic.
     */
    fun onNoticeKey(key: String?) {
        if (mInteractBarEnable && guideVisible) {
            if (!key.isNullOrEmpty() && key.contains("TalentHeadlineLikeGuide")) {
                reportCloseClick()
            }
        }
    }

    /**
     * Tracks the guide's visibility from tip events whose text contains the notice type. When the
     * guide appears, the close-time preference is written, so in this mode the canShow cooldown
     * counts from when the guide was shown.
     */
    fun onGuideEvent(event: ViewTipShowEvent) {
        if (mInteractBarEnable) {
            if (event.text.contains("TalentHeadlineLikeGuide")) {
                guideVisible = event.visible
                if (event.visible) {
                    reportGuideShow()
                    SpUtils.put(mContext, "key_assistance_close_time", System.currentTimeMillis())
                }
            }
        }
    }

    /**
     * Interact mode hands off to sendGuideNotice and returns. With neither mode enabled nothing
     * happens. In assistance mode a bar that is already visible is left alone, so repeated updates
     * do not restart its animation or hide timer.
     */
    fun updateStatus(status: TalentHeadlineStatus) {
        if (mInteractBarEnable) {
            sendGuideNotice(status)
            return
        } else if (!mAssistanceBarEnable) {
            return
        }
        if (assistanceView?.visibility == View.VISIBLE) {
            return // 引导条已经显示
        }
        if (!canShow()) {
            return
        }
        assistanceView?.visibility = View.VISIBLE
        // Loads the image from getLuckyGiftTitleBg at 85x85 into the avatar view.
        avatarView?.also {
            ImageLoader.with2(it.context)
                .buildRequest(
                    ImageUrlHelper.sizedUrl(
                        ImageUrlUtils.fullUrl(LiveRoomInOneStaticCache.getLuckyGiftTitleBg()),
                        "85x85"
                    )
                ).build().into(it)
        }
        startAnimation()
        // 延时后隐藏
        mHandler.removeCallbacks(mHideTask)
        val current = System.currentTimeMillis()
        // 防止超过榜单结束时间
        val delay = min(mHideDelayTime, status.roundEnd * 1000 - current)
        mHandler.postDelayed(mHideTask, delay)

        reportGuideShow()
    }

    private fun reportGuideShow() {
        val json = JSONObject().also {
            it.put("kid", LiveRoomInOneStaticCache.getKugouId2())
        }
        val encoded = StringUtils2.encode(json.toString())
        StatisticsEvents.onEvent(mContext, "fx_talentheadline_like_guide_show", encoded)
    }

    /**
     * Skips when the guide is already on screen or canShow fails, then builds a notice whose
     * content carries the current place and a 200x200 background image.
     */
    private fun sendGuideNotice(status: TalentHeadlineStatus) {
        if (guideVisible) {
            return
        }
        if (!canShow()) {
            return
        }

        val bgUrl = ImageUrlHelper.sizedUrl(
            ImageUrlUtils.fullUrl(LiveRoomInOneStaticCache.getLuckyGiftTitleBg()),
            "200x200"
        )

        val content2 = CommonNoticeSocketEntity.Content.Content("快帮我点赞助力吧！", 0, "", bgUrl, "", "才艺头条争夺中，当前排名第${status.place}")

        val now = System.currentTimeMillis()

        val maxDuration = FAConstant.getLiveRoomNewSuspendWidgetShowDuration() * 1000L

        // The result is in whole seconds. Example: a 15 s maximum with 7800 ms left in the round
        // gives min(15000, 7800) / 1000 = 7; with 600 ms left it gives 0, and no notice is sent.
        val duration = minOf(maxDuration, status.roundEnd * 1000L - now) / 1000L
        if (duration <= 0) {
            return
        }

        val noticeSocketEntity = CommonNoticeSocketEntity()
        // The type string "TalentHeadlineLikeGuide" is the same key onGuideEvent and onNoticeKey
        // match, which links this notice to guideVisible.
        val content = CommonNoticeSocketEntity.Content(1, 1, -100, duration.toInt(), "TalentHeadlineLikeGuide", content2)
        content.forceShow = true
        content.insertTop = true

        // customDuration marks the duration computed above, in seconds, for the notice.
        content.customDuration = true
        noticeSocketEntity.content = content

        val json = JsonUtils.toJson(noticeSocketEntity)
        val message = SocketMessage(306501, json)
        message.roomId = LiveRoomInOneStaticCache.getRoomId3()
        SocketManager.send(message.roomId, message)
    }

    /**
     * hidden is set before the animator is stopped. The listeners are removed before cancel and
     * end, so onAnimationEnd cannot restart the set. Passing false, as dismiss does, hides without
     * writing the close time.
     */
    private fun hideAssistance(reportAndSave: Boolean) {
        hidden = true
        animatorSet?.also {
            it.removeAllListeners()
            it.cancel()
            it.end()
        }
        if (assistanceView?.visibility != View.GONE) {
            assistanceView?.visibility = View.GONE
        }
        if (reportAndSave && mAssistanceBarEnable) {
            // 引导条关闭
            // 记录关闭时间
            SpUtils.put(mContext, "key_assistance_close_time", System.currentTimeMillis())
        }
    }

    /**
     * The set is built only on the first call and reused after that. Each call clears hidden and
     * starts the set again.
     */
    private fun startAnimation() {
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
            // Negative dp offsets move the image left by 12 dp and up by 18 dp during the enter
            // phase.
            val distanceX = -DisplayUtils.dp2px(mContext, 12f)
            val distanceY = -DisplayUtils.dp2px(mContext, 18f)
            var imgEnterX = ObjectAnimator.ofFloat(imgView, "translationX", 0f, distanceX.toFloat())
            var imgEnterY = ObjectAnimator.ofFloat(imgView, "translationY", 0f, distanceY.toFloat())
            var imgEnterAlpha = ObjectAnimator.ofFloat(imgView, "alpha", 0f, 1f)
            var imgRightRotation: ObjectAnimator = ObjectAnimator.ofFloat(imgView, "rotation", 0f, 20f)
            // The timeline at 24 frames per second: a 500 ms enter (move, fade in, tilt to 20°),
            // three 83 ms swings, then a 500 ms exit, about 1.25 s in total.
            setAnimatorsDuration(12, imgEnterX, imgEnterY, imgEnterAlpha, imgRightRotation)

            val imgLeftRotation = ObjectAnimator.ofFloat(imgView, "rotation", 20f, 0f)
            val imgRightRotation2 = ObjectAnimator.ofFloat(imgView, "rotation", 0f, 20f)
            val imgLeftRotation2 = ObjectAnimator.ofFloat(imgView, "rotation", 20f, 0f)
            setAnimatorsDuration(2, imgLeftRotation, imgRightRotation2, imgLeftRotation2)

            val imgExitX = ObjectAnimator.ofFloat(imgView, "translationX", distanceX.toFloat(), 0f)
            val imgExitY = ObjectAnimator.ofFloat(imgView, "translationY", distanceY.toFloat(), 0f)
            val imgExitAlpha = ObjectAnimator.ofFloat(imgView, "alpha", 1f, 0f)
            setAnimatorsDuration(12, imgExitX, imgExitY, imgExitAlpha)

            animatorSet?.playTogether(imgEnterX, imgEnterY, imgEnterAlpha, imgRightRotation)
            animatorSet?.play(imgLeftRotation)?.after(imgRightRotation)
            animatorSet?.play(imgRightRotation2)?.after(imgLeftRotation)
            animatorSet?.play(imgLeftRotation2)?.after(imgRightRotation2)
            animatorSet?.play(imgExitX)?.with(imgExitY)?.with(imgExitAlpha)?.after(imgLeftRotation2)

            val circleAlpha = ObjectAnimator.ofFloat(circleView1, "alpha", 0.3f, 0f)
            val circleScaleX = ObjectAnimator.ofFloat(circleView1, "scaleX", 1f, 2f)
            val circleScaleY = ObjectAnimator.ofFloat(circleView1, "scaleY", 1f, 2f)
            val circleAlpha2 = ObjectAnimator.ofFloat(circleView2, "alpha", 0.3f, 0f)
            val circleScaleX2 = ObjectAnimator.ofFloat(circleView2, "scaleX", 1f, 2f)
            val circleScaleY2 = ObjectAnimator.ofFloat(circleView2, "scaleY", 1f, 2f)
            setAnimatorsDuration(6, circleAlpha, circleScaleX, circleScaleY, circleAlpha2, circleScaleX2, circleScaleY2)
            // The first ring pulse (250 ms, alpha 0.3 to 0, scale 1 to 2) starts after the first
            // back swing, at about 583 ms. The second starts after the last swing, at about 749
            // ms, and overlaps the exit.
            animatorSet?.play(circleAlpha)?.with(circleScaleX)?.with(circleScaleY)?.after(imgLeftRotation)
            animatorSet?.play(circleAlpha2)?.with(circleScaleX2)?.with(circleScaleY2)?.after(imgLeftRotation2)

            animatorSet?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // Rings start invisible on every run, so they show only during their pulse.
                    circleView1?.alpha = 0f
                    circleView2?.alpha = 0f
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // 动画结束 重头开始
                    if (!hidden) {
                        // Restarting from the end listener makes the sequence loop until
                        // hideAssistance sets hidden.
                        animatorSet?.start()
                    }
                }
            })
        }
        hidden = false
        animatorSet?.start()
    }

    // duration 为帧数，按每秒 24 帧换算成毫秒
    private fun setAnimatorsDuration(duration: Int, vararg animators: Animator) {
        val animatorList = animators.toList()
        if (animatorList.isEmpty()) {
            return
        }
        animatorList.forEach {
            // Frames × 41.67 ms, truncated: 12 gives 500 ms, 6 gives 250 ms, 2 gives 83 ms.
            it.setDuration((duration * (1000 / 24f)).toLong())
        }
    }

    /**
     * 销毁
     */
    fun dismiss() {
        // Cancels any pending auto-hide, then hides without recording a close time, so dismissing
        // does not start the cooldown.
        mHandler.removeCallbacks(mHideTask)
        hideAssistance(false)
    }

    override fun onClick(v: View?) {
        // The close button hides the bar, records the time and reports a close; a tap elsewhere on
        // the bar hides it and records the time but sends no toast or statistic.
        when (v?.id) {
            AppResources.ResourceIds.IdRes.fa_talent_headline_assistance_close -> {
                // 引导条关闭
                hideAssistance(true)

                reportCloseClick()
            }
            AppResources.ResourceIds.IdRes.fa_talent_headline_assistance_layout -> {
                hideAssistance(true)
            }
        }
    }

    private fun reportCloseClick() {
        // The toast tells the user how many minutes the prompt stays suppressed, and appears only
        // when a cooldown is configured.
        if (mHideInterval > 0) {
            FxToast.show(mContext, "关闭后${mHideInterval}分钟内不再显示")
        }
        val json = JSONObject().also {
            it.put("kid", LiveRoomInOneStaticCache.getKugouId2())
        }
        val encoded = StringUtils2.encode(json.toString())
        StatisticsEvents.onEvent(mContext, "fx_talentheadline_like_guide_close_click", encoded)
    }

    /**
     * Returns false inside the cooldown window. Example: with 30 minutes (1 800 000 ms) and the
     * last close 10 minutes ago (600 000 ms), the prompt is blocked. The default 0L makes a
     * never-written preference pass. Past the cooldown, the float-tag flag and the special-zone
     * room mode decide.
     */
    private fun canShow(): Boolean {
        if (mHideInterval > 0) {
            // 检查上次关闭时间
            val get = SpUtils.get(mContext, "key_assistance_close_time", 0L)
            // The type check skips the cooldown when the stored value is not a Long.
            if (get is Long) {
                val last = System.currentTimeMillis() - get
                val rangeMillis = mHideInterval * 60 * 1000L
                if (last < rangeMillis) {
                    // 在间隔内了
                    return false
                }
            }
        }

        return FAConstant.isFloatTagShown() && !StarTagSpecialZoneDelegate2.isSpecialRoomMode()
    }

    companion object {

    }


}
