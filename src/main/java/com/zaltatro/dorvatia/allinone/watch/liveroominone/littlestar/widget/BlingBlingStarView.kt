/*
 * Shows a little-star badge made of a shining background, an animated star and an optional
 * forehead label, loaded from the skin for the current Type. setStarType or show starts an RxJava
 * load on an io thread that builds the drawables. Back on the main thread, usable data is bound to
 * the three ImageViews and startRotation is posted; otherwise the view is hidden. startRotation
 * starts the background rotator and then calls playShowAnimation, which resets the view and runs a
 * fade-in with a scale-up. The host learns the outcome through StarAnimationCallback.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarImageInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.Type
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.getForeheadDescribe
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.getIcons
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.SpringInterpolator
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 小星星闪光动画视图
 */
class BlingBlingStarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val backgroundView: ImageView
    private val mainView: ImageView
    private val foreheadView: ImageView

    /**
     * Defaults to Guide until setStarType is called, and show reloads images for whatever type is
     * held here.
     */
    private var starType: Type = Type.Guide
    private var rotateAnimator: ObjectAnimator? = null
    private var animatorSet: AnimatorSet? = null
    /**
     * Holds the current image load so that a newer load can cancel it.
     */
    private var subscription: Subscription? = null
    private var callBack: StarAnimationCallback? = null
    private var starInfo: LittleStarImageInfo? = null

    init {
        LayoutInflater.from(context).inflate(AppResources.ResourceIds.LayoutRes.fx_bling_bling_star_view, this)
        backgroundView = findViewById(AppResources.ResourceIds.IdRes.fx_bling_bling_star_backgroud_iv)
        mainView = findViewById(AppResources.ResourceIds.IdRes.fx_bling_bling_star_main_iv)
        foreheadView = findViewById(AppResources.ResourceIds.IdRes.fx_bling_bling_forehead_iv)
        // Lets children draw outside this view's bounds, which the 1.5x forehead scale and the
        // scaled, rotating background may need.
        clipChildren = false
        clipToPadding = false
    }

    fun getStarType(): Type = starType

    fun setStarType(type: Type) {
        starType = type
        show()
    }

    fun setCallBack(callBack: StarAnimationCallback) {
        this.callBack = callBack
    }

    fun show() {
        loadStarImages(starType, Runnable { startRotation() })
    }

    private fun loadStarImages(type: Type, runAfter: Runnable) {
        // Cancelling the previous load first keeps an older type's result from binding over a
        // newer one.
        unsubscribe()
        subscription = Observable.create(object : Observable.OnSubscribe<LittleStarImageInfo> {
            override fun call(subscriber: Subscriber<in LittleStarImageInfo>) {
                val skin = SkinResourceManager.getInstance(context)
                val backgroundDrawable: Drawable? = skin.getDrawable("fa_star_bling_bling_back_icon")
                var animationDrawable: AnimationDrawable? = null
                var foreHead: Drawable? = null
                // Frames and the forehead are loaded only when the background exists. Otherwise
                // the emitted info carries nulls for them, and the main-thread branch decides
                // through inDataValuable.
                if (backgroundDrawable != null) {
                    animationDrawable = AnimationDrawable().also { animatorDrawable ->
                        val icons: ArrayList<String> = getIcons(type)
                        // Needs at least two icon names for the type.
                        val drawable0 = skin.getDrawable(icons[0])
                        val drawable1 = skin.getDrawable(icons[1])
                        // One loop lasts 750 + 125 + 750 = 1625 ms. Because it repeats, frame 0
                        // stays on for 1500 ms across the loop boundary between each 125 ms flash
                        // of frame 1.
                        animatorDrawable.addFrame(drawable0, 750)
                        animatorDrawable.addFrame(drawable1, 125)
                        animatorDrawable.addFrame(drawable0, 750)
                    }
                    val describe = getForeheadDescribe(type)
                    // An empty description leaves the forehead null, so the forehead view shows
                    // nothing.
                    if (describe.length > 0) {
                        foreHead = skin.getDrawable(describe)
                    }
                }
                subscriber.onNext(LittleStarImageInfo(animationDrawable, backgroundDrawable, foreHead))
                subscriber.onCompleted()
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<LittleStarImageInfo> {
                override fun call(info: LittleStarImageInfo?) {
                    if (info != null && info.inDataValuable()) {
                        bindStarInfo(info)
                        // Posting defers startRotation to a later turn of the main looper, after
                        // binding has returned.
                        post(runAfter)
                    } else {
                        hideView()
                    }
                }
            }, object : Action1<Throwable> {
                override fun call(t: Throwable?) {
                    t?.printStackTrace()
                    // Any load failure is logged and handled the same way as unusable data.
                    hideView()
                }
            })
    }

    private fun bindStarInfo(info: LittleStarImageInfo?) {
        starInfo = info
        info?.let {
            backgroundView.setImageDrawable(it.shiningBackground)
            mainView.setImageDrawable(it.starAnimationDrawable)
            foreheadView.setImageDrawable(it.foreHeadDrawable)
            it.starAnimationDrawable?.let { anim ->
                anim.isOneShot = false
                anim.start()
            }
        }
        // Reports visible as soon as the images are bound, even though the view itself becomes
        // VISIBLE only when the show animation starts.
        callBack?.onVisibleChanged(true)
    }

    private fun hideView() {
        visibility = View.GONE
        callBack?.onVisibleChanged(false)
    }

    fun startRotation() {
        // Created once and reused, and cancel followed by start restarts it from 0 degrees. One
        // turn every 4000 ms is 90 degrees per second.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(backgroundView, "rotation", 0f, 360f).apply {
                interpolator = LinearInterpolator()
                duration = 4000
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
            }
        }
        rotateAnimator?.let {
            if (it.isRunning) it.cancel()
            it.start()
        }
        playShowAnimation()
    }

    /**
     * Restores the hidden state and neutral transforms so that each show animation starts from the
     * same point.
     */
    fun reset() {
        visibility = View.GONE
        translationX = 0f
        translationY = 0f
        alpha = 1f
        scaleX = 1f
        scaleY = 1f
        stopRotation()
    }

    fun playShowAnimation() {
        reset()
        animatorSet?.let {
            // Listeners are removed before cancelling because cancel would otherwise fire
            // onAnimationEnd and tell the callback that a show had finished.
            if (it.isRunning) {
                it.removeAllListeners()
                it.cancel()
            }
        }
        val set = AnimatorSet()
        animatorSet = set
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // The view becomes visible only here because reset hid it, and the alpha animator
                // starts at 0, so nothing flashes.
                visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                callBack?.onAnimationEnd()
            }
        })

        // The fade lasts 250 ms and the scale set lasts 1200 ms, so the whole set, and with it the
        // callback's onAnimationEnd, finishes after 1200 ms.
        val alpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply { duration = 250 }
        val styleSx = ObjectAnimator.ofFloat(mainView, "scaleX", 0f, 1f)
        val styleSy = ObjectAnimator.ofFloat(mainView, "scaleY", 0f, 1f)
        val shineSx = ObjectAnimator.ofFloat(backgroundView, "scaleX", 0f, 1f)
        val shineSy = ObjectAnimator.ofFloat(backgroundView, "scaleY", 0f, 1f)
        // The forehead shrinks from 1.5x to full size while the star and the shine grow from
        // nothing.
        val styleSxLow = ObjectAnimator.ofFloat(foreheadView, "scaleX", 1.5f, 1f)
        val styleSyLow = ObjectAnimator.ofFloat(foreheadView, "scaleY", 1.5f, 1f)
        val scaleSet = AnimatorSet().apply {
            playTogether(styleSx, styleSy, shineSx, shineSy, styleSxLow, styleSyLow)
            duration = 1200
            interpolator = SpringInterpolator(0.4f)
        }
        animatorSet?.apply {
            playTogether(alpha, scaleSet)
            start()
        }
    }

    private fun stopRotation() {
        rotateAnimator?.let {
            if (it.isRunning) it.cancel()
        }
    }

    private fun unsubscribe() {
        // A null subscription compares unequal to false, so nothing is called and the field is
        // only cleared.
        if (subscription?.isUnsubscribed == false) {
            subscription?.unsubscribe()
        }
        subscription = null
    }

    /**
     * onVisibleChanged(true) follows a successful bind, and false follows a failed or unusable
     * load. onAnimationEnd follows a show animation that ends without being replaced while it was
     * running.
     */
    interface StarAnimationCallback {
        fun onVisibleChanged(visible: Boolean)
        fun onAnimationEnd()
    }
}
