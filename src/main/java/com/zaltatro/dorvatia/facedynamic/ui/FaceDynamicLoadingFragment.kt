package com.zaltatro.dorvatia.facedynamic.ui

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment2
import com.zaltatro.dorvatia.allinone.common.base.CustomTopBar
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.songsquare.hunting.Reloadable
import com.zaltatro.dorvatia.facedynamic.util.FaceDynamicLauncher
import com.zaltatro.dorvatia.facedynamic.helper.FaceDynamicApi
import com.zaltatro.dorvatia.facedynamic.helper.RespGeneratorStarAlbum
import com.zaltatro.dorvatia.facedynamic.helper.RespGetAccessKey
import com.zaltatro.dorvatia.facedynamic.helper.RespListStarAlbum
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * 动态写真生产中页面
 */
@PageInfoAnnotation(id = 931771667)
class FaceDynamicLoadingFragment : BaseFragment2(), Reloadable {

    private var srcPhotoUrl: String? = null
    private var animView: ImageView? = null
    private var photoView: ImageView? = null
    private var topBar: CustomTopBar? = null
    private var tipView: TextView? = null
    
    private var accessKeyRequest: RequestHandle<*>? = null
    private var generateRequest: RequestHandle<*>? = null
    private var accessKey: String? = null
    private var bizId: String? = null
    private var generateRetry: Int = 0

    private var waitSubscription: Subscription? = null
    private var albumRequest: RequestHandle<*>? = null
    private var overtimeSubscription: Subscription? = null

    private val starAlbumApi = FaceDynamicApi()
    private val animatorSet = AnimatorSet()
    private var dialog: Dialog? = null

