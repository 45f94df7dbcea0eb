/*
 * Shows a celebration dialog for big relation level-ups, one entry at a time, and queues the rest.
 * showUpgrade shows an entry at once if the delegate is idle. It queues the entry while a dialog
 * is visible or a head picture is still downloading. showDialog starts that download and only
 * shows the dialog once the picture arrives. onDialogShown starts the light and wing animations
 * and posts a timed dismiss. onDialogDismissed clears the busy flags, stops the animations and
 * posts the next queued entry on the same lazily created main-looper handler.
 */
package com.zaltatro.yusheng.pr.delegate

import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.yusheng.pr.entity.YSRelationUpgradeEntity
import java.util.LinkedList
import kotlin.math.pow
import kotlin.math.sin

/**
 * 关系升级弹窗 代理
 */
class YSRelationUpgradeDelegate(mFragment: KuQunChatFragment, mHostView: View, callback: MessageCallback) :
    YSAbsDialogDelegate(mFragment, mHostView, callback) {

    /**
     * Decoration views, bound once in bindViews; they must be bound before showDialog reads their
     * drawables.
     */
    private lateinit var relationLight: ImageView
    private lateinit var relationWingLeft: ImageView
    private lateinit var relationWingRight: ImageView
    private lateinit var relationBackIv: ImageView

    /**
     * Content views, filled for each entry by bindEntity and by the head picture callback.
     */
    private lateinit var relationTitle: View
    private lateinit var relationTitleTv: TextView
    private lateinit var relationUserLogo: ImageView
    private lateinit var relationIntiUserLogo: ImageView
    private lateinit var relationCenterIv: ImageView
    private lateinit var relationTipsTv1: TextView
    private lateinit var relationTipsTv2: TextView

    /**
     * Created on the first startAnimations and reused for every later dialog; cancelAnimations
     * stops them but keeps the instances.
     */
    private var lightAnimator: ObjectAnimator? = null
    private var leftWingAnimator: ObjectAnimator? = null
    private var rightWingAnimator: ObjectAnimator? = null

    /**
     * Set only after the entry's head picture has loaded, just before the dialog is shown.
     */
    private var upgradeEntity: YSRelationUpgradeEntity? = null

    //是否有弹窗正在 显示中
    private var dialogShowing: Boolean = false
    //是否有图片下载中
    private var imageLoading: Boolean = false

    //主线程 handler
    private val handlerLazy by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Posted 3800 ms after the dialog appears and removed in onDialogDismissed, so a dismiss by
     * other means leaves no timer that could close the following dialog early.
     */
    private val dismissRunnable: Runnable = Runnable {
        dismissDialog()
    }

    //弹出下一个
    private var showNextRunnable: Runnable = Runnable {
        // poll returns null on an empty queue, and showUpgrade ignores a null entry.
        val upgrade = pendingQueue.poll()
        showUpgrade(upgrade)
    }

    //待显示列表
    private val pendingQueue = LinkedList<YSRelationUpgradeEntity>()

    /**
     * Inflates and binds only on the first call; later calls return the same view.
     */
    override fun createContentView(): View {

        if (view == null) {
            view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.relation_upgrade_dialog, null, false)
            //init view
            bindViews()
        }

        return view!!
    }

    private fun bindViews() {

        relationLight = view!!.findViewById(KuqunResources.IdRes.fa_relation_light)
        relationWingLeft = view!!.findViewById(KuqunResources.IdRes.fa_relation_wing_left)
        relationWingRight = view!!.findViewById(KuqunResources.IdRes.fa_relation_wing_right)

        relationTitle = view!!.findViewById(KuqunResources.IdRes.fa_dialog_title_layout)
        relationTitleTv = view!!.findViewById(KuqunResources.IdRes.fa_dialog_title_tv)
        relationUserLogo = view!!.findViewById(KuqunResources.IdRes.fa_relation_left_iv)
        relationIntiUserLogo = view!!.findViewById(KuqunResources.IdRes.fa_relation_right_iv)

        relationCenterIv = view!!.findViewById(KuqunResources.IdRes.fa_relation_ring_iv)
        relationTipsTv1 = view!!.findViewById(KuqunResources.IdRes.fa_relation_upgrade_tv)
        relationTipsTv2 = view!!.findViewById(KuqunResources.IdRes.fa_relation_upgrade_tv1)

        relationBackIv = view!!.findViewById(KuqunResources.IdRes.fa_relation_back_iv)
    }

    /**
     * The animations and the auto-dismiss timer start only once the dialog is actually on screen.
     */
    override fun onDialogShown() {
        super.onDialogShown()
        startAnimations()
        scheduleDismiss()
    }

    /**
     * Both flags must be cleared before showNext, otherwise the next entry would fail the idle
     * check in showUpgrade and be queued again instead of shown.
     */
    override fun onDialogDismissed() {
        super.onDialogDismissed()
        dialogShowing = false
        imageLoading = false

        handlerLazy.removeCallbacks(dismissRunnable)
        cancelAnimations()

        showNext()
    }

    /**
     * Stops the animators, drops every pending runnable and flag, and closes a visible dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        //取消动画
        cancelAnimations()
        resetState()
    }

    private fun cancelAnimations() {
        lightAnimator?.cancel()
        leftWingAnimator?.cancel()
        rightWingAnimator?.cancel()
    }

    /**
     * removeCallbacksAndMessages(null) removes both the dismiss and the show-next runnables; the
     * pending queue itself is left as it is.
     */
    private fun resetState() {
        handlerLazy.removeCallbacksAndMessages(null)
        dialogShowing = false
        imageLoading = false
        dialog?.takeIf {
            it.isShowing
        }?.run {
            dismiss()
        }
    }

    /**
     * Fixed display time of 3800 ms, counted from onDialogShown.
     */
    private fun scheduleDismiss() {
        handlerLazy.postDelayed(dismissRunnable, 3800)
    }

    override fun getLogTag(): String {
        return "YSRelationUpgradeDelegate"
    }

    /**
     * Null entries and entries without isBigLevelUp are dropped. An idle delegate shows the entry
     * now; otherwise it waits until the current dialog is dismissed or its download fails.
     */
    fun showUpgrade(entity: YSRelationUpgradeEntity?) {

        if (isActivityUnusable) {
            return
        }

        entity?.takeIf {
            it.isBigLevelUp
        }?.let {
            //正在显示或者下载中 则入队等待
            if (!dialogShowing && !imageLoading) {
                showDialog(it)
            } else {
                enqueue(it)
            }
        }
    }

    private fun enqueue(entity: YSRelationUpgradeEntity) {

        // contains compares by equals, so an entry equal to one already waiting is queued only
        // once.
        if (!pendingQueue.contains(entity)) {
            pendingQueue.offer(entity)
        }
    }

    /**
     * Posting lets the dismiss callback finish before the next dialog is prepared. Removing first
     * keeps at most one show-next pending, however often this runs.
     */
    private fun showNext() {
        if (isActivityUnusable) {
            return
        }

        if (pendingQueue.isEmpty()) {
            return
        }

        handlerLazy.removeCallbacks(showNextRunnable)
        handlerLazy.post(showNextRunnable)
    }

    private fun showDialog(entity: YSRelationUpgradeEntity) {

        // Created once, with the base showDialog arguments -1, 320 dp and false, then reused for
        // all entries.
        if (dialog == null) {
            dialog =
                showDialog(-1, DensityUtils.dp2px(context, 320f), false)
            dialog?.window?.setWindowAnimations(KuqunResources.StyleRes.dialog_window_animation)
        }

        // Decorations load only while any of the three views lacks a BitmapDrawable, normally on
        // the first show. The back and wing images arrive asynchronously and may appear after the
        // dialog is already visible.
        if (relationLight.drawable !is BitmapDrawable
            || relationWingLeft.drawable !is BitmapDrawable
            || relationWingRight.drawable !is BitmapDrawable
        ) {
            val lightDrawable: BitmapDrawable? =
                context.resources.getDrawable(KuqunResources.DrawableRes.relation_light) as BitmapDrawable
            if (lightDrawable == null) {
                return
            }

            val bitmap = lightDrawable.bitmap
            // A missing or recycled light bitmap ends the call, so this entry is neither shown nor
            // queued.
            if (bitmap == null || bitmap.isRecycled) {
                return
            }
            //back bk
            loadBackImage()
            //翅膀
            loadWingImages()
            //光圈
            relationLight.setImageDrawable(lightDrawable)
        }

        //异步下载当前头像
        ImageLoader.with2(context)
            .buildRequest(entity.getNowHeadPicUrl())
            .listener(object : ImageLoadCallback<Any>() {
                // imageLoading covers the download window, so entries arriving meanwhile are
                // queued by showUpgrade.
                override fun onStart() {
                    super.onStart()
                    imageLoading = true
                }

                override fun onResult(result: Any?) {
                    // The result is cast to Bitmap; this is the only path that shows the dialog.
                    onBitmapLoaded(result as Bitmap)
                }

                fun onBitmapLoaded(result: Bitmap) {

                    imageLoading = false

                    // A recycled bitmap or unusable activity drops this entry without showing it.
                    if (result.isRecycled || isActivityUnusable) {
                        return
                    }

                    dialogShowing = true
                    upgradeEntity = entity

                    relationCenterIv.setImageDrawable(
                        BitmapDrawable(
                            context.resources,
                            result
                        )
                    )

                    // Texts and avatars are bound before show, so the dialog does not appear with
                    // the previous entry's content.
                    bindEntity(entity)

                    dialog.show()
                }

                // On a failed download this entry is skipped and the next queued one is tried.
                override fun onError(canceled: Boolean) {
                    super.onError(canceled)

                    imageLoading = false

                    if (isActivityUnusable) {
                        return
                    }

                    showNext()
                }

            }).submitDirect()
    }

    /**
     * Loads the dialog background; the result is ignored when the bitmap is recycled or the
     * activity is unusable.
     */
    private fun loadBackImage() {
        ImageLoader.with2(context)
            .buildRequest("http://images.example/fa8873823b1e52bf93f728fd2fc0efa4.png")
            .listener(object : ImageLoadCallback<Any>() {
                override fun onResult(result: Any?) {
                    onBitmapLoaded(result as Bitmap)
                }

                fun onBitmapLoaded(result: Bitmap) {

                    if (result.isRecycled || isActivityUnusable) {
                        return
                    }

                    relationBackIv.setImageDrawable(
                        BitmapDrawable(
                            context.resources,
                            result
                        )
                    )
                }

            }).submitDirect()
    }

    /**
     * One download feeds both wings: the left uses the bitmap as is, and the right gets a
     * horizontally mirrored copy.
     */
    private fun loadWingImages() {
        ImageLoader.with2(context)
            .buildRequest("http://images.example/prop_540.png")
            .listener(object : ImageLoadCallback<Any>() {
                override fun onResult(result: Any?) {
                    onBitmapLoaded(result as Bitmap)
                }

                fun onBitmapLoaded(result: Bitmap) {

                    if (result.isRecycled || isActivityUnusable) {
                        return
                    }

                    relationWingLeft.setImageDrawable(
                        BitmapDrawable(
                            context.resources,
                            result
                        )
                    )

                    relationWingRight.setImageDrawable(
                        BitmapDrawable(
                            context.resources,
                            Bitmap.createBitmap(
                                result,
                                0,
                                0,
                                result.width,
                                result.height,
                                Matrix().apply {
                                    // An x scale of -1 mirrors left to right; passing true to
                                    // createBitmap filters the transformed copy.
                                    this.setScale(-1f, 1f)
                                },
                                true
                            )
                        )
                    )
                }

            }).submitDirect()
    }

    private fun bindEntity(entity: YSRelationUpgradeEntity) {

        // relationFirstId equal to 0 selects the first fallback title color; any other id selects
        // the other one.
        val first = entity.relationFirstId == 0
        val color = entity.color

        // Any failure to parse the entry's color string, including a null or malformed one, falls
        // back to the resource color.
        val colorInt = try {
            Color.parseColor(color)
        } catch (e: Exception) {
            context.resources.getColor(if (first) KuqunResources.ColorIds.relation_title_first else KuqunResources.ColorIds.relation_title_other)
        }

        // MULTIPLY multiplies the title background's pixels by the chosen color, tinting it.
        relationTitle.background.setColorFilter(colorInt, PorterDuff.Mode.MULTIPLY)
        relationTitleTv.text =
            if (first) "${entity.relationFirstName}关系升级" else "${entity.relationFirstName}关系升级"

        // Both avatars go through loadImage, so they load into their views independently of the
        // dialog being shown.
        val logoUrl = entity.getUserLogo()

        loadImage(logoUrl, relationUserLogo)

        val entityIntiUserLogo = entity.getIntiUserLogo()

        loadImage(entityIntiUserLogo, relationIntiUserLogo)

        relationTipsTv1.text = "恭喜 ${entity.nickName} & ${entity.intiNickName}"

        relationTipsTv2.text =
            "${entity.relationFirstName}关系达到 Lv.${entity.nowLevel} ${entity.nowRelationSecondName}"
    }

    /**
     * Each animator is built on the first call and restarted on later calls; each one begins 300
     * ms after start.
     */
    private fun startAnimations() {

        if (lightAnimator == null) {
            // The light turns from 0 to 359 degrees, repeating forever at a linear 10 s per turn.
            lightAnimator =
                ObjectAnimator.ofFloat(relationLight, "rotation", 0f, 359f)
        }

        lightAnimator?.run {
            repeatCount = ValueAnimator.INFINITE
            duration = 10_000
            interpolator = LinearInterpolator()

            startDelay = 300
            if (!isRunning) {
                start()
            }
        }

        if (leftWingAnimator == null) {

            // The wings rotate by -45 and 45 degrees in 500 ms, so they move as mirror images.
            val wingLeftAnimator = ObjectAnimator.ofFloat(relationWingLeft, "rotation", 0f, -45f)

            wingLeftAnimator.duration = 500
            wingLeftAnimator.interpolator = ElasticInterpolator(0.4f)

            wingLeftAnimator.startDelay = 300

            leftWingAnimator = wingLeftAnimator

            // The left wing pivots on its bottom-right corner and the right wing on its
            // bottom-left. These values come from the layout-declared sizes, which are negative
            // for match_parent or wrap_content.
            relationWingLeft.pivotX = relationWingLeft.layoutParams.width.toFloat()
            relationWingLeft.pivotY = relationWingLeft.layoutParams.height.toFloat()
        }

        if (rightWingAnimator == null) {
            val wingRightAnimator = ObjectAnimator.ofFloat(relationWingRight, "rotation", 0f, 45f)

            wingRightAnimator.duration = 500
            wingRightAnimator.interpolator = ElasticInterpolator(0.4f)

            wingRightAnimator.startDelay = 300

            rightWingAnimator = wingRightAnimator

            relationWingRight.pivotX = 0f
            relationWingRight.pivotY = relationWingRight.layoutParams.height.toFloat()
        }

        // A wing animation that has finished is started again each time a dialog appears.
        if (leftWingAnimator?.isRunning == false) {
            leftWingAnimator?.start()
        }

        if (rightWingAnimator?.isRunning == false) {
            rightWingAnimator?.start()
        }
    }

    /**
     * Loads an avatar at 44 dp square with the default avatar placeholder. override receives 2 dp
     * and the avatar border color.
     */
    private fun loadImage(url: String?, imageView: ImageView) {

        val targetSize = DensityUtils.dp2px(context, 44f)

        ImageLoader.with2(context).buildRequest(ImageUrls.replaceWith200(url)).dontAnimate()
            .override(DensityUtils.dp2px(context, 2f), context.resources.getColor(KuqunResources.ColorIds.avatar_border))
            .targetSize(targetSize, targetSize)
            .placeholder(KuqunResources.DrawableRes.default_avatar)
            .into(imageView)
    }

    //弹性效果 控制器
    private class ElasticInterpolator constructor(private val factor: Float) :
        TimeInterpolator {
        /**
         * The curve is 2^(-10t)·sin((t − f/4)·2π/f) + 1. With f = 0.4: t=0 gives 0, t=0.1 gives 1,
         * t=0.2 gives 1.25 (the overshoot), and t=1 gives about 1.001, so each wing springs past
         * 45 degrees and settles.
         */
        override fun getInterpolation(input: Float): Float {
            return (2.0.pow((-10 * input).toDouble()) * sin((input - factor / 4) * (2 * Math.PI) / factor) + 1).toFloat()
        }
    }

    companion object
}
