/*
 * Plays the start-of-match VS intro. showStar calls reset, sets light rotation and colours and the
 * slant options for the home or away side, then slides the left background, top view and red light
 * in from the top, and the right background, bottom view and blue light in from the bottom. The
 * left background's animation drives the VS mark, which is hidden while it runs and scaled in when
 * it ends. 4000 ms after showStar, hideWithCallback fades the layout out, sets it GONE and passes
 * the same entity to onPkDetail. Detaching from the window calls reset, which cancels a pending
 * hide.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.widget

import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.resources.ResourceIds
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingPkDetailEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.delegate.SingPkLayerDelegate

/**
 *
 *  对决开始时用于播放开始类动画的View
 *
 */
class SingPkStarAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: kotlin.Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var leftBgView: SingPkBGView? = null //左边背景
    private var rightBgView: SingPkBGView? = null //右边背景

    private var redLightView: ImageView? = null //红色光效
    private var blueLightView: ImageView? = null //蓝色光效

    private var topView: View? = null //顶部视图
    private var bottomView: View? = null //底部视图
    /**
     * Readable from outside but assigned only in onFinishInflate.
     */
    public var centerView: View? = null
        private set  //中间VS标识

    private var songNameText: TextView? = null //展示歌名

    /**
     * Bound to the main looper; reset removes every message on it, which cancels a scheduled
     * hideWithCallback.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) //用于延时自动隐藏

    override fun onFinishInflate() {
        super.onFinishInflate()
        leftBgView = findViewById(ResourceIds.IdRes.sing_pk_star_left_bg)
        leftBgView?.setSlantOptions(true, true) //设置斜切选项
        rightBgView = findViewById(ResourceIds.IdRes.sing_pk_star_right_bg)
        rightBgView?.setSlantOptions(false, false)

        redLightView = findViewById(ResourceIds.IdRes.sing_pk_star_red_light)
        blueLightView = findViewById(ResourceIds.IdRes.sing_pk_star_blue_light)

        topView = findViewById(ResourceIds.IdRes.sing_pk_star_top)
        bottomView = findViewById(ResourceIds.IdRes.sing_pk_star_bottom)

        centerView = findViewById(ResourceIds.IdRes.sing_pk_star_vs)

        songNameText = findViewById(ResourceIds.IdRes.sing_pk_star_song_name)
    }

    /**
     *
     * 展示开始动画，4秒后自动隐藏
     */

    public fun showStar(singPkDetailEntity: SingPkDetailEntity, listener: SingPkLayerDelegate.SingPkStateListener?) {
        reset()
        // For selfMaster 1 the lights are unrotated and keep their own colours. For any other
        // value both lights are turned 180 degrees, their images are swapped, and the slant
        // pairing is reversed.
        if (singPkDetailEntity.selfMaster == 1) { //我是主队
            redLightView?.setRotation(0.0f)
            blueLightView?.setRotation(0.0f)
            ViewBackgroundHelper.loadBackground("fa_sing_pk_start_red_light", redLightView)
            ViewBackgroundHelper.loadBackground("fa_sing_pk_start_blue_light", blueLightView)
            leftBgView?.setSlantOptions(true, true)
            rightBgView?.setSlantOptions(false, false)
        } else { //我是客队，光效旋转并互换
            redLightView?.setRotation(180.0f)
            blueLightView?.setRotation(180.0f)
            ViewBackgroundHelper.loadBackground("fa_sing_pk_start_blue_light", redLightView)
            ViewBackgroundHelper.loadBackground("fa_sing_pk_start_red_light", blueLightView)
            leftBgView?.setSlantOptions(true, false)
            rightBgView?.setSlantOptions(false, true)
        }
        songNameText?.setText(StringUtils2.nullToEmpty(singPkDetailEntity.songName)) //设置歌名
        setVisibility(View.VISIBLE)
        // This instance is kept because its listener drives the VS mark; each other view gets its
        // own freshly loaded instance.
        val topAnimation: Animation = loadTopInAnimation()
        leftBgView?.startAnimation(topAnimation)
        topView?.startAnimation(loadTopInAnimation())
        redLightView?.startAnimation(loadTopInAnimation())

        //播放底部图标的动画
        rightBgView?.startAnimation(loadBottomInAnimation())
        bottomView?.startAnimation(loadBottomInAnimation())
        blueLightView?.startAnimation(loadBottomInAnimation())

        // Only the left background's animation has a listener, so the VS timing follows that view
        // alone.
        topAnimation.setAnimationListener(object : AnimatorListenerAdapter(), Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
                (centerView)?.clearAnimation()
                (centerView)?.setVisibility(View.GONE)
            }

            override fun onAnimationEnd(animation: Animation?) {
                centerView?.setVisibility(View.VISIBLE)
                centerView?.startAnimation(loadVsInAnimation()) //顶部动画结束后播放VS缩入动画
            }
        })
        // The entity is captured here so that onPkDetail receives the same object that was shown.
        // The delay counts from the showStar call.
        handler.postDelayed(Runnable { hideWithCallback(singPkDetailEntity, listener) }, 4000) //展示完整后过4秒自动执行隐藏动画
    }

    /**
     *
     * 隐藏VS类动画，在完成后调用定义的回调方法
     */
    private fun hideWithCallback(singPkDetailEntity: SingPkDetailEntity, listener: SingPkLayerDelegate.SingPkStateListener?) {
        val animation: Animation = loadHideAnimation()
        animation.setAnimationListener(object : AnimatorListenerAdapter(), Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                setVisibility(View.GONE)
                // The detail callback runs only after the fade-out finishes; reset never calls it.
                listener?.onPkDetail(singPkDetailEntity)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        startAnimation(animation)
    }

    /**
     * Hides immediately and cancels the pending hide. Of the children, only leftBgView's animation
     * is cleared here; the VS mark is cleared when the next top animation starts.
     */
    fun reset() {
        clearAnimation()
        setVisibility(View.GONE)
        handler.removeCallbacksAndMessages(null)
        leftBgView?.clearAnimation()
    }

    /**
     *
     * VS入场动画
     */
    private fun loadVsInAnimation(): Animation {
        val animation: Animation = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.music_pk_star_vs_in_anim)
        return animation
    }

    /**
     *
     * 隐藏界面的动画
     */
    private fun loadHideAnimation(): Animation {
        val animation: Animation = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.music_pk_star_hide_anim)
        return animation
    }

    /**
     *
     * 界面顶部进入的加载动画
     */
    private fun loadTopInAnimation(): Animation {
        val animation: Animation = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.music_pk_star_top_in_anim)
        return animation
    }

    /**
     *
     * 界面底部进入的加载动画
     */
    private fun loadBottomInAnimation(): Animation {
        val animation: Animation = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.music_pk_star_bottom_in_anim)
        return animation
    }


    /**
     * Resets on detach so the 4-second runnable does not run hideWithCallback and the listener on
     * a view that has left the window.
     */
    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset()
    }

}