    private val finishRunnable = object : Runnable {
        override fun run() {
            if (!isHostInvalid() && mActivity != null) mActivity.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View.inflate(context, R.layout.fa_face_dynamic_loading_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.intent?.getStringExtra("key_photo_url")?.takeIf { it.isNotBlank() }?.let {
            ImageUrlUtils.convertUrl(it)?.let { url -> srcPhotoUrl = url }
        }
        animView = view.findViewById(R.id.fa_face_dynamic_anim_iv)
        photoView = view.findViewById(R.id.fa_face_dynamic_photo)
        topBar = view.findViewById(R.id.fa_face_dynamic_top_bar)
        tipView = view.findViewById(R.id.fa_face_dynamic_tip)
        val tip = "正在为您生成专属写真…\n大约需要${FAConstant.getIntConfig(FAConstantKey.fx_ai_process_wait_duration)}秒，请耐心等待哦"
        tipView?.text = tip
        setupTopBar()
        setupViews()
        loadPhoto()
        startGeneration()
    }

    override fun onDestroy() {
        releaseResources()
        super.onDestroy()
    }

    override fun onDetach() {
        releaseResources()
        super.onDetach()
    }

    /**
     * 释放页面资源
     */
    private fun releaseResources() {
        generateRetry = 0
        // 释放弹框
        dismissDialog()
        // 释放网络请求
        cancelRequests()
        // 释放计时器
        cancelWaitTimer()
        cancelOvertimeTimer()
        // 释放线程任务
        ThreadUtils.removeCallbacks(finishRunnable)
    }

    /**
     * 初始化顶部栏
     */
    private fun setupTopBar() {
        topBar?.let { bar ->
            // 顶部标题
            bar.titleText?.text = ""
            bar.titleArea?.visibility = View.VISIBLE

            bar.backgroundImage?.setOnClickListener {
                if (ClickThrottle.tryAcquire500ms()) {
                    abandonGeneration()
                }
            }

            // 右侧按钮（放弃制作）
            bar.rightContainer?.let { container ->
                val btnParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                    rightMargin = DisplayUtil.dpToPx(15)
                }
                container.removeAllViews()
                val btnView = TextView(container.context).apply {
                    setTextColor(ColorUtils2.parseColorOrDefault("", Color.BLACK))
                    textSize = 16f
                    setTextColor(ColorUtils2.parseColorOrDefault("", Color.GRAY))
                    text = ""
                }
                container.addView(btnView, btnParam)
                container.setOnClickListener {
                    if (ClickThrottle.tryAcquire500ms()) {
                        showAbandonDialog(2)
                        logClick(2)
                    }
                }
            }

        }
    }

    override fun reload() {
        abandonGeneration()
    }

    /**
     * 放弃生成
     */
    private fun abandonGeneration() {
        showAbandonDialog(1)
        logClick(1)
    }

    private fun setupViews() {
    }

    /**
     * 加载照片
     */
    private fun loadPhoto() {
        activity?.let { context ->
            srcPhotoUrl?.takeIf { it.isNotBlank() }?.let { url ->
                ImageLoader.with2(context)
                    .buildRequest(url)
                    .resize(DisplayUtils.dp2px(context, 289f), DisplayUtils.dp2px(context, 429f))
                    .addListener(object : ImageLoadCallback<Bitmap>() {
                        override fun onResult(bitmap: Bitmap) {
                            photoView?.setImageBitmap(bitmap)
                        }
                    })
                    .start()
            }
        }
    }

    /**
     * 判断是否超过允许的重试次数。
     *
     * @return true 表示需要终止重试并提示用户
     */
    private fun isRetryExhausted(): Boolean {
        return generateRetry >= FAConstant.getIntConfig((FAConstantKey.fx_aiface_generate_star_album_retry_times))
    }

    /**
     * 取消AccessKey请求
     */
    private fun cancelAccessKeyRequest() {
        accessKeyRequest?.cancel()
    }

    /**
     * 取消生成请求
     */
    private fun cancelGenerateRequest() {
        generateRequest?.cancel()
    }

    /**
     * 取消所有请求
     */
    private fun cancelRequests() {
        cancelAccessKeyRequest()
        cancelGenerateRequest()
        cancelAlbumRequest()
    }

    /**
     * 启动生成流程
     */
    private fun startGeneration() {
        startAnimation()
        requestAccessKey()
    }

    /**
     * 请求访问密钥接口
     */
    private fun requestAccessKey() {
        cancelAccessKeyRequest()
        starAlbumApi.fetchAccessKey(object : NetworkCallbacks.ObjectCallback<RespGetAccessKey>(){
            private fun handleAccessKey(resp: RespGetAccessKey?) {
                resp?.let {
                    accessKey = it.accessKey
                    bizId = it.bizId
                    val requestOk = requestGenerate(it.accessKey, it.bizId)
                    if (!requestOk) {
                        showFailure()
                    }
                }
            }

            override fun onSuccess(entity: RespGetAccessKey?) {
                handleAccessKey(entity)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                showFailure(errorMessage)
            }

            override fun onNetworkError() {
                showFailure()
            }
        })
    }

    /**
     * 停止动画播放
     */
    private fun stopAnimation() {
        animatorSet.removeAllListeners()
        animatorSet.cancel()
        animView?.setImageDrawable(null)
    }

    /**
     * 播放动画
     */
    private fun startAnimation() {
        stopAnimation()
        val skin = SkinResourceManager.getInstance(context)
        val animator = ValueAnimator.ofInt(0, 29).apply {
            duration = 2000L
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
        }
        animator.addUpdateListener { animation ->
            try {
                animation?.let { valueAnimator ->
                    val suffix = valueAnimator.animatedValue as? Int ?: return@let
                    if (suffix !in 0..14) return@let
                    val resName = String.format("fa_face_dynamic_face_000%02d", suffix)
                    skin.getDrawable(resName)?.let {
                        animView?.setImageDrawable(it)
                    }
                }
            } catch (_: Exception) {
            }
        }
        animatorSet.play(animator)
        animatorSet.start()
    }

    /**
     * 请求生成接口
     *
     * @return true 表示接口请求已成功发起，false 表示参数不合法无需请求
     */
    private fun requestGenerate(accessKey: String?, bizId: String?): Boolean {

        val srcPhotoUrlLocal = srcPhotoUrl
        if ((srcPhotoUrlLocal == null || srcPhotoUrlLocal.isBlank()) || accessKey.isNullOrBlank() || bizId.isNullOrBlank()) return false
        cancelGenerateRequest()
        generateRetry++
        starAlbumApi.generateStarAlbum(srcPhotoUrlLocal, accessKey, bizId, object : NetworkCallbacks.ObjectCallback<RespGeneratorStarAlbum>() {

            override fun onSuccess(entity: RespGeneratorStarAlbum?) {
                handleGenerated(entity)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (errorCode != null && errorCode == 30017 && !isRetryExhausted()) {
                    if (!requestGenerate(accessKey, bizId)) {
                        showFailure()
                    }
                    return
                }
                showFailure(errorMessage)
            }

            override fun onNetworkError() {
                showFailure()
            }

            private fun handleGenerated(resp: RespGeneratorStarAlbum?) {
                if (resp?.taskId == null) {
                    showFailure()
                }
                resp?.apply {
                    this.taskId?.let {
                        pollTask(it.toLong())
                    }
                }
            }
        })
        return true
    }

    /**
     * 取消查询图集请求
     */
    private fun cancelAlbumRequest() {
        albumRequest?.cancel()
    }

    /**
     * 取消轮询计时器
     */
    private fun cancelWaitTimer() {
        waitSubscription?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    /**
     * 取消超时计时器
     */
    private fun cancelOvertimeTimer() {
        overtimeSubscription?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    /**
     * 启动超时计时器
     */
    private fun startOvertimeTimer() {
        cancelOvertimeTimer()
        overtimeSubscription = Observable.timer(FAConstant.getIntConfig(FAConstantKey.fx_ai_process_overtime).toLong(), TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long?) {
                    onOvertime(t)
                }


                private fun onOvertime(t: Long?) {
                    cancelWaitTimer()
                    logFailure("生成失败，请稍后重试")
                    if (isHostInvalid()) return
                    showGenerateFailedDialog()
                }

                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {

                }
            })
    }

    /**
     * 启动轮询并在到点后触发查询
     */
    private fun pollTask(taskId: Long) {
        requestAlbum(taskId)
        startOvertimeTimer()
        cancelWaitTimer()
        waitSubscription = Observable.interval(FAConstant.getIntConfig(FAConstantKey.fx_ai_process_wait_duration).toLong(), TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long?) {
                    onWaitElapsed(t)
                }

                private fun onWaitElapsed(t: Long?) {
                    requestAlbum(taskId)
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {

                }
            })
    }

