package com.zaltatro.dorvatia.allinone.watch.ceremonyPrize

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.NinePatchDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.view.ViewStub

import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.log.LogManager
import com.zaltatro.dorvatia.allinone.common.log.LogRecord
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.ceremonyPrize.entity.FlyScreenEntity
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.ElasticOutInterpolator
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.enterproxy.LiveRoomType
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.router.FALiveRoomRouter

import java.io.File

import org.json.JSONObject

/**
 * 飞屏
 */
class FlyScreenDelegate(activity: Activity, liveRoom: LiveRoomHost, val isAnchor: Boolean) : ResettableMediaDelegate(activity, liveRoom), SocketMessageListener {
    private var alphaAnimator: ObjectAnimator? = null
    private var normalView: View? = null
    private var normalBackground: ImageView? = null
    private var normalIcon: ImageView? = null
    private var normalTitleIcon: ImageView? = null
    private var normalTitleLayout: View? = null
    private var normalTitleText: TextView? = null
    private var normalSubTitleText: TextView? = null
    private var normalButtonText: TextView? = null

    private var largeView: View? = null
    private var largeBackground: ImageView? = null
    private var largeIcon: ImageView? = null
    private var largeTitleText: TextView? = null
    private var largeButtonText: TextView? = null

    private var countDownTimer: CountDownHelper? = null
    private var animatorSet: AnimatorSet? = null

    private var flyScreenView: View? = null

    override fun bindView(view: View?) {
        super.bindView(view)
    }

    override fun attachView(view: View?) {
        super.attachView(view)
    }

    override fun onTimeTick(roomId: Long) {
        super.onTimeTick(roomId)
        if (AppLog.isLoggable()) {
            AppLog.d(TAG, "")
        }
        SocketManager.registerListener(roomId, this)
    }

    private fun initViews(view: View?) {
        if (null == view) {
            return
        }
        initNormalViews(view)
        initLargeViews(view)
    }

    private fun initLargeViews(view: View) {
        val largeLayout = view.findViewById<View>(R.id.fly_screen_large_layout)
        largeBackground = largeLayout.findViewById(R.id.fly_screen_background)
        largeIcon = largeLayout.findViewById(R.id.fly_screen_icon)
        largeTitleText = largeLayout.findViewById(R.id.fly_screen_large_title)
        largeButtonText = largeLayout.findViewById(R.id.fly_screen_button)
        largeView = largeLayout
    }

    private fun initNormalViews(view: View) {
        val normalLayout = view.findViewById<View>(R.id.fly_screen_normal_layout)
        normalBackground = normalLayout.findViewById(R.id.fly_screen_background)
        normalIcon = normalLayout.findViewById(R.id.fly_screen_icon)
        normalTitleIcon = normalLayout.findViewById(R.id.fly_screen_title_icon)
        normalTitleLayout = normalLayout.findViewById(R.id.fly_screen_title_layout)
        normalTitleText = normalLayout.findViewById(R.id.fly_screen_title)
        normalSubTitleText = normalLayout.findViewById(R.id.fly_screen_sub_title)
        normalButtonText = normalLayout.findViewById(R.id.fly_screen_button)
        normalView = normalLayout
    }

