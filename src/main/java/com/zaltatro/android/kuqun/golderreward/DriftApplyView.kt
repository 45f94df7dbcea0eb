/*
 * Shows applicants for a reward task inside a parent FrameLayout: a spinning background ring, then
 * each new applicant's avatar animated in and out one at a time in the centre, and finally up to
 * three stacked avatars once the applicant count reaches the configured maximum. updateApplyUsers
 * stores the avatar URLs, keeps the ring spinning and starts the per-avatar sequence. The end
 * listener of that sequence advances currentIndex through avatarUrls, restarting the same
 * AnimatorSet for each remaining URL, then hands off to bindAvatars. avatarUrls, currentIndex and
 * maxShowCount are shared between the public calls and that listener. All child sizes are derived
 * from parentView.layoutParams width and height, which are used as pixel values.
 */
package com.zaltatro.android.kuqun.golderreward

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.gift.GiftAnimations
import com.zaltatro.android.kuqun.golderreward.bean.RewardTaskInfo
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader

/**
 * Adds its two child views to parentView on construction, so each instance adds its own ring and
 * avatar container to that parent.
 */
class DriftApplyView(private val parentView: FrameLayout) {
    private val context: Context = parentView.context
    private val rotateImageView: ImageView = ImageView(context)
    private val avatarContainer: FrameLayout = FrameLayout(context)
    /**
     * Filled once by createAvatarViews, each view inserted at index 0, so index 0 is the left
     * slot, 1 the right slot and 2 the top-centre slot.
     */
    private val avatarViews: MutableList<ImageView> = mutableListOf()
    /**
     * Created lazily by ensureCenterView; shows the avatar currently playing the entrance
     * sequence.
     */
    private var centerAvatarView: ImageView? = null

    /**
     * Replaced wholesale whenever the user list grows; the sequence listener reads its size at
     * each step.
     */
    private val avatarUrls = mutableListOf<String?>()
    /**
     * Threshold for bindAvatars and cap on how many stacked views get filled.
     */
    private var maxShowCount = 0
    /**
     * Index into avatarUrls of the avatar currently shown in the centre.
     */
    private var currentIndex = 0

    private var rotateAnimator: ObjectAnimator? = null
    private var sequenceAnimator: AnimatorSet? = null

    init {
        rotateImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        rotateImageView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        avatarContainer.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Added before avatarContainer so the ring draws beneath the avatars.
        parentView.addView(rotateImageView)
        parentView.addView(avatarContainer)
    }

    /**
     * Only growth of the list starts an animation. Example: 2 URLs stored, 3 users arrive, so only
     * users[2] is animated; then the listener calls bindAvatars. From 0 to 3 users, indexes 0, 1
     * and 2 play in turn. A same-size or smaller non-empty list only updates maxShowCount.
     */
    fun updateApplyUsers(users: List<RewardTaskInfo.ApplyUserInfo>?, maxCount: Int) {
        val oldSize = avatarUrls.size
        val newSize = users?.size ?: 0
        maxShowCount = maxCount
        // Restarts the ring if cancelAnimation or bindAvatars stopped it.
        if (rotateAnimator?.isStarted != true) {
            startRotateAnimation()
        }
        // An empty or null list hides the avatars and cancels the sequence, but the ring keeps
        // spinning.
        if (users.isNullOrEmpty()) {
            currentIndex = 0
            avatarUrls.clear()
            avatarContainer.visibility = View.GONE
            cancelSequence()
        } else if (newSize > oldSize) { //有新用户加入，播放动画
            avatarUrls.clear()
            for (user in users) {
                avatarUrls.add(user.userLogo)
            }
            ensureCenterView()
            // Hides any stacked avatars from an earlier bindAvatars so only the centre view shows
            // during the entrance.
            avatarViews.forEach { it.visibility = View.GONE }

            avatarContainer.visibility = View.VISIBLE
            // While a sequence is running only the URLs are refreshed; the running listener picks
            // up the new entries as it advances.
            if (sequenceAnimator?.isStarted != true) {
                centerAvatarView?.let {
                    // Starts at the first newcomer, falling back to 0 if that index is out of
                    // range.
                    currentIndex = oldSize
                    if (currentIndex >= users.size) {
                        currentIndex = 0
                    }
                    loadAvatar(it, users[currentIndex].userLogo)
                }
                playAvatarAnimation()
            }
        }
    }