    /**
     * 发起查询图集列表请求
     */
    private fun requestAlbum(taskId: Long) {
        cancelAlbumRequest()
        albumRequest = starAlbumApi.listStarAlbum(taskId, object : NetworkCallbacks.ObjectCallback<RespListStarAlbum>() {

            override fun onSuccess(entity: RespListStarAlbum?) {
                handleAlbum(entity)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                logFailure(errorMessage)
            }

            override fun onNetworkError() {
                logFailure()
            }

            private fun handleAlbum(resp: RespListStarAlbum?) {
                if (resp != null && resp.picModelDtoList != null && (resp.picModelDtoList?.size
                        ?: 0) >= FAConstant.getIntConfig(FAConstantKey.fx_ai_process_allow_jump_pic_count)
                ) {
                    stopAnimation()
                    FaceDynamicLauncher.openDynamicTask(activity, taskId, accessKey, bizId)
                    activity?.finish()
                }
            }
        })
    }

    private fun logFailure(msg: String? = "") {
        mActivity?.let {
            StatisticsEvents.onEvent(it, "fx_ai_aiing_click_fail", msg)
        }
    }

    private fun showFailure(msg: String? = "") {
        if (isHostInvalid() || mActivity == null) return
        stopAnimation()

        val msgLocal = if (TextUtils.isEmpty(msg)) "" else msg
        FxToast.show(mActivity, msgLocal, 1)
        ThreadUtils.postDelayed(finishRunnable, 2500L)
        logFailure(msg)
    }

    fun showGenerateFailedDialog() {
        dismissDialog()

        if (activity == null) return
        dialog = DialogUtils3.showDialog(
            activity,
            "",
            "生成失败，请稍后重试",
            "",
            "",
            false,
            true,
            object : DialogUtils.DialogClickListener {
                override fun onOKClick(dialog: DialogInterface?) {
                    if (ClickThrottle.tryAcquire500ms()) {
                        FaceDynamicLauncher.showGuide(mActivity, 1)
                    }
                }

                override fun onCancelClick(dialog: DialogInterface?) {
                    activity?.finish()
                }
            }
        )
    }

    fun showAbandonDialog(fromMode: Int) {
        dismissDialog()

        if (activity == null) return
        dialog = DialogUtils3.showDialog(
            activity,
            "",
            "确认放弃生成您的专属写真吗？",
            "",
            "",
            true,
            true,
            object : DialogUtils.DialogClickListener {
                override fun onOKClick(dialog: DialogInterface?) {
                    when (fromMode) {
                        1 -> {
                            FaceDynamicLauncher.showGuide(mActivity, 1)
                        }

                        2 -> {
                            FaceDynamicLauncher.openPhotoList(activity, null)
                        }
                    }
                    activity?.finish()
                }

                override fun onCancelClick(dialog: DialogInterface?) {

                }
            }
        )
    }

    private fun logClick(fromMode: Int) {
        if (activity != null) {
            StatisticsEvents.onEvent(activity, "fx_ai_aiing_click", fromMode.toString())
        }
    }

    private fun dismissDialog() {
        dialog?.takeIf { it.isShowing }?.dismiss()
    }

    companion object {
    }

}