    fun showFromJson(jsonString: String?) {
        try {
            if (null == jsonString) {
                return
            }
            if (AppLog.isLoggable()) {
                AppLog.d(TAG, "show:$jsonString")
            }
            val jsonContentStr = JSONObject(jsonString).getJSONObject("content").toString()
            var flyScreenEntity = JsonUtils2.fromJson(jsonContentStr, FlyScreenEntity::class.java)
            if (null != flyScreenEntity) {
                if (AppLog.isLoggable()) {
                    AppLog.d(TAG, "show:$flyScreenEntity")
                }
                ensureViewInflated()
                when (flyScreenEntity.type) {
                    0 -> {
                        normalView?.visibility = View.VISIBLE
                        largeView?.visibility = View.GONE
                        if (LiveRoomInOneStaticCache.isSlideTaskCenterEnabled()) {
                            normalView?.layoutParams?.width =
                                DisplayUtils.dip2px(context, 360f)
                        } else {
                            normalView?.layoutParams?.width =
                                DisplayUtils.getScreenWidth(context)
                        }
                        normalView?.requestLayout()
                        showData(flyScreenEntity, flyScreenEntity!!.type)
                    }
                    1 -> {
                        largeView?.visibility = View.VISIBLE
                        normalView?.visibility = View.GONE
                        if (LiveRoomInOneStaticCache.isSlideTaskCenterEnabled()) {
                            largeView?.layoutParams?.width =
                                DisplayUtils.dip2px(context, 340f)
                        } else {
                            largeView?.layoutParams?.width =
                                DisplayUtils.getScreenWidth(context)
                        }
                        largeView?.requestLayout()
                        showData(flyScreenEntity, flyScreenEntity.type)
                    }
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
            if (AppLog.isLoggable()) {
                AppLog.e(TAG, "show error$e")
            }
        }
    }

    /**
     * 展示数据
     */
    private fun showData(flyScreenEntity: FlyScreenEntity?, type: Int) {
        if (flyScreenView == null) {
            return
        }

        if (AppLog.isLoggable()) {
            AppLog.d(TAG, "showData:$flyScreenEntity type:$type")
        }

        var showView: View? = null
        when (type) {
            0 -> {
                normalBackground?.setPadding(DisplayUtils.dip2px(context, 10f),
                    DisplayUtils.dip2px(context, 14f),
                    DisplayUtils.dip2px(context, 10f), 0)

                //加载默认图
                normalBackground?.setImageDrawable(context.resources.getDrawable(R.drawable.fly_screen_default_background))

                var bgPic = flyScreenEntity!!.bgInfo?.bgPic_android ?: ""
                var filePath = getLocalFilePath(bgPic)
                if (AppLog.isLoggable()) {
                    AppLog.d(TAG, "filePath:$filePath")
                }

                var bitmap = BitmapFactory.decodeFile(filePath)
                if (bitmap != null) {
                    try {
                        if (AppLog.isLoggable()) {
                            AppLog.d(TAG, "show bitmap from local")
                        }
                        setBitmapBackground(bitmap)
                    } catch (ex: Exception) {
                        if (AppLog.isLoggable()) {
                            AppLog.e(TAG, "show bitmap fail ex$ex")
                        }
                    }
                } else {
                    downloadImage(bgPic, filePath)
                }
                normalTitleLayout?.visibility = View.VISIBLE
                normalTitleIcon?.setImageDrawable(context.resources.getDrawable(R.drawable.fly_screen_default_title_icon))
                ImageLoader.with2(context)
                    .fallback(R.drawable.fly_screen_default_title_icon)
                    .load(flyScreenEntity.titleIcon ?: "")
                    .listener(object : ImageLoadCallback<Any>() {
                        override fun onResult(result: Any) {
                            showSuccess(result as Bitmap)
                        }

                        private fun showSuccess(result: Bitmap) {
                            normalTitleIcon?.setImageBitmap(result)
                            normalTitleLayout?.visibility = View.GONE
                        }
                    }).submitDirect()
                ImageLoader.with2(context)
                    .load(flyScreenEntity.icon)
                    .setRadius(DisplayUtils.dip2px(context, 5f))
                    .into(normalIcon)
                normalTitleText?.text = flyScreenEntity.title
                normalTitleText?.setTextColor(ColorUtils2.parseColorOrDefault(flyScreenEntity.titleColor, Color.YELLOW))
                normalSubTitleText?.text = flyScreenEntity.subTitle
                normalSubTitleText?.setTextColor(ColorUtils2.parseColorOrDefault(flyScreenEntity.subTitleColor, Color.BLACK))
                normalButtonText?.text = flyScreenEntity.buttonText
                countDownTimer?.cancel()
                countDownTimer = object : CountDownHelper(flyScreenEntity.cd.toLong() * 1000, 1000L) {
                    override fun onTick(cdTime: Long) {
                    }

                    override fun onFinish() {
                        //移除自己
                        fadeOutAndHide(normalView)
                    }

                }
                countDownTimer?.start()
                normalButtonText?.setTextColor(ColorUtils2.parseColorOrDefault(flyScreenEntity.buttonTextColor, Color.MAGENTA))
                normalButtonText?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        handleJump(flyScreenEntity, normalView)
                        fadeOutAndHide(normalView)
                    }
                })

                ImageLoader.with2(context)
                    .load(flyScreenEntity.buttonBgImage ?: "")
                    .listener(object : ImageLoadCallback<Any>() {
                        override fun onResult(result: Any) {
                            showSuccess(result as Bitmap)
                        }

                        private fun showSuccess(result: Bitmap) {
                            normalButtonText?.let { normalButtonText!!.background =
                                BitmapDrawable(this@FlyScreenDelegate.context.resources, result)
                            }
                        }
                    }).submitDirect()
                normalView?.let { showView = normalView!! }

            }
            1 -> {
                ImageLoader.with2(context)
                    .load(flyScreenEntity!!.bgInfo?.bgPic_android ?: "")
                    .setRadius(DisplayUtils.dip2px(context, 10f))
                    .into(largeBackground)
                largeTitleText?.text = flyScreenEntity.title
                largeTitleText?.setTextColor(ColorUtils2.parseColorOrDefault(flyScreenEntity?.titleColor, Color.YELLOW))
                ImageLoader.with2(context)
                    .load(flyScreenEntity.icon)
                    .setRadius(DisplayUtils.dip2px(context, 5f))
                    .into(largeIcon)
                largeButtonText?.text = flyScreenEntity.buttonText
                countDownTimer?.cancel()
                countDownTimer = object : CountDownHelper(flyScreenEntity.cd.toLong() * 1000, 1000L) {
                    override fun onTick(cdTime: Long) {
                    }

                    override fun onFinish() {
                        //移除自己
                        fadeOutAndHide(largeView)
                    }

                }
                countDownTimer?.start()
                largeButtonText?.setTextColor(ColorUtils2.parseColorOrDefault(flyScreenEntity?.buttonTextColor, Color.MAGENTA))
                largeButtonText?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        handleJump(flyScreenEntity, largeView)
                        fadeOutAndHide(largeView)
                    }
                })

                ImageLoader.with2(context)
                    .load(flyScreenEntity.buttonBgImage ?: "")
                    .listener(object : ImageLoadCallback<Any>() {
                        override fun onResult(result: Any) {
                            showSuccess(result as Bitmap)
                        }

                        private fun showSuccess(result: Bitmap) {
                            largeButtonText?.let { largeButtonText!!.background =
                                BitmapDrawable(this@FlyScreenDelegate.context.resources, result)
                            }
                        }
                    }).submitDirect()
                largeView?.let { showView = largeView!! }
            }
        }
        if (showView != null) {
            animateIn()
        }

    }


    /**
     * url截取/得到图片本地路径
     */
    private fun getLocalFilePath(url: String): String {
        var items = url.split(File.separator)
        var fileName = if (items.isNotEmpty()) items[items.size - 1] else ""
        return cacheDir + File.separator + fileName
    }

    /**
     * 下载背景图
     *
     * @param url      背景图地址
     * @param filePath 保存路径
     */
    private fun downloadImage(url: String, filePath: String) {
        val logRecord = LogRecord()
        logRecord.name = url
        logRecord.tag = filePath
        logRecord.action = HashUtils.hash(logRecord.tag)
        logRecord.consoleEnabled = false
        LogManager.getInstance().init(ApplicationController.getApplication())
        LogManager.getInstance().log(logRecord, FlyScreenImageCallback())
    }

    /**
     * 设置背景bitmap
     */
    private fun setBitmapBackground(bitmap: Bitmap) {
        var chunk = bitmap.getNinePatchChunk()
        if (NinePatch.isNinePatchChunk(chunk)) {
            if (AppLog.isLoggable()) {
                AppLog.d(TAG, "isNinePatchChunk")
            }
            var drawable = NinePatchDrawable(context.resources, bitmap, chunk, Rect(), null)
            normalBackground?.setImageDrawable(drawable)
        } else {
            if (AppLog.isLoggable()) {
                AppLog.d(TAG, "not NinePatch")
            }
            normalBackground?.setImageBitmap(bitmap)
        }
        normalBackground?.setPadding(0, 0, 0, 0)
    }

    private fun handleJump(flyScreenEntity: FlyScreenEntity?, view: View?) {
        if (GlobalUser.isLogin()) {
            if (LiveRoomInOneStaticCache.isSlideTaskCenterEnabled()) {
                forwardMessage(Delegate.createMessageWithObject(12000, false))
            }
            flyScreenView?.post(object : Runnable {
                override fun run() {
                    flyScreenEntity?.let {

                        if (AppLog.isLoggable()) {
                            AppLog.d(TAG, "${it.jumpType}")
                        }

                        when (it.jumpType.toInt()) {
                            1, 2 -> {
                                //直播间跳转
                                if (isAnchor) {
                                    //主播开播中不跳转
                                    if (context is Activity) {
                                        FxToast.show(context as Activity,
                                            "主播开播中，不跳转~");
                                        return
                                    }
                                }
                                if (it.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                                    if (context is Activity) {
                                        FxToast.show(context as Activity, "你已经在该直播间哦")
                                        return
                                    }
                                }
                                FALiveRoomRouter.obtain().setLiveRoomListEntity(
                                    LiveRoomEntityFactory2.create(0, it.roomId.toLong(), "", "")
                                ).setFAKeySource(Source.OTHER).setLiveRoomType(LiveRoomType.PC).enter(context)
                            }
                            3 -> {
                                //h5跳转
                                var url: String? = it.jumpUrl
                                url?.let {
                                    url =
                                        WebDialogParams.addParams(url,
                                            "", LiveRoomStateHelper.getRoomId().toString())
                                    url =
                                        WebDialogParams.addParams(url,
                                            "roomId", LiveRoomStateHelper.getRealRoomId().toString())
                                    url =
                                        WebDialogParams.addParams(
                                            url, "starName",
                                            LiveRoomStateHelper.getRoomNickName().toString())

                                    var webDialogParams =
                                        WebDialogParams.parseParamsByUrl(
                                            url, false)
                                    webDialogParams.display = 1
                                    var event = GetCommonWebUrlEvent(url, webDialogParams)
                                    EventBus2.getDefault().post(event)
                                }

                            }
                            else -> {}
                        }

                    }
                }
            })
        } else {
            ApplicationController.startLogin(context)
            return
        }
        fadeOutAndHide(view)
    }

    private fun fadeOutAndHide(view: View?) {
        alphaAnimator = ObjectAnimator.ofFloat(flyScreenView!!, "alpha", 1.0f, 0.0f).setDuration(500)
        alphaAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                view?.visibility = View.GONE
                flyScreenView?.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        alphaAnimator?.start()
    }

    private fun animateIn() {
        if (animatorSet?.isRunning == true) {
            animatorSet?.cancel();
        }
        flyScreenView?.translationY = DisplayUtils.dip2px(context, 160f).toFloat()
        flyScreenView?.visibility = View.VISIBLE;
        animatorSet = AnimatorSet()
        var translateAnimator = ObjectAnimator.ofFloat(flyScreenView!!, "translationY", flyScreenView?.translationY
            ?: 0f, 0f).setDuration(500)
        var alphaAnimator = ObjectAnimator.ofFloat(flyScreenView!!, "alpha", 0.0f, 1.0f).setDuration(500)
        animatorSet?.interpolator = ElasticOutInterpolator()
        animatorSet?.playTogether(translateAnimator, alphaAnimator)
        animatorSet?.start()
    }

    private fun ensureViewInflated() {
        if (view == null) {
            if (AppLog.isLoggable()) {
                AppLog.e(TAG, "view == null")
            }
            return
        }

        if (null == flyScreenView) {
            var viewStub = view!!.findViewById<ViewStub>(R.id.fly_screen_stub)
            if (viewStub == null) {
                //viewStub 已经解析完毕
                flyScreenView = view!!.findViewById(R.id.fly_screen_layout)
            } else {
                flyScreenView = viewStub.inflate()
            }
            initViews(flyScreenView)
        }

    }

    override fun onDestroy2() {
        flyScreenView?.visibility = View.GONE
        flyScreenView = null
        animatorSet?.cancel()
    }

    override fun destroy() {
        super.destroy()
        countDownTimer?.cancel()
        SocketManager.unregisterListener(LiveRoomInOneStaticCache.getRoomId3(), this)
    }


    override fun onSocketMessage(message: SocketMessage?) {
        if (isActivityUnavailable) {
            return
        }
        if (FAConstant.isCeremonyEnabled() && FAConstant.isCeremonyFloatingEnabled()) {
            if (AppLog.isLoggable()) {
                AppLog.d(TAG, "$message")
            }
            message?.let {
                showFromJson(message.body)
            }
        }
    }

    companion object {
        private const val TAG = "FlyScreenDelegate"

        private val cacheDir: String = ApplicationController.getApplication().filesDir.toString() + "/ceremony_fly_screen"
    }


    /**
     * 背景图下载回调
     */
    inner class FlyScreenImageCallback : DownloadManager.DownloadListener2 {

        override fun onTaskStart(record: LogRecord) {
            if (AppLog.isLoggable()) {
                AppLog.d(TAG, "${System.currentTimeMillis()}")
            }
        }

        override fun onProgress2(record: LogRecord, progress: Long, total: Long) {
            if (AppLog.isLoggable()) {
            }
        }

        override fun onTaskSuccess(record: LogRecord) {
            val currentTimeMillis: Long = System.currentTimeMillis()
            if (AppLog.isLoggable()) {
                AppLog.d(TAG, "${record.tag}$currentTimeMillis")
            }
            try {
                val filePath = record.tag
                if (filePath != null) {
                    val bitmap = BitmapFactory.decodeFile(filePath)
                    normalBackground?.post(object : Runnable {
                        override fun run() {
                            if (bitmap != null) {
                                setBitmapBackground(bitmap)
                            }
                        }
                    })
                }
            } catch (e: Exception) {
                if (AppLog.isLoggable()) {
                    AppLog.e(TAG, "show bitmap fail ex$e")
                }
            }
        }

        override fun onTaskFailure(record: LogRecord) {
            if (AppLog.isLoggable()) {
                AppLog.d(TAG, "")
            }
        }

        override fun onTaskCancel(record: LogRecord) {
            if (AppLog.isLoggable()) {
                AppLog.d(TAG, "")
            }
        }
    }

}
