/*
 * Plays a timed "upgrade" effect on four caller-supplied views: a spinning light spot, an upgrade
 * icon, a hint text and a plate name. Three lazily built AnimatorSets run in parallel on one
 * shared timeline. Entrances happen in the first 500 ms, and every exit runs from 5250 ms to 5500
 * ms. startAnimations loads the skin drawables and restarts the three sets from time zero.
 * cancelAnimations and stopAnimations halt whichever sets are running, and resetViews puts the
 * views back in their starting state before another run.
 */
package com.zaltatro.dorvatia.follow.sendgift.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager

class UpgradeAnimationController(
    private val lightHoleIv: ImageView,
    val upgradeSuccessIv: ImageView,
    val levelTargetHint: TextView,
    val plateNameTv: TextView
) {

    /**
     * Skin drawables are cached by the getters below; while a fetch still gives null, the next
     * call fetches again.
     */
    private var lightHoleDrawable: Drawable? = null
    private var upgradeDrawable: Drawable? = null

    private fun getLightHoleDrawable(): Drawable? {
        if (lightHoleDrawable == null) {
            lightHoleDrawable = SkinResourceManager.getInstance(AppFacade.getApplication())
                .getDrawable("fa_follow_intimacy_light_hole_icon")
        }
        return lightHoleDrawable
    }

    private fun getUpgradeDrawable(): Drawable? {
        if (upgradeDrawable == null) {
            upgradeDrawable = SkinResourceManager.getInstance(AppFacade.getApplication())
                .getDrawable("fa_follow_intimacy_upgrade_icon")
        }
        return upgradeDrawable
    }


    /**
     * Light spot timeline: it fades in over 0–250 ms while rotating, starts fading out at 5250 ms
     * and is hidden at 5500 ms.
     */
    private val lightHoleAnima: AnimatorSet by lazy {
        AnimatorSet().apply {
            //显示
            val showAnim = ObjectAnimator.ofFloat(lightHoleIv, "alpha", 0f, 1f).apply {
                duration = 250
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        // The spot becomes visible only when the fade starts, because resetViews
                        // leaves it GONE.
                        lightHoleIv.visibility = View.VISIBLE
                    }
                })
            }
            //光斑旋转动画
            val rotationAnima = ObjectAnimator.ofFloat(lightHoleIv, "rotation", 0f, 359f).apply {
                // 4000 ms per turn with repeatCount 2 allows up to 12000 ms, well past the 5500 ms
                // the spot is shown, so the rotation is always stopped by the hide listener below.
                duration = 2000 * 2//4s转1圈
                repeatCount = 2
                interpolator = LinearInterpolator()
                repeatMode =
                    ValueAnimator.RESTART
            }
            //隐藏
            val hideAnim = ObjectAnimator.ofFloat(lightHoleIv, "alpha", 1f, 0f).apply {
                duration = 250
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        lightHoleIv.visibility = View.GONE
                        // Stops the rotation mid-turn once the spot has faded out and been hidden.
                        if (rotationAnima.isRunning) {
                            rotationAnima.cancel()
                        }
                    }
                })
                startDelay = 5250
            }
            //组合执行
            play(showAnim)
                .with(rotationAnima)
                .with(hideAnim)

            setTarget(lightHoleIv)
        }
    }

    /**
     * Success timeline: the hint shrinks and fades out over 0–250 ms and the icon grows in over
     * 250–500 ms; the icon then leaves and the hint returns, both over 5250–5500 ms.
     */
    private val successAnima:AnimatorSet by lazy {
        //文案退场动画
        val levelHintAnimator = AnimatorSet().apply {
            play(ObjectAnimator.ofFloat(levelTargetHint, "alpha", 1f, 0f))
                .with(ObjectAnimator.ofFloat(levelTargetHint, "scaleX", 1f, 0f))
                .with(ObjectAnimator.ofFloat(levelTargetHint, "scaleY", 1f, 0f))
            // A duration set on an AnimatorSet is applied to each of its children, so all three
            // hint animators last 250 ms.
            duration = 250

            setTarget(levelTargetHint)
        }

        //显示升级文案动画
        val levelHintAnimator2 = AnimatorSet().apply {
            play(ObjectAnimator.ofFloat(levelTargetHint, "alpha", 0f, 1f))
                .with(ObjectAnimator.ofFloat(levelTargetHint, "scaleX", 0f, 1f))
                .with(ObjectAnimator.ofFloat(levelTargetHint, "scaleY", 0f, 1f))
            duration = 250
            setTarget(levelTargetHint)

            //此时开始显示入场动画
            startDelay = 5250
        }

        //显示升级图标动画
        val levelAnimator = AnimatorSet().apply {
            play(ObjectAnimator.ofFloat(upgradeSuccessIv, "alpha", 0f, 1f).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        upgradeSuccessIv.visibility = View.VISIBLE
                    }
                })
            })
                .with(ObjectAnimator.ofFloat(upgradeSuccessIv, "scaleX", 0f, 1f))
                .with(ObjectAnimator.ofFloat(upgradeSuccessIv, "scaleY", 0f, 1f))
        }
        // This is set after the set is built but before it starts, so it still reaches every
        // child; the 250 ms delay starts the icon just as the hint finishes leaving.
        levelAnimator.duration = 250
        levelAnimator.setTarget(upgradeSuccessIv)
        levelAnimator.startDelay = 250

        //隐藏升级图标动画
        val levelOutAnimator = AnimatorSet().apply {
            play(ObjectAnimator.ofFloat(upgradeSuccessIv, "alpha", 1f, 0f)).apply {
                // AnimatorSet.Builder has no addListener, so this call binds to the enclosing
                // levelOutAnimator, and GONE is applied when the whole hide set ends.
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        upgradeSuccessIv.visibility = View.GONE
                    }
                })
            }
                .with(ObjectAnimator.ofFloat(upgradeSuccessIv, "scaleX", 1f, 0f))
                .with(ObjectAnimator.ofFloat(upgradeSuccessIv, "scaleY", 1f, 0f))
        }
        levelOutAnimator.duration = 250
        levelOutAnimator.setTarget(upgradeSuccessIv)

        //5.25s后隐藏升级图标
        levelOutAnimator.startDelay = 5250

        // All four sub-sets start together, and their order comes only from their startDelays (0,
        // 5250, 250 and 5250 ms).
        AnimatorSet().apply {
            //组合执行
            play(levelHintAnimator)
                .with(levelHintAnimator2)
                .with(levelAnimator)
                .with(levelOutAnimator)
        }
    }

    /**
     * The plate name grows to 1.16× over 0–250 ms and shrinks back over 5250–5500 ms, in step with
     * the other exits.
     */
    private val platAnima:AnimatorSet by lazy {
        //铭牌名称缩放动画
        val plateUpAnimator = AnimatorSet().apply {
            play(ObjectAnimator.ofFloat(plateNameTv, "scaleX", 1f, 1.16f))
                .with(ObjectAnimator.ofFloat(plateNameTv, "scaleY", 1f, 1.16f))
            duration = 250
            setTarget(plateNameTv)
        }
        val plateDownAnimator = AnimatorSet().apply {
            play(ObjectAnimator.ofFloat(plateNameTv, "scaleX", 1.16f, 1f))
                .with(ObjectAnimator.ofFloat(plateNameTv, "scaleY", 1.16f, 1f))
            duration = 250
            setTarget(plateNameTv)
            startDelay = 5250
        }

        AnimatorSet().apply {
            play(plateUpAnimator).with(plateDownAnimator)
        }
    }

    /**
     * Cancelling leaves views at whatever values were last animated, so this restores the start
     * state: light and icon GONE at alpha 1, hint visible at full size, plate unscaled.
     */
    fun resetViews() {
        lightHoleIv.visibility = View.GONE
        lightHoleIv.alpha = 1f

        levelTargetHint.visibility = View.VISIBLE
        levelTargetHint.alpha = 1f
        levelTargetHint.scaleX = 1f
        levelTargetHint.scaleY = 1f

        upgradeSuccessIv.visibility = View.GONE
        upgradeSuccessIv.alpha = 1f

        plateNameTv.scaleX = 1f
        plateNameTv.scaleY = 1f
    }

    /**
     * 开始播放升级动画
     */
    fun startAnimations() {

        //缩放中心点设为底部
        plateNameTv.pivotY = plateNameTv.height.toFloat()

        // The cached drawables are reused, so the skin lookup happens only on the first start or
        // while a lookup gave null.
        lightHoleIv.setImageDrawable(getLightHoleDrawable())
        upgradeSuccessIv.setImageDrawable(getUpgradeDrawable())

        // Cancel then start rewinds a set to time zero, so a second call during a run restarts the
        // whole sequence; the first access also builds the lazy set.
        if (lightHoleAnima.isRunning) {
            lightHoleAnima.cancel()
        }
        lightHoleAnima.start()

        if (successAnima.isRunning) {
            successAnima.cancel()
        }
        successAnima.start()

        if (platAnima.isRunning) {
            platAnima.cancel()
        }
        platAnima.start()

    }

    /**
     * Only running sets are cancelled, and the views keep their current animated values until
     * resetViews is called.
     */
    fun cancelAnimations() {
        if (lightHoleAnima.isRunning) {
            lightHoleAnima.cancel()
        }
        if (successAnima.isRunning) {
            successAnima.cancel()
        }
        if (platAnima.isRunning) {
            platAnima.cancel()
        }
    }

    fun stopAnimations() {
        cancelAnimations()
    }
}
