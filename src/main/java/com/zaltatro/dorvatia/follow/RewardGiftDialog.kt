/*
 * Shows a full-screen dialog after a gift reward to a followed streamer, with the streamer's
 * avatar, the gift image and an optional intimacy gain, and offers to enter the live room. `show`
 * builds the dialog once, resets the views, binds the data, then starts a chained animation. When
 * the content fade ends, the gift flies up while the intimacy parts fade in. At the same moment
 * the gift image is loaded as a bitmap to build a speech-bubble tip anchored to the avatar, which
 * dismisses itself after five seconds. Button handlers dismiss the dialog and report click codes
 * to statistics; the "don't remind" toggle is forwarded to `RewardDialogHelper`.
 */
package com.zaltatro.dorvatia.follow

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.category.IntimacyRiseAnimView
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.follow.entity.RewardGiftInfoEntity
import com.zaltatro.dorvatia.follow.helper.RewardDialogHelper
import com.zaltatro.dorvatia.router.FALiveRoomRouter

/**
 * 关注列表打赏礼物结果弹窗
 *
 * 展示主播头像、礼物与亲密度变化，用户可进入直播间或下次再说
 */
class RewardGiftDialog(
    activity: Activity,
    host: LiveRoomHost?
) : DialogMediaDelegate(activity, host) {

    /**
     * Every animator duration below is multiplied by `animMultiple`, which is 1 here. The 500 ms
     * start delay of the intimacy text fade is not multiplied. The three click codes are sent as
     * strings in the "fx_followlist_giftwin_click" event.
     */
    companion object {
        /** 动画时长倍率 */
        private const val animMultiple = 1L

        /** 点击事件统计：进入直播间 */
        private const val CLICK_ENTER_ROOM = 1

        /** 点击事件统计：关闭或下次再说 */
        private const val CLICK_NEXT_TIME = 2

        /** 点击事件统计：勾选不再提醒时关闭 */
        private const val CLICK_NOT_REMIND = 3

    }

    /** 空点击监听器，用于拦截点击事件传递 */
    private object NoOpClickListener : View.OnClickListener {
        /**
         * Set on the content container so a tap inside the card is consumed there. Without it, the
         * tap would reach the root view's listener, which dismisses the dialog.
         */
        override fun onClick(v: View) { /* 消费点击事件，不做任何操作 */ }
    }

    // ==================== 监听器 ====================

    /** 弹窗关闭回调接口 */
    interface DismissCallback {
        /**
         * Invoked from the dialog's dismiss listener, so it fires on every way the dialog closes,
         * including taps on the backdrop and all buttons.
         */
        fun onDismiss2()
    }

    /** 礼物图片加载完成后展示气泡提示的回调 */
    private inner class GiftImageLoadCallback(
        private val giftInfo: RewardGiftInfoEntity,
        private val giftCount: Int,
        private val context: Context,
        private val targetView: View
    ) : ImageLoadCallback<Any>() {

        /**
         * The result is cast directly to `Bitmap`, so this callback expects the loader to deliver
         * a bitmap.
         */
        override fun onResult(data: Any?) {
            val bitmap = data as Bitmap
            showGiftTip(bitmap)
        }

        /**
         * 构建并显示礼物信息气泡提示
         */
        fun showGiftTip(bitmap: Bitmap) {
            // The image loads asynchronously, so the dialog may already be closed when it arrives;
            // in that case no tip is shown.
            if (dialog?.isShowing != true) return
            // The tip text is a fixed lead-in phrase, a 14-sized icon span made from the loaded
            // gift bitmap, the gift name, "×" followed by the count, and a closing invitation
            // phrase, all separated by spaces.
            val sb = SpannableStringBuilder().apply {
                append("收到你的")
                append(" ")
                append(
                    RewardDialogHelper.instance.buildIconSpan(
                        context,
                        BitmapDrawable(context.resources, bitmap),
                        14
                    )
                ).append(" ")
                append(giftInfo.mGiftName)
                append("×").append(giftCount.toString()).append(" ")
                    .append("啦进来看看吧")
            }

            // These pixel offsets are passed straight into `EasyTipsViewV2`; together with the 8
            // dp value and the other arguments, they set how the bubble and its arrow are drawn.
            val xOffset = DisplayUtils.dip2px(context, 6f)
            val positionOffset = DisplayUtils.dip2px(context, 10f)
            val yOffset = DisplayUtils.dip2px(context, 10f)
            val rlContainer = FrameLayout(context)
            val tvTips = EasyTipsViewV2(
                context,
                context.resources.getColor(ResourceIds.ColorIds.tipsBackground),
                2,
                0.45f,
                positionOffset,
                xOffset,
                yOffset,
                DisplayUtils.dip2px(context, 8f)
            ).apply {
                setMaxWidth(DisplayUtils.dip2px(context, 150f))
                setText(sb)
                setTextSize(14f)
                setArrowEnabled(true)
                gravity = Gravity.CENTER
                setTextColor(context.resources.getColor(ResourceIds.ColorIds.tipsText))
            }

            // The bubble is wrapped in a `FrameLayout` with a 10 dp top margin, so the popup's
            // content has that much space above the bubble.
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DisplayUtils.dip2px(context, 10f)
            }

            rlContainer.addView(tvTips, layoutParams)
            // Any previous tip and its pending auto-dismiss are cleared first, so only one bubble
            // exists at a time.
            dismissTips()
            // Focusable and outside-touchable let a tap outside the bubble close it, and no
            // background dim is applied over the dialog.
            tipsPopup = PopupBuilder.create()
                .setContentView(rlContainer)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDimEnable(false)
                .build()
            // Whether the bubble closes by a user tap or by the timer, all pending handler
            // messages are dropped, so a stale auto-dismiss cannot fire later.
            tipsPopup?.setOnDismissListener(PopupWindow.OnDismissListener {
                handler?.removeCallbacksAndMessages(null)
            })
            // The bubble is placed relative to the anchor view, which is the avatar when called
            // from `playShowAnimation`, using a -50 dp and 30 dp offset pair.
            tipsPopup?.showAtAnchorView(
                targetView,
                1,
                0,
                DisplayUtils.dip2px(context, -50f),
                DisplayUtils.dip2px(context, 30f)
            )
            // The enter animation raises the bubble by 5 dp while it fades in, and the five-second
            // timer starts at the same moment.
            playEnterAnimation(tvTips)
            scheduleAutoDismiss()
        }
    }

    // ==================== 动画相关 ====================

    /** 内容区域透明度渐显动画 */
    private var alphaAnimator: ObjectAnimator? = null

    /** 礼物飞入飞出动画 */
    private var giftAnimator: ObjectAnimator? = null

    // ==================== 弹窗与气泡 ====================

    private var tipsPopup: PopupBuilder? = null

    // ==================== 视图控件 ====================

    /** 弹窗视图 */
    private lateinit var contentView: View

    /** 根布局 */
    private lateinit var rootView: View

    /** 主体内容区域 */
    private lateinit var containerView: View

    /** 头像 ImageView */
    private lateinit var headView: ImageView

    /** 关闭按钮 */
    private lateinit var closeView: ImageView

    /** 进入直播间按钮 */
    private lateinit var enterHomeView: TextView

    /** 下次再说按钮 */
    private lateinit var nextTimeView: TextView

    /** 礼物图片 ImageView */
    private lateinit var giftView: ImageView

    /** 亲密度布局容器 */
    private lateinit var intimacyView: View

    /** 亲密度飙升文本 */
    private lateinit var intimacyTxv: TextView

    /** 亲密度动画视图 */
    private lateinit var intimacyAvfr: IntimacyRiseAnimView

    /** 心形图标 */
    private lateinit var intimacyImgHeart: ImageView

    /** 不再提醒布局 */
    private lateinit var notShowLayout: View

    /** 不再提醒复选框图片 */
    private lateinit var notShowImage: ImageView

    /** 不再提醒状态 */
    private var notRemind: Boolean = false

    /** 关闭弹窗回调 */
    var dismissCallback: DismissCallback? = null

    // ==================== 数据 ====================

    private var anchorInfo: CategoryAnchorInfo? = null
    /**
     * Set by `show` and read later by the click handlers and by `showGiftTips`. These values
     * persist after dismissal until the next `show`.
     */
    private var rewardGiftInfo: RewardGiftInfoEntity? = null

    // ==================== 生命周期方法 ====================

    override fun onDestroy2() {}

    /**
     * `intimacyAvfr` is checked first because views exist only after the first valid `show` has
     * created the dialog; calling `hide` before that would throw.
     */
    override fun destroy() {
        super.destroy()
        dismissTips()
        if (::intimacyAvfr.isInitialized) intimacyAvfr.hide()
    }

    override fun getContentView(): View = contentView

    /**
     * 显示打赏礼物弹窗
     *
     * @param info         主播/关注列表条目信息
     * @param giftInfo     打赏礼物信息
     * @param intimacyValue 本次亲密度变化值
     */
    fun show(info: CategoryAnchorInfo, giftInfo: RewardGiftInfoEntity, intimacyValue: Long) {
        // An entry with a non-positive `kugouId` is ignored entirely. No state is stored, no
        // dialog is shown and no statistics are sent.
        if (info.kugouId <= 0) return
        anchorInfo = info
        rewardGiftInfo = giftInfo

        // The views and the dialog are created only on the first show and then reused. This is why
        // the `lateinit` views are safe to touch in the later steps.
        if (dialog == null) {
            initViews()
            dialog = createGravityDialogWithType(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER,
                true,
                false,
                ResourceIds.ResStyle.followRewardResultDialog
            )
        }
        // Re-registered on every show; it only forwards to whatever `dismissCallback` is set at
        // that time.
        dialog?.setOnDismissListener {
            dismissCallback?.onDismiss2()
        }

        // The reset must run before binding and before the animation, because `playShowAnimation`
        // expects the container at alpha 0 and the gift at scale 1.6.
        resetViewState()
        // `resetViewState` has just cleared `notRemind`, so this always shows the unchecked image
        // at the start of each show.
        setNotRemindImage(notRemind)
        bindContent(info, giftInfo, intimacyValue)
        dialog?.show()
        playShowAnimation()

        // Recorded after the dialog is shown, together with a show event carrying the streamer id
        // and the gift key from `RewardDialogHelper`.
        RewardDialogHelper.instance.markShownToday()
        val giftKey = RewardDialogHelper.instance.buildGiftKey(giftInfo)
        StatisticsEvents.onEvent(
            context,
            "fx_followlist_giftwin_show",
            info.kugouId.toString(),
            giftKey
        )
    }

    /**
     * 重置视图状态到初始值
     */
    private fun resetViewState() {
        // Scale 1.6 matches the starting values of `createGiftAnimator`, so the gift does not jump
        // when the animation begins. It stays `GONE` until the animator's start callback makes it
        // visible.
        giftView.scaleX = 1.6f
        giftView.scaleY = 1.6f
        giftView.translationX = 0f
        giftView.translationY = 0f
        giftView.alpha = 1f
        giftView.visibility = View.GONE
        // Content, intimacy text and heart all start transparent and are faded in by
        // `playShowAnimation`.
        containerView.alpha = 0f
        intimacyTxv.alpha = 0f
        intimacyImgHeart.alpha = 0f
        // The checkbox state is per display, so an earlier check does not carry into the next
        // show.
        notRemind = false
    }

    // ==================== 视图初始化 ====================

    fun initViews() {
        // Inflated with a null parent. Sizing comes from the dialog, which is created right after
        // this call with match-parent width and height.
        contentView = LayoutInflater.from(context)
            .inflate(ResourceIds.LayoutRes.followRewardResultDialogLayout, null, false)
        rootView = contentView.findViewById(ResourceIds.IdRes.followRewardResultRoot)
        containerView = contentView.findViewById(ResourceIds.IdRes.followRewardResultContent)

        // A tap on the backdrop closes the dialog. It sends the "not remind" click code only when
        // the box is checked, and otherwise sends nothing.
        rootView.setOnClickListener {
            dialog?.dismiss()
            if (notRemind) {
                StatisticsEvents.onEvent(
                    context,
                    "fx_followlist_giftwin_click",
                    anchorInfo?.kugouId.toString(),
                    CLICK_NOT_REMIND.toString()
                )
            }
        }
        // Consumes taps inside the content area so they do not close the dialog.
        containerView.setOnClickListener(NoOpClickListener)

        headView = contentView.findViewById(ResourceIds.IdRes.followRewardResultHeadIv)
        closeView = contentView.findViewById(ResourceIds.IdRes.followRewardResultClose)
        // Close and "next time" behave identically: each dismisses, reports code 2, and also
        // reports code 3 if "don't remind" is checked.
        closeView.setOnClickListener {
            dialog?.dismiss()
            StatisticsEvents.onEvent(
                context,
                "fx_followlist_giftwin_click",
                anchorInfo?.kugouId.toString(),
                CLICK_NEXT_TIME.toString()
            )
            if (notRemind) {
                StatisticsEvents.onEvent(
                    context,
                    "fx_followlist_giftwin_click",
                    anchorInfo?.kugouId.toString(),
                    CLICK_NOT_REMIND.toString()
                )
            }
        }

        enterHomeView = contentView.findViewById(ResourceIds.IdRes.followRewardResultEnterRoomTv)
        // Dismisses first, then opens the live room from the stored `kugouId` and `roomId` with
        // refer 2103 and the follow-list source. Code 1 is reported even if `anchorInfo` is null.
        enterHomeView.setOnClickListener {
            dialog?.dismiss()
            anchorInfo?.let { info ->
                FALiveRoomRouter.obtain()
                    .setLiveRoomListEntity(LiveRoomEntityFactory.create(info.kugouId, info.roomId.toLong(), "", ""))
                    .setRefer(2103)
                    .setFAKeySource(Source.FX_APP_ME_FOLLOW)
                    .enter(context)
            }
            StatisticsEvents.onEvent(
                context,
                "fx_followlist_giftwin_click",
                anchorInfo?.kugouId.toString(),
                CLICK_ENTER_ROOM.toString()
            )
        }

        nextTimeView = contentView.findViewById(ResourceIds.IdRes.followRewardResultNextTimeTv)
        nextTimeView.setOnClickListener {
            dialog?.dismiss()
            StatisticsEvents.onEvent(
                context,
                "fx_followlist_giftwin_click",
                anchorInfo?.kugouId.toString(),
                CLICK_NEXT_TIME.toString()
            )
            if (notRemind) {
                StatisticsEvents.onEvent(
                    context,
                    "fx_followlist_giftwin_click",
                    anchorInfo?.kugouId.toString(),
                    CLICK_NOT_REMIND.toString()
                )
            }
        }

        giftView = contentView.findViewById(ResourceIds.IdRes.followRewardResultGiftImg)
        intimacyView = contentView.findViewById(ResourceIds.IdRes.followRewardResultIntimacyRaiseLayout)
        intimacyTxv = contentView.findViewById(ResourceIds.IdRes.followRewardResultIntimacySurgeTv)
        intimacyAvfr = contentView.findViewById(ResourceIds.IdRes.followRewardResultIntimacyAnimIv)
        intimacyAvfr.setScaleRange(1f, 0.6f)
        intimacyImgHeart = contentView.findViewById(ResourceIds.IdRes.followRewardResultIntimacyHeartIv)
        notShowLayout = contentView.findViewById(ResourceIds.IdRes.followRewardResultNotRemindLl)
        // Each tap flips the flag, updates the checkbox image and immediately passes the new value
        // to `setNotShowToday`. Unchecking therefore also writes false.
        notShowLayout.setOnClickListener {
            notRemind = !notRemind
            setNotRemindImage(notRemind)
            RewardDialogHelper.instance.setNotShowToday(notRemind)
        }
        notShowImage = contentView.findViewById(ResourceIds.IdRes.followRewardResultNotRemindSelectIv)
        // Starts unchecked. `show` sets the image again from `notRemind` after every reset.
        notShowImage.setImageResource(ResourceIds.DrawableRes.notRemindUnselected)
    }

    /**
     * 设置"不再提醒"复选框图片状态
     */
    private fun setNotRemindImage(checked: Boolean) {
        if (checked) {
            notShowImage.setImageResource(ResourceIds.DrawableRes.notRemindSelected)
        } else {
            notShowImage.setImageResource(ResourceIds.DrawableRes.notRemindUnselected)
        }
    }

    /**
     * 绑定弹窗内容（头像、礼物图、亲密度）
     */
    fun bindContent(
        info: CategoryAnchorInfo,
        giftInfo: RewardGiftInfoEntity,
        intimacyValue: Long
    ) {
        // Loads the avatar without a crossfade. The placeholder color is shown while loading, and
        // the default user logo is used when the URL is missing.
        ImageLoader.with(contentView.context)
            .load(info.getUserLogo())
            .dontAnimate()
            .placeholder(ResourceIds.ColorIds.imagePlaceholder)
            .fallback(ResourceIds.DrawableRes.defaultUserLogo)
            .into(headView)

        // The gift image is requested through `getUserLogoUrl` at "100x100". The tip bubble, by
        // contrast, loads the raw `mGiftImg` URL.
        ImageLoader.with(context)
            .load(ImageUrlHelper.getUserLogoUrl(giftInfo.mGiftImg, "100x100"))
            .placeholder(ResourceIds.ColorIds.imagePlaceholder)
            .fallback(ResourceIds.DrawableRes.defaultGiftImage)
            .into(giftView)

        // Only a positive value shows the intimacy row. For example, 0 or a negative value hides
        // both the row and the rise animation view.
        if (intimacyValue > 0) {
            intimacyView.visibility = View.VISIBLE
            intimacyTxv.text = "飙升" + NumberFormatUtils.formatNumber(intimacyValue.toInt()) + "亲密度"
        } else {
            intimacyView.visibility = View.GONE
            intimacyAvfr.hide()
        }
    }

    // ==================== 动画相关方法 ====================

    /**
     * 播放弹窗显示动画
     */
    private fun playShowAnimation() {
        // The fade animator and its listener are created once and reused. Later calls only restart
        // it, so the listener is never attached twice.
        if (alphaAnimator == null) {
            alphaAnimator = ObjectAnimator.ofFloat(containerView, "alpha", 0f, 1f)
                .setDuration(300 * animMultiple)
            alphaAnimator?.addListener(object : AnimUtils.SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // Runs when the 300 ms content fade ends. The gift flight (1000 ms), the heart
                    // fade (0 to 300 ms) and the text fade (delayed 500 ms, so 500 to 800 ms) then
                    // play in parallel.
                    val animatorSet = AnimatorSet()
                    val giftAnimator = createGiftAnimator()
                    val intimacyAlphaAnimator = ObjectAnimator.ofFloat(intimacyTxv, View.ALPHA, 0f, 1f)
                        .setDuration(300 * animMultiple)
                    intimacyAlphaAnimator.startDelay = 500
                    val heartAlphaAnimator = ObjectAnimator.ofFloat(intimacyImgHeart, View.ALPHA, 0f, 1f)
                        .setDuration(300 * animMultiple)
                    animatorSet.playTogether(giftAnimator, intimacyAlphaAnimator, heartAlphaAnimator)
                    animatorSet.start()
                    // The rise animation and the tip image request start together with the set,
                    // not after it finishes.
                    intimacyAvfr.show()
                    showGiftTips(headView, context)
                }
            })
        }
        alphaAnimator?.start()
    }

    /**
     * 创建礼物飞入飞出动画
     */
    private fun createGiftAnimator(): ObjectAnimator {
        // The animator is built once and cached. The visibility listener below is therefore
        // attached only one time.
        if (giftAnimator != null) return giftAnimator!!

        val translationYHolder = PropertyValuesHolder.ofFloat(
            View.TRANSLATION_Y,
            0f,
            DisplayUtils.dip2px(context, -275f).toFloat()
        )
        val scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.6f, 1f)
        val scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.6f, 1f)
        // Alpha stays at 1 for the first 30% of the flight (300 ms at multiplier 1) and then fades
        // to 0 by the end. Meanwhile the gift rises 275 dp and shrinks from 1.6 to 1.
        val keyframe0 = Keyframe.ofFloat(0f, 1f)
        val keyframe1 = Keyframe.ofFloat(0.3f, 1f)
        val keyframe2 = Keyframe.ofFloat(1f, 0f)
        val alphaHolder = PropertyValuesHolder.ofKeyframe(View.ALPHA, keyframe0, keyframe1, keyframe2)
        giftAnimator = ObjectAnimator.ofPropertyValuesHolder(
            giftView,
            translationYHolder,
            scaleXHolder,
            scaleYHolder,
            alphaHolder
        )
        giftAnimator!!.setDuration(1000 * animMultiple)
        // The gift is visible only while it flies; it is hidden again when the flight ends.
        giftAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                giftView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                giftView.visibility = View.GONE
            }
        })
        return giftAnimator!!
    }

    // ==================== 气泡提示相关方法 ====================

    /** 延迟消息处理 */
    private var handler: Handler? = null

    /**
     * 播放气泡入场动画
     */
    private fun playEnterAnimation(tvTips: View?) {
        // A null view is ignored. The bubble rises 5 dp, measured against its own context's
        // density, while fading in over 300 ms.
        tvTips?.let {
            val pvhTranslation = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y,
                0f,
                -DisplayUtils.dip2px(it.context, 5f).toFloat()
            )
            val pvhAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
            ObjectAnimator.ofPropertyValuesHolder(it, pvhTranslation, pvhAlpha)
                .setDuration(300 * animMultiple)
                .start()
        }
    }

    /**
     * 展示礼物信息气泡提示
     *
     * @param view    气泡锚点视图（通常是头像）
     * @param context 上下文
     */
    fun showGiftTips(view: View, context: Context?) {
        // No tip is requested without a context, without stored gift info, or when the gift count
        // is 0 or less.
        context ?: return
        val giftInfo = rewardGiftInfo ?: return
        val giftImg = giftInfo.mGiftImg
        val giftCount = giftInfo.mGiftCount
        if (giftCount > 0) {
            // The load is tied to the activity and delivers its result to `GiftImageLoadCallback`.
            // That callback builds and shows the bubble over `view`.
            ImageLoader.with(activity)
                .load(giftImg)
                .listener(GiftImageLoadCallback(giftInfo, giftCount, context, view))
                .submitDirect()
        }
    }

    /**
     * 消失气泡并清理定时器
     */
    fun dismissTips() {
        // Removes the pending auto-dismiss before closing the popup; the popup's own dismiss
        // listener clears the handler again.
        handler?.removeCallbacksAndMessages(null)
        tipsPopup?.dismiss()
    }

    /**
     * 安排气泡自动消失（5秒）
     */
    private fun scheduleAutoDismiss() {
        // The handler is created lazily on the thread that first shows a tip, using that thread's
        // looper. It is reused afterwards.
        if (handler == null) handler = Handler()
        // After 5000 ms the popup is dismissed, which also clears the handler through the popup's
        // dismiss listener.
        handler?.postDelayed({
            tipsPopup?.dismiss()
        }, 5000)
    }
}
