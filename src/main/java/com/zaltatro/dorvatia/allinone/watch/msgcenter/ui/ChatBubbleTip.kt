/*
 * Shows a tip bar that slides down over the chat screen with the chat partner's avatar and a
 * button that opens the follow flow, then slides itself away. The host drives it through setState.
 * State 3 plays the 300 ms entry animation and arms a main-thread timer, while 2, 4 or the timer
 * firing run the 200 ms exit animation. bindView must run before showBubble, since the avatar view
 * is dereferenced there. destroy clears the timer so no hide runs after teardown. Visibility is
 * changed only from animator callbacks, and each callback is skipped once the host is invalid.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.common.skinpro.color.SkinColorManager
import com.zaltatro.common.skinpro.entity.SkinColorType
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator

/**
 * IM 聊天提示条：带对方头像的进出动画，并提供关注入口。
 */
class ChatBubbleTip(activity: Activity, chatHost: ChatHost) :
    BaseChatPresenter(activity, chatHost), View.OnClickListener {

    /**
     * Both stay null until bindView looks them up; showBubble force-unwraps avatarView, so it must
     * not run before binding.
     */
    private var avatarView: ImageView? = null
    private var chatButton: TextView? = null

    /**
     * Last value passed to setState; because it starts at 1, any first call with a value other
     * than 1 counts as a change.
     */
    private var state: Int = 1
    /** Where the chat target came from, as the host reports it. */
    private var userFrom: Int = 0
    /**
     * Created on first use and bound to the main looper, so the delayed hide runs on the UI
     * thread, where the views may be touched.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * A single shared instance, so removeCallbacks can cancel exactly the hide that showBubble
     * posted earlier.
     */
    private val removeRunnable: Runnable by lazy { Runnable { hideBubble() } }

    override fun bindView(view: View) {
        super.bindView(view)
        avatarView = view.findViewById(ResourceIds.IdRes.fx_chat_tip_avatar_iv)
        chatButton = view.findViewById(ResourceIds.IdRes.fx_chat_tip_follow_tv)
        chatButton?.setOnClickListener(this)

        // Styling applies only to entry sources that ChatNavigator accepts; for any other source
        // the button keeps its layout styling.
        if (chatHost != null && ChatNavigator.isSupportedEntry(chatHost!!.jumpSource)) {
            // -1 is opaque white as an Android ARGB int. It is kept only when IM chat is disabled
            // and test mode is off; every other case uses the follow text color.
            var textColor = -1
            if (!ChatFactoryProvider.getFactory().isImChatEnabled()) {
                if (ChatFactoryProvider.getFactory().isTestMode()) {
                    textColor = ContextCompat.getColor(activity, ResourceIds.ColorIds.fx_chat_tip_follow_text_color)
                }
            } else {
                textColor = ContextCompat.getColor(activity, ResourceIds.ColorIds.fx_chat_tip_follow_text_color)
            }
            chatButton?.setTextColor(textColor)
            // Rounded background with 10 dp corners, filled with the current skin's common widget
            // color.
            val drawable = DrawableBuilder()
                .setCornerRadius(DisplayUtils.dip2px(activity, 10f).toFloat())
                .setColor(SkinColorManager.getInstance().getColor4(SkinColorType.COMMON_WIDGET))
                .build()
            chatButton?.setBackground(drawable)
        }
    }

    override fun destroy() {
        super.destroy()
        // Drops the pending auto-hide so that removeRunnable cannot animate the view after the
        // presenter is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    fun setUserFrom(userFrom: Int) {
        this.userFrom = userFrom
    }

    // 状态 3 展示提示，2 或 4 收起提示
    fun setState(state: Int) {
        // Repeating the current state does nothing, so a second 3 neither reloads the avatar nor
        // restarts the timer. Other values such as 1 are stored but trigger nothing.
        if (this.state != state) {
            this.state = state
            if (state == 3) {
                showBubble()
            } else if (state == 2 || state == 4) {
                // Hides at once instead of waiting for the timer; scheduleHide also cancels the
                // pending auto-hide.
                scheduleHide()
            }
        }
    }

    fun showBubble() {
        // Does nothing without a host; the avatar URL comes from the host's logo lookup for the
        // target id.
        chatHost?.let { host ->
            val avatarUrl = host.getUserLogo(host.targetKugouId)
            ImageLoader.with2(avatarView!!.context)
                .load(avatarUrl)
                .placeholder(ResourceIds.DrawableRes.fx_default_avatar)
                .dontAnimate()
                .into(avatarView)
            // Slides view down from 52 dp above its place while fading from 0.5 to 1.
            val animator = ObjectAnimator.ofFloat(
                view,
                View.TRANSLATION_Y,
                -DisplayUtils.dip2px(activity, 52f).toFloat(),
                0.0f
            )
            val alphaAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 0.5f, 1.0f)

            // Both animators share the 300 ms duration set on the AnimatorSet, so the slide and
            // the fade finish together.
            val animatorSet = AnimatorSet()
            animatorSet.setDuration(300L)
            animatorSet.playTogether(animator, alphaAnim)
            animatorSet.addListener(object : AnimUtils.SimpleAnimatorListener() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    // Skipped when the host is no longer valid; otherwise the view becomes visible
                    // only as the animation starts, already offset and at half alpha.
                    if (isHostInvalid()) return
                    view?.visibility = View.VISIBLE
                }
            })
            animatorSet.start()
            // Re-arms the auto-hide after cancelling any earlier posting. 3300 ms leaves the tip
            // fully shown for about 3000 ms after the 300 ms entry.
            handler.removeCallbacks(removeRunnable)
            handler.postDelayed(removeRunnable, 3300)
        }
    }

    private fun scheduleHide() {
        // Cancels the timed hide so that it cannot start a second exit after this immediate one.
        handler.removeCallbacks(removeRunnable)
        hideBubble()
    }

    private fun hideBubble() {
        if (isHostInvalid()) return
        view?.apply {
            // Only a visible view animates out; a tip that is already GONE or was never shown is
            // left as it is, so repeated hides do nothing.
            if (visibility == View.VISIBLE) {
                val anim = ObjectAnimator.ofFloat(
                    this, View.TRANSLATION_Y,
                    0.0f, -DisplayUtils.dip2px(activity, 52f).toFloat()
                )
                val alphaAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0f)

                val animatorSet = AnimatorSet()
                // A 200 ms exit, shorter than the 300 ms entry: the view slides back up 52 dp
                // while fading to 0, and is set GONE when the animation ends.
                animatorSet.setDuration(200L)
                animatorSet.playTogether(anim, alphaAnim)
                animatorSet.addListener(object : AnimUtils.SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        if (isHostInvalid()) return
                        view?.visibility = View.GONE
                    }
                })
                animatorSet.start()
            }
        }

    }

    override fun onClick(v: View?) {
        // Only the follow button is registered with this listener in bindView, but the id is still
        // checked before acting.
        if (v == null) return
        if (v.id == ResourceIds.IdRes.fx_chat_tip_follow_tv) {
            openFollowDialog()
        }
    }

    /**
     * 弹出关注弹窗
     */
    private fun openFollowDialog() {
        // A missing host or a non-positive id means no follow flow is started.
        val targetId: Long = chatHost?.targetUserId ?: 0L
        if (targetId > 0L) {

            val param = FollowParam()
            // The source tag and BI extras travel with the follow request; the P3 extend is built
            // empty here.
            param.source = "im_chat_c2c_btn"
            param.roomRecomJson = FollowBiHelper.getRoomRecomJson()
            param.biP3 = FollowBiHelper.buildBiP3(FollowParamP3Extend())
            // 此场景不自动触发关注
            param.setAutoFollow(false)
            param.setFxFollowBiP3Entity(FxFollowBiP3Entity(targetId))

            FollowHelper.follow(activity, targetId, false, param)
        }
    }

    companion object
}
