/*
 * Shows a one-off "red packet" badge that pops up beside an anchor view, holds briefly, then
 * shrinks into the anchor and fades out, drawn as a child of the window decor view. A caller
 * stores the anchor through bindView and requests the animation through checkAndStartAnim. That
 * request is gated and then posted to a handler with a one-second delay; the handler calls
 * startAnim, which binds the model to the inflated badge, computes start and end points from
 * screen coordinates and runs a single keyframed ValueAnimator. ManagerCallback.onAnimFinished
 * reports rejection or completion, and the reset and destroy hooks clear pending work and
 * re-enable showing.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Point
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zaltatro.common.PointEvaluator
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.helper.RedAnimHelper
import java.lang.ref.WeakReference

/**
 * Description:计算并展示红包出现动画
 */

class RedAppearAnimDelegate(activity: Activity, liveRoom: LiveRoomHost) : ResettableMediaDelegate(activity, liveRoom) {
    /**
     * Inflated lazily on the first startAnim and reused afterwards; it is attached to the decor
     * view only while an animation plays.
     */
    private var redView: View? = null
    /**
     * Kept so that checkAndStartAnim, isIdle and cancelAnim can test or stop the animation in
     * flight.
     */
    private var animator: ValueAnimator? = null
    /**
     * Set by bindView; calcAnimPoints returns null without it, so nothing is shown until a view
     * has been bound.
     */
    private var anchorView: View? = null
    private var callback: ManagerCallback? = null
    /**
     * Pixel sizes are converted once, at construction, with the activity's display metrics.
     */
    private val topOffset: Int = DisplayUtils.dp2px(getActivity(), 4f)
    /**
     * Fallback badge size used when measuring yields a zero or negative width or height.
     */
    private val defaultWidth: Int = DisplayUtils.dp2px(getActivity(), 34F)
    private val defaultHeight: Int = DisplayUtils.dp2px(getActivity(), 38F)
    /**
     * Used in place of any measured size whenever ViewerFeatureSwitch.isZoomAllowed() is true.
     */
    private val specialWidth: Int = DisplayUtils.dp2px(getActivity(), 36F)
    private val specialHeight: Int = DisplayUtils.dp2px(getActivity(), 36F)
    //是否可以展示，默认一次进房周期内只展示一次
    private var canShow: Boolean = true


    fun getCallback(): ManagerCallback? {
        return callback
    }

    fun setCallback(callback: ManagerCallback?) {
        this.callback = callback
    }

    /**
     * The bound view becomes the anchor whose screen position drives both animation points.
     */
    override fun bindView(view: View?) {
        super.bindView(view)
        anchorView = view
    }

    companion object {
        /**
         * Used as the Message.what code for the delayed start; removeMessages and hasMessages rely
         * on it.
         */
        private var msgDelayTask = 1
        //停留阶段的放大倍数
        private var settleScale: Float = 2.28F
        //峰值放大倍数
        private var peakScale: Float = 2.78F
    }

    private val handler: Handler = DelegateHandler(this)

