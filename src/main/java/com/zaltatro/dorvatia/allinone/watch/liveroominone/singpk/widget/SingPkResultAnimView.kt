/*
 * Plays the end-of-match result overlay. showResult first calls reset, shows the layout, sets the
 * song name and the slant options for the home or away side, then starts an entrance animation on
 * the whole layout. When that animation ends, the result image is placed and given a background
 * from selfResult, then scaled in. A main-thread handler calls hideResult 4000 ms after
 * showResult; hideResult fades the layout out, sets it GONE and then calls onPkReset.
 * onFinishInflate must run before showResult, otherwise the child references stay null and the
 * null-safe calls do nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.widget

import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.resources.ResourceIds
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingPkDetailEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.delegate.SingPkLayerDelegate

/**
 *
 *  对决结束时用于播放结果展示的动画View
 *
 */
public class SingPkResultAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: kotlin.Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var leftBgView: SingPkBGView? = null //左边背景
    private var rightBgView: SingPkBGView? = null //右边背景
    private var leftLightView: View? = null //左边的光效
    private var rightLightView: View? = null //右边的光效
    private var resultIcon: ImageView? = null //结果图标
    private var resultImage: ImageView? = null //用于显示胜、平相关图片
    private var titleView: View? = null
    private var songNameText: TextView? = null //展示歌名

    /**
     * Bound to the main looper so the delayed hide runs on the UI thread; reset removes every
     * message on it, which cancels a pending hide.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) //用于延时自动隐藏

    override fun onFinishInflate() {
        super.onFinishInflate()
        leftBgView = findViewById(ResourceIds.IdRes.sing_pk_result_left_bg)
        leftBgView?.setSlantOptions(true, false) //设置斜切选项
        // Both backgrounds use the same slant width, and both widths below are derived from it.
        val mNeedWidth: kotlin.Int = DisplayUtil.dipToPx(22)
        leftBgView?.setSlantWidth(mNeedWidth)
        val layoutParams1: ViewGroup.LayoutParams? = leftBgView?.getLayoutParams()
        // Example: if dipToPx(22) gives 66 and dipToPx(1) gives 3 on a 1080 px screen, left is 540
        // + 33 - 3 = 570 px and right is 540 + 33 + 3 = 576 px. Together they are 1146 px, so the
        // two slanted halves overlap by exactly the slant width. Odd slant widths lose a pixel to
        // the integer division.
        layoutParams1?.width = getScreenWidth(context)  / 2 + mNeedWidth / 2 - DisplayUtil.dipToPx(1) //缺角的背景宽度宽点 不然会漏底色
        leftBgView?.setLayoutParams(layoutParams1)

        rightBgView = findViewById(ResourceIds.IdRes.sing_pk_result_right_bg)
        rightBgView?.setSlantOptions(false, true)
        rightBgView?.setSlantWidth(mNeedWidth)
        val layoutParams2: ViewGroup.LayoutParams? = rightBgView?.getLayoutParams()
        // Right is 2 dp wider than left; the sum of both widths stays screen width plus the slant
        // width.
        layoutParams2?.width = getScreenWidth(context)  / 2 + mNeedWidth / 2 + DisplayUtil.dipToPx(1)//缺角的背景宽度宽点 不然会漏底色
        rightBgView?.setLayoutParams(layoutParams2)

        leftLightView = findViewById(ResourceIds.IdRes.sing_pk_result_left_light)
        rightLightView = findViewById(ResourceIds.IdRes.sing_pk_result_right_light)
        resultIcon = findViewById(ResourceIds.IdRes.sing_pk_result_icon)
        resultImage = findViewById(ResourceIds.IdRes.sing_pk_result_image)
        titleView = findViewById(ResourceIds.IdRes.sing_pk_result_title)
        songNameText = findViewById(ResourceIds.IdRes.sing_pk_result_song_name)
    }

    /**
     *
     * 展示结果动画，4秒后自动隐藏
     */

    public fun showResult(singPkDetailEntity: SingPkDetailEntity, listener: SingPkLayerDelegate.SingPkStateListener?) {
        // Calling reset first cancels a hide left over from an earlier showResult, so that an old
        // runnable cannot hide this new result early.
        reset()
        setVisibility(View.VISIBLE)
        songNameText?.setText(StringUtils2.nullToEmpty(singPkDetailEntity.songName)) //设置歌名
        // For selfMaster 1 the left background gets both slant flags and the right gets none; any
        // other value restores the pairing set in onFinishInflate.
        if (singPkDetailEntity.selfMaster == 1) { //我是主队
            leftBgView?.setSlantOptions(true, true)
            rightBgView?.setSlantOptions(false, false)
        } else { //我是客队
            leftBgView?.setSlantOptions(true, false)
            rightBgView?.setSlantOptions(false, true)
        }
        val resultInAnimation: Animation = loadResultInAnimation()
        startAnimation(resultInAnimation)
        // These callbacks tie the result image to the layout's entrance animation, so the image
        // only appears once the entrance has finished.
        resultInAnimation.setAnimationListener(object : AnimatorListenerAdapter(), Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
                // Stops any scale-in still running from a previous result, so the image stays
                // hidden during the entrance.
                resultImage?.clearAnimation()
                resultImage?.setVisibility(View.GONE)
            }

            override fun onAnimationEnd(animation: Animation?) {
                resultImage?.setVisibility(View.VISIBLE)
                val layoutParams: ViewGroup.LayoutParams? = resultImage?.getLayoutParams()
                // If the params are not RelativeLayout params, positioning and the background are
                // skipped, but the image is still shown and animated.
                if (layoutParams is RelativeLayout.LayoutParams) { //平局时图片居中，结果为1时靠左，其余靠右
                    val layoutParams1: RelativeLayout.LayoutParams = layoutParams
                    // selfResult 3 centres the image with the draw background, 1 removes both
                    // rules so the image falls back to the left, and any other value aligns it
                    // right with the win background. The opposite rule is removed each time
                    // because the same params object carries rules over from the previous result.
                    if (3 == singPkDetailEntity.selfResult) {
                        layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        ViewBackgroundHelper.loadBackground("fa_sing_pk_result_equal", resultImage)
                    } else if (1 == singPkDetailEntity.selfResult) {
                        layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        layoutParams1.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                        ViewBackgroundHelper.loadBackground("fa_sing_pk_result_win", resultImage)
                    } else {
                        ViewBackgroundHelper.loadBackground("fa_sing_pk_result_win", resultImage)
                        layoutParams1.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                    // Setting the params back on the view makes it lay out again with the changed
                    // rules.
                    resultImage?.setLayoutParams(layoutParams1)
                }
                // This uses the same scale-in resource as the start view's VS mark, loaded as a
                // new instance each time.
                resultImage?.startAnimation(loadVsInAnimation()) //结果入场动画播放完，播放结果图片的缩入动画
            }
        })
        // The 4000 ms counts from the showResult call, so the entrance animation's duration is
        // part of the 4 seconds.
        handler.postDelayed(Runnable { hideResult(listener) }, 4000) //展示完整后过4秒自动执行隐藏动画
    }

    /**
     *
     * 隐藏动画，结束后通知回调
     */
    private fun hideResult(listener: SingPkLayerDelegate.SingPkStateListener?) {
        val animation: Animation = loadHideAnimation()
        animation.setAnimationListener(object : AnimatorListenerAdapter(), Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                setVisibility(View.GONE)
                // onPkReset is called only from the end of the hide animation; reset does not call
                // it.
                listener?.onPkReset()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        startAnimation(animation)
    }


    /**
     * Hides immediately and cancels the pending hide. Of the children, only leftBgView's animation
     * is cleared here; resultImage is cleared when the next entrance animation starts.
     */
    public fun reset() {
        clearAnimation()
        setVisibility(View.GONE)
        handler.removeCallbacksAndMessages(null)
        leftBgView?.clearAnimation()
    }


    /**
     *
     * 结果入场动画
     */
    private fun loadResultInAnimation(): Animation {
        // Each loader returns a new Animation, so a listener set on one instance is not carried
        // over to a later load.
        val animation: Animation = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.music_pk_result_in_anim)
        return animation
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
     * Returns the full display width in pixels from the context's resources, not the width of the
     * parent layout.
     */
    fun getScreenWidth(context: Context): kotlin.Int {
        val resources: Resources = context.getResources()
        val dm: DisplayMetrics = resources.getDisplayMetrics()
        return dm.widthPixels
    }

}