    /**
     * The animator is built once and reused: one full turn per 1500 ms, linear, repeating
     * indefinitely.
     */
    fun startRotateAnimation() {
        rotateImageView.visibility = View.VISIBLE
        // Only sets the default ring image when none is set, so an image set elsewhere is kept.
        if (rotateImageView.drawable == null) {
            rotateImageView.setImageResource(KuqunResources.drawable.drift_apply_rotate_bg)
        }
        val duration = 1500L
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 0f, 360f).apply {
                interpolator = LinearInterpolator()
                setDuration(duration)
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.RESTART
            }
        }
        rotateAnimator?.start()
    }

    /**
     * 用户头像入场动画(缩放@1.1，渐显@1
     * -> 缩放@1，渐显@1 -> 缩放@1.1，渐显@1
     */
    private fun playAvatarAnimation() {
        // One pass lasts 4220 ms: 400 ms enter, 200 ms scale down, a 3000 ms hold before a 200 ms
        // scale up, 400 ms leave, then a 20 ms final step. The set is built once and restarted for
        // every avatar.
        avatarContainer.visibility = View.VISIBLE
        val duration = 200L
        if (sequenceAnimator == null) {
            val enterAnimator = GiftAnimations.scaleAndAlpha(
                avatarContainer,
                duration * 2,
                0f, 1.1f,
                0f, 1f
            )
            val scaleDownAnimator = GiftAnimations.scaleView(avatarContainer, duration, 1.1f, 1f)
            val scaleUpAnimator = GiftAnimations.scaleView(avatarContainer, duration, 1f, 1.1f).apply {
                startDelay = 3000L
            }
            val leaveAnimator = GiftAnimations.scaleAndAlpha(
                avatarContainer,
                duration * 2,
                1.1f, 0f,
                1f, 0f
            ).apply {
                addListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        //  头像出场完成后，隐藏头像容器
                        avatarContainer.visibility = View.GONE
                    }
                })
            }
            // Runs after leaveAnimator's listener has hidden the container, so its 20 ms change is
            // not seen on screen.
            val emptyAnimator = GiftAnimations.scaleAndAlpha(
                avatarContainer,
                20L,
                0f, 1f,
                0f, 1f
            )
            sequenceAnimator = AnimatorSet().apply {
                // The set-level interpolator is applied to every child animation.
                interpolator = LinearInterpolator() // 线性匀速
                playSequentially(
                    enterAnimator,
                    scaleDownAnimator,
                    scaleUpAnimator,
                    leaveAnimator,
                    emptyAnimator,
                )
                addListener(object : AnimatorListenerAdapter() {
                    // cancel() reaches onAnimationEnd as well; this flag stops the end handler
                    // from chaining. It is reset on each start because the listener object is
                    // reused.
                    private var cancelled = false

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        cancelled = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        cancelled = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Hides the container on both normal end and cancel.
                        avatarContainer.visibility = View.GONE
                        if (cancelled) {
                            return
                        }
                        // Example with 3 URLs: at index 1 it moves to 2 and plays again; at index
                        // 2 it calls bindAvatars.
                        if (currentIndex < avatarUrls.size - 1) { //  播放完一张头像动画后，继续下一个头像动画
                            currentIndex++
                            currentIndex = currentIndex.coerceAtMost(avatarUrls.size - 1)
                            centerAvatarView?.let { loadAvatar(it, avatarUrls[currentIndex]) }
                            // Restarts the same set from inside its own end callback.
                            playAvatarAnimation()
                        } else {
                            // After the last avatar; this does nothing while the URL count is
                            // below maxShowCount, so the ring keeps spinning.
                            bindAvatars()
                        }
                    }
                })
            }
        }
        sequenceAnimator?.start()
    }

    /**
     * 取消所有动画
     */
    fun cancelAnimation() {
        if (KgLog.isDebug()) {
            KgLog.d(TAG, "cancelAnim")
        }
        stopRotateAnimation()
        cancelSequence()
    }

    /**
     * Clears data only; views and animators are untouched, so pair it with cancelAnimation.
     */
    fun resetState() {
        avatarUrls.clear()
        maxShowCount = 0
        currentIndex = 0
    }

    /**
     * Reapplies sizes from the parent's current layoutParams. Example: a 160×160 parent gives a
     * 120×120 centre view and 70×70 stacked views.
     */
    fun layoutAvatarViews() {
        val parentWidth = parentView.layoutParams.width
        val parentHeight = parentView.layoutParams.height
        centerAvatarView?.let {
            it.layoutParams.width = (parentWidth * 0.75).toInt()
            it.layoutParams.height = (parentHeight * 0.75).toInt()
        }

        if (avatarViews.isEmpty()) return

        val viewWidth = (parentWidth * 7 / 16f).toInt()
        val viewHeight = (parentHeight * 7 / 16f).toInt()

        // Maps list position back to slot: list index 2 is slot 0 (top centre), and list index 0
        // is slot 2 (left).
        for (i in avatarViews.indices.reversed()) {
            val params = avatarViews[i].layoutParams as FrameLayout.LayoutParams
            layoutStackedView(
                params,
                avatarViews.size - 1 - i,
                parentWidth,
                parentHeight,
                viewWidth,
                viewHeight
            )
        }
    }

    private fun stopRotateAnimation() {
        rotateAnimator?.cancel()
        rotateImageView.visibility = View.GONE
    }

    private fun cancelSequence() {
        sequenceAnimator?.cancel()
    }

    /**
     * Needs at least maxShowCount URLs. It hides the ring, parent background and centre view, then
     * fills min(maxShowCount, URL count) slots, capped at three. Example: maxShowCount 2 with 2
     * URLs fills left and right and hides top centre. With maxShowCount 0 all three are hidden.
     */
    private fun bindAvatars() {
        if (avatarUrls.size < maxShowCount) {
            return
        }
        stopRotateAnimation()
        parentView.background = null
        LevelStyleHelper.hideViews(rotateImageView, centerAvatarView)

        createAvatarViews()

        val finalCount = maxShowCount.coerceAtMost(avatarUrls.size)
        for (i in 0 until finalCount) {
            // Only three stacked views exist, so extra URLs are skipped.
            if (i >= avatarViews.size) break
            loadAvatar(avatarViews[i], avatarUrls[i])
        }
        if (finalCount < avatarViews.size) {
            for (i in finalCount..<avatarViews.size) {
                avatarViews[i].visibility = View.GONE
            }
        }
        avatarContainer.visibility = View.VISIBLE
    }

    /**
     * Built once, centred at 75% of the parent's width and height.
     */
    private fun ensureCenterView() {
        if (centerAvatarView == null) {
            centerAvatarView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.CENTER
                    width = (parentView.layoutParams.width * 0.75).toInt()
                    height = (parentView.layoutParams.height * 0.75).toInt()
                }
                layoutParams = params
                avatarContainer.addView(this)
            }
        }
    }

    /**
     * Builds exactly three views, once; later calls return early.
     */
    private fun createAvatarViews() {
        if (avatarViews.isNotEmpty()) {
            return
        }

        val parentWidth = parentView.layoutParams.width
        val parentHeight = parentView.layoutParams.height

        val viewWidth = (parentWidth * 7 / 16f).toInt()
        val viewHeight = (parentHeight * 7 / 16f).toInt()

        for (i in 0..2) {
            val view = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).also { layoutParams ->
                    layoutStackedView(
                        layoutParams,
                        i,
                        parentWidth,
                        parentHeight,
                        viewWidth,
                        viewHeight
                    )
                }
                layoutParams = params
                avatarContainer.addView(this)
                // Inserting at 0 reverses creation order in avatarViews.
                avatarViews.add(0, this)
            }
        }
    }

    /**
     * Slot 0 is top centre with a top margin of 1/16 of the height. Slot 1 sits right and slot 2
     * or higher sits left, each with a top margin of 3/8 of the height and a side margin of 1/8 of
     * the width. Example for a 160-px parent: slot 0 margin 10; slots 1 and 2 have top 60 and side
     * 20; each view is 70 px.
     */
    private fun layoutStackedView(
        params: FrameLayout.LayoutParams,
        index: Int,
        parentWidth: Int, parentHeight: Int, viewWidth: Int, viewHeight: Int
    ) {
        if (KgLog.isDebug()) {
            KgLog.d(
                TAG,
                "setMultiApplyImageViewLayout index = $index, " +
                        "parentWidth = $parentWidth, parentHeight = $parentHeight, viewWidth = $viewWidth, viewHeight = $viewHeight",
            )
        }
        when (index) {
            0 -> {
                params.gravity = Gravity.CENTER_HORIZONTAL
                params.topMargin = (parentHeight / 16f).toInt()
            }

            1 -> {
                params.gravity = Gravity.RIGHT
                params.topMargin = (parentHeight * 3 / 8f).toInt()
                params.rightMargin = (parentWidth / 8f).toInt()
            }

            else -> {
                params.gravity = Gravity.LEFT
                params.topMargin = (parentHeight * 3 / 8f).toInt()
                params.leftMargin = (parentWidth / 8f).toInt()
            }
        }
        params.width = viewWidth
        params.height = viewHeight
    }

    private fun loadAvatar(view: ImageView, url: String?) {
        // Made visible before loading so hidden views reappear. The image is drawn as a circle
        // with a 1 dp white border.
        view.visibility = View.VISIBLE
        ImageLoader.with2(context)
            .buildRequest(url)
            .placeholder(KuqunResources.drawable.default_avatar)
            .circle()
            .size(-1, -1)
            .border(SystemUtils.dpToPx(1f), Color.WHITE)
            .into(view)
    }

    companion object {
        private const val TAG = "KuqunDriftApplyView"
    }
}