    /**
     * Handler() attaches to the looper of the thread that creates the delegate. The delegate is
     * held weakly, so a queued message does not keep it alive, and the message is dropped if the
     * delegate has already been collected.
     */
    private class DelegateHandler(delegate: RedAppearAnimDelegate) : Handler() {
        private val delegateRef : WeakReference<RedAppearAnimDelegate> = WeakReference(delegate)

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                msgDelayTask -> {
                    if(msg.obj is RedAnimModel) {
                        delegateRef.get()?.startAnim(msg.obj as RedAnimModel)
                    }
                }
            }
        }
    }

    /**
     * A null model, a second request in the same room cycle, or a request over the RedAnimHelper
     * limit each calls onAnimFinished immediately. When an animation is already running, the
     * request is ignored without any callback. Otherwise any pending start is replaced, so several
     * calls within one second start only the last model.
     */
    fun checkAndStartAnim(model: RedAnimModel?) {
        AppLog.debug("红包激励", "RedAppearAnimDelegate: checkAndStartAnim: ")
        if (model == null) {
            callback?.onAnimFinished()
            return
        }
        if (!canShow) {
            AppLog.debug("红包激励", "RedAppearAnimDelegate: checkAndStartAnim: 一次进房周期内只展示一次动画")
            callback?.onAnimFinished()
            return
        }
        if (!RedAnimHelper.shouldShowAnim()) {
            AppLog.debug("红包激励", "RedAppearAnimDelegate: checkAndStartAnim: 已达动画展示上限")
            callback?.onAnimFinished()
            return
        }
        if (animator?.isRunning == true) {
            AppLog.debug("红包激励", "RedAppearAnimDelegate: checkAndStartAnim: return：动画正在执行")
            return
        }
        handler.removeMessages(msgDelayTask)
        with(handler.obtainMessage(msgDelayTask)) {
            this.obj = model
            handler.sendMessageDelayed(this, 1000L)
        }
    }

    /**
     * Busy while a delayed start is queued or the animator is running; a finished or cancelled
     * animator counts as idle.
     */
    fun isIdle(): Boolean {
        if (handler.hasMessages(msgDelayTask)) {
            return false
        }
        if (animator?.isRunning == true) {
            return false
        }
        return true
    }

    /**
     * 首先刷新红包显示内容，计算位置，然后展示动画
     */
    private fun startAnim(model: RedAnimModel) {
        AppLog.debug("红包激励", "RedAppearAnimDelegate: startAnim: ")
        // Inflated with a null parent, so the root's own layout params are discarded; startAnim
        // supplies new ones when it adds the view.
        if (redView == null) {
            AppLog.debug("红包激励", "RedAppearAnimDelegate: startAnim: 首次加载红包动画挂件")
            redView = LayoutInflater.from(getActivity()).inflate(R.layout.red_appear_anim_view, null)
        }
        bindRedModel(model)
        // Detaches the view left from an earlier run before it is added again; adding a view that
        // still has a parent would throw.
        removeRedView()
        redView?.let { view ->
            measureView(view)
            val decorView = activity.window.decorView as ViewGroup
            val startEndPoint = calcAnimPoints(view, decorView)
            startEndPoint?.let {
                val startPoint = it.first
                val endPoint = it.second
                val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                // The margins place the view's layout position at the start point, so the
                // translation applied at the first frame is zero.
                layoutParams.leftMargin = startPoint.x
                layoutParams.topMargin = startPoint.y
                // The view stays invisible until onAnimationStart, which avoids a flash at full
                // size before the first frame.
                view.visibility = View.GONE
                view.alpha = 0f
                decorView.addView(redView, layoutParams)
                playAppearAnim(view, startPoint, endPoint)
            }
        }
    }

    private fun removeRedView() {
        val decorView = activity.window.decorView as ViewGroup
        decorView.removeView(redView)
    }

    /**
     * Only types 0, 1, 2, 5, 15 and 16 are handled; any other type leaves both image views as the
     * last model set them. Types 1 and 2 load a sized imageUrl into the small picture, and types
     * 15 and 16 load imageUrl into the background view itself.
     */
    private fun bindRedModel(model: RedAnimModel) {
        val bgView: ImageView? = redView?.findViewById(R.id.red_anim_bg)
        val picView: ImageView? = redView?.findViewById(R.id.red_anim_pic)
        when (model.type) {
            0 -> {
                bgView?.setBackgroundResource(R.drawable.red_anim_bg_type0)
                picView?.visibility = View.GONE
            }
            1 -> {
                bgView?.setBackgroundResource(R.drawable.red_anim_bg_type1)
                picView?.let {
                    it.visibility = View.VISIBLE
                    ImageLoader.with2(activity).load(ImageUrlHelper.sizedUrl(model.imageUrl, "85x85")).placeholder(R.drawable.red_anim_pic_placeholder).into(it)
                }
            }
            2 -> {
                bgView?.setBackgroundResource(R.drawable.red_anim_bg_type2)
                picView?.let {
                    it.visibility = View.VISIBLE
                    ImageLoader.with2(activity).load(ImageUrlHelper.sizedUrl(model.imageUrl, "85x85")).placeholder(R.drawable.red_anim_pic_placeholder).into(it)
                }
            }
            5 -> {
                bgView?.setBackgroundResource(R.drawable.red_anim_bg_type5)
                picView?.visibility = View.GONE
            }
            15 -> {
                picView?.visibility = View.GONE
                bgView?.let {
                    it.setBackgroundResource(0)
                    it.visibility = View.VISIBLE
                    ImageLoader.with2(activity)
                            .placeholder(R.drawable.red_anim_image_placeholder)
                            .load(model.imageUrl)
                            .resize(Int.MIN_VALUE, Int.MIN_VALUE)
                            .into(it)
                }
            }
            16 -> {
                bgView?.let {
                    ImageLoader.with2(activity).placeholder(R.drawable.red_anim_image_placeholder).load(model.imageUrl).into(it)
                }
                picView?.visibility = View.GONE
            }
        }
    }

    /**
     * Marks the show as used (RedAnimHelper.recordShow and canShow = false) before the animator
     * starts, so the gates reject later requests. Keyframe fractions are milliseconds divided by
     * 1625: for example 250/1625 ≈ 0.154, 375/1625 ≈ 0.231 and 1375/1625 ≈ 0.846. The default
     * interpolator of ValueAnimator shapes the whole run, not each segment.
     */
    private fun playAppearAnim(view: View?, startPoint: Point, endPoint: Point) {
        view?.let { redView ->
            RedAnimHelper.recordShow()
            canShow = false
            //0ms 缩放0倍、透明度0%（不可见） 放在起点
            //250ms 放大到峰值倍数、透明度100% 放在起点
            //375ms 回落到停留倍数、透明度100% 放在起点
            //1375ms 保持停留倍数、透明度100% 放在起点
            //1625ms 缩放1倍、透明度0% 移到止点
            val totalTime: Float = 1625F
            val apt1: Float = 0 * 1F / totalTime //从0到0，不动
            val apt2: Float = 250 * 1F / totalTime //从0到250，显示，放大
            val apt3: Float = 375 * 1F / totalTime //从250到375，缩放回落
            val apt4: Float = 1375 * 1F / totalTime //从375到1375，不变，不动
            val apt5: Float = 1F //从1375到1625，移到止点并消失

            val alphaKeyframe1 = Keyframe.ofFloat(apt1, 0F)
            val alphaKeyframe2 = Keyframe.ofFloat(apt2, 1F)
            val alphaKeyframe3 = Keyframe.ofFloat(apt3, 1F)
            val alphaKeyframe4 = Keyframe.ofFloat(apt4, 1F)
            val alphaKeyframe5 = Keyframe.ofFloat(apt5, 0F)


            val scaleKeyframe1 = Keyframe.ofFloat(apt1, 0F)
            val scaleKeyframe2 = Keyframe.ofFloat(apt2, peakScale)
            val scaleKeyframe3 = Keyframe.ofFloat(apt3, settleScale)
            val scaleKeyframe4 = Keyframe.ofFloat(apt4, settleScale)
            val scaleKeyframe5 = Keyframe.ofFloat(apt5, 1F)

            val moveKeyframe1 = Keyframe.ofObject(apt1, startPoint)
            val moveKeyframe2 = Keyframe.ofObject(apt2, startPoint)
            val moveKeyframe3 = Keyframe.ofObject(apt3, startPoint)
            val moveKeyframe4 = Keyframe.ofObject(apt4, startPoint)
            val moveKeyframe5 = Keyframe.ofObject(apt5, endPoint)

            // The names "alpha", "scale" and "move" are only keys that the update listener reads
            // through getAnimatedValue; a ValueAnimator sets no properties on the view itself.
            val alphaHolder = PropertyValuesHolder.ofKeyframe("alpha", alphaKeyframe1, alphaKeyframe2, alphaKeyframe3, alphaKeyframe4, alphaKeyframe5)
            val scaleHolder = PropertyValuesHolder.ofKeyframe("scale", scaleKeyframe1, scaleKeyframe2, scaleKeyframe3, scaleKeyframe4, scaleKeyframe5)
            val moveHolder = PropertyValuesHolder.ofKeyframe("move", moveKeyframe1, moveKeyframe2, moveKeyframe3, moveKeyframe4, moveKeyframe5)
            // Points have no built-in evaluator, so PointEvaluator interpolates between the Point
            // keyframes.
            moveHolder.setEvaluator(PointEvaluator())
            animator = ValueAnimator.ofPropertyValuesHolder(alphaHolder, scaleHolder, moveHolder)
            animator?.apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        redView.visibility = View.VISIBLE
                    }

                    // Animator also calls onAnimationEnd after cancel(), so a cancelled run still
                    // detaches the view and notifies the callback.
                    override fun onAnimationEnd(animation: Animator?) {
                        redView.visibility = View.GONE
                        removeRedView()
                        callback?.onAnimFinished()
                    }

                })
                addUpdateListener {
                    val alpha = it.getAnimatedValue("alpha") as Float
                    val scale = it.getAnimatedValue("scale") as Float
                    val point: Point = it.getAnimatedValue("move") as Point
                    redView.alpha = alpha
                    redView.scaleX = scale
                    redView.scaleY = scale
                    //以(view.getLeft(),view.getTop())为基准平移到point
                    redView.translationX = point.x - 1f * redView.left
                    redView.translationY = point.y - 1f * redView.top
                }
                duration = totalTime.toLong()
                start()
            }
        }
    }

    /**
     * 得到红包的起点和终点中心点的绝对坐标
     * 1.获取到红包位置信息的绝对坐标
     * 2.得到红包和礼物盒中心点x，y的绝对坐标
     * 3.得到红包相对decorView的坐标
     */
    private fun calcAnimPoints(view: View, decorView: View): Pair<Point, Point>? {
        // The returned points are top-left corners relative to decorView. Because the default
        // scale pivot is the view's centre, the scaled view stays centred on those corners plus
        // half its unscaled size.
        val anchorView = this.anchorView ?: return null;
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        AppLog.debug("红包激励", "RedAppearAnimDelegate: calAnimStartAndEndCenterPoint: x=${location.get(0)} ,y=${location.get(1)}")
        //锚点视图相对屏幕的位置
        val giftIconLeft = location[0]
        val giftIconTop = location[1]

        //锚点视图的宽度
        val giftIconWidth = anchorView.measuredWidth

        //测量红包入场图标
        var redViewWidth = view.measuredWidth
        var redViewHeight = view.measuredHeight
        if (redViewWidth <= 0 || redViewHeight <= 0) {
            AppLog.debug("红包激励", "RedAppearAnimDelegate: calAnimStartAndEndPoint: 红包尺寸异常，重新测量一次 ")
            measureView(view)
            redViewWidth = view.measuredWidth
            redViewHeight = view.measuredHeight
            if (redViewWidth <= 0 || redViewHeight <= 0) {
                AppLog.debug("红包激励", "RedAppearAnimDelegate: calAnimStartAndEndPoint: 红包尺寸异常，取默认尺寸 ")
                redViewWidth = defaultWidth
                redViewHeight = defaultHeight
            }
        }
        if (ViewerFeatureSwitch.isZoomAllowed()) {
            redViewWidth = specialWidth
            redViewHeight = specialHeight
        }
        AppLog.debug("红包激励", "RedAppearAnimDelegate: calAnimStartAndEndPoint:  redViewWidth=${redViewWidth}, redViewHeight=${redViewHeight}")
        // The two halves of giftIconWidth cancel out, which puts the scaled badge's right edge
        // 14dp left of the anchor's left edge and its top topOffset below the anchor's top. For
        // example, with anchor (900,200), redView 100×110, 14dp = 42px and topOffset = 12px:
        // settleDx = 900 − 42 − 114 = 744 and settleDy = 200 + 12 + 125.4 = 337.4.
        var settleDx: Float = (giftIconLeft + giftIconWidth / 2 - giftIconWidth / 2 - DisplayUtils.dp2px(activity, 14F)) - redViewWidth * settleScale / 2F
        var settleDy: Float = (giftIconTop + topOffset) + settleScale * redViewHeight / 2F

        //计算动画初始和结束的绝对坐标
        var endCenterX = giftIconLeft + giftIconWidth / 2
        var endCenterY = giftIconTop + topOffset + redViewHeight / 2
        // In zoom mode, the end position aligns the badge's top-left with the anchor's top-left.
        // The settle position keeps the scaled left edge on the anchor's left edge and moves down
        // by one extra badge height.
        if (ViewerFeatureSwitch.isZoomAllowed()) {
            endCenterX = giftIconLeft + redViewWidth / 2
            endCenterY = giftIconTop + redViewHeight / 2
            
            //对点位进行微调
            settleDx = giftIconLeft + redViewWidth * settleScale / 2
            settleDy = giftIconTop + settleScale * redViewHeight / 2 + redViewHeight
            
            anchorView?.let {
                if (it.visibility == View.GONE) {
                    // This cast requires the anchor's layout params to be
                    // RelativeLayout.LayoutParams.
                    settleDy += (it.layoutParams as RelativeLayout.LayoutParams).topMargin
                    endCenterY += (it.layoutParams as RelativeLayout.LayoutParams).topMargin
                }
            }
        }

        val scx: Float = settleDx
        val scy: Float = settleDy
        val ecx: Int = endCenterX
        val ecy: Int = endCenterY
        AppLog.debug("红包激励", "RedAppearAnimDelegate: calAnimStartAndEndPoint: scx=$scx, scy=$scy, ecx=$ecx, ecy=$ecy ")

        //计算动画初始和结束相对于decorView的绝对坐标
        val decorCoords = IntArray(2)
        decorView.getLocationOnScreen(decorCoords)
        // Subtracting the decor view's screen offset and half the unscaled size turns centres into
        // corners. With a decor view at (0,0) the example gives start (694, 282) and end (880,
        // 212); toInt truncates the fractional part.
        val sx = scx - decorCoords!![0] - redViewWidth / 2
        val sy = scy - decorCoords!![1] - redViewHeight / 2
        val ex = ecx - decorCoords!![0] - redViewWidth / 2
        val ey = ecy - decorCoords!![1] - redViewHeight / 2
        AppLog.debug("红包激励", "RedAppearAnimDelegate: calAnimStartAndEndPoint 2: sx=$sx, sy=$sy, ex=$ex, ey=$ey ")
        return Pair(Point(sx.toInt(), sy.toInt()), Point(ex.toInt(), ey.toInt()))
    }

    /**
     * An UNSPECIFIED spec lets the view take its full content size, independent of any parent.
     */
    private fun measureView(view: View) {
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(measureSpec, measureSpec)
    }

    /**
     * Reset clears the queued start and cancels any running animation, which through
     * onAnimationEnd removes the view and calls onAnimFinished. It also re-allows one show, so the
     * next room cycle can display the badge again.
     */
    override fun onDestroy2() {
        AppLog.debug("红包激励", "RedAppearAnimDelegate: onViewReset: ")
        handler.removeCallbacksAndMessages(null)
        canShow = true
        cancelAnim()
    }

    /**
     * Does the same cleanup as onDestroy2, after the base class has torn itself down.
     */
    override fun destroy() {
        AppLog.debug("红包激励", "RedAppearAnimDelegate: onDestroy: ")
        super.destroy()
        handler.removeCallbacksAndMessages(null)
        canShow = true
        cancelAnim()
    }

    private fun cancelAnim() {
        animator?.apply {
            if (isRunning) {
                cancel()
            }
        }
    }

    /**
     * imageUrl defaults to empty and is read only for types 1, 2, 15 and 16.
     */
    class RedAnimModel constructor(type: Int) {
        val type: Int = type
        var imageUrl: String = ""
    }

    /**
     * Called once per accepted animation when it ends or is cancelled, and once for each request
     * rejected by the null, once-per-cycle or limit checks.
     */
    interface ManagerCallback {
        fun onAnimFinished()
    }

}
