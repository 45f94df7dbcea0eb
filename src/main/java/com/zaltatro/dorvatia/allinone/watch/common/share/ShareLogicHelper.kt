package com.zaltatro.dorvatia.allinone.watch.common.share

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.ClipboardUtil
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.BaseShareHandler
import com.zaltatro.dorvatia.lifecycle.ActivityResultAware
import com.zaltatro.dorvatia.util.FAStoragePathUtil
import java.lang.ref.WeakReference

object ShareLogicHelper {
    var shareType = -1
        private set

    var progressDialog: Dialog? = null
    private var wechatHelper: WeChatShareHelper? = null
    private var shareCallback: ShareCallback? = null

    private var lifeFragmentRef: WeakReference<ShareLifecycleFragment>? = null
    val qqHelper: QQShareHelper by lazy { QQShareHelper() }
    val sinaHelper: WeiboShareHelper by lazy { WeiboShareHelper() }

    private val pendingShares: MutableMap<Int, BaseShareHandler> = HashMap()
    private val timeoutTask = Runnable { dismissProgressDialog() }

    init {
        FxEventBus.getDefault().register(this)
    }

    fun share(activity: Activity?, type: Int, shareDataEntity: FAShareDataEntity?, callback: ShareCallback?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (shareDataEntity == null) return

        if (type == 10) {
            ClipboardUtil.copyToClipboard(activity, shareDataEntity.url)
            FxToast.show(activity, activity.getString(R.string.share_copy_url_success))
            reportShareStatistic(10, "")
            callback?.onComplete(type)
            return
        }

        if (shareDataEntity.contentTyle == 2 && shareDataEntity.captureView != null && shareDataEntity.imgBitmap == null) {
            val bitmap = captureView(shareDataEntity.captureView)
            if (bitmap == null) {
                reportShareFailed(type, callback)
                return
            } else {
                shareDataEntity.imgBitmap = bitmap
            }
        } else if (shareDataEntity.imgUrl != null && shareDataEntity.imgBitmap == null) {
            ImageLoader.with(activity).buildRequest(shareDataEntity.imgUrl).addListener(object : ImageLoadCallback<Any>() {
                override fun onResult(result: Any?) {
                    shareDataEntity.imgBitmap = result as Bitmap
                    ShareLogicHelper.share(activity, type, shareDataEntity, callback)
                }

                override fun onError(isCancel: Boolean) {
                    super.onError(isCancel)
                    reportShareFailed(type, callback)
                }
            }).load()
            return
        } else if (shareDataEntity.imgBitmap == null) {
            // 图片为空时直接返回失败，不做分享
            reportShareFailed(type, callback)
            return
        }

        if (type == 14) {
            val bitmap = shareDataEntity.imgBitmap
            if (bitmap != null) {
                ImageStorageHelper.ImageSaveBuilder()
                        .setQuality(100)
                        .asJpeg()
                        .useDateTimeName()
                        .enableSuccessToast()
                        .setLegacyFolder(FAStoragePathUtil.getAlbumDir())
                        .build()
                        .save(activity, bitmap, null)
                callback?.onComplete(type)
            }
            return
        }
        if (shareDataEntity.contentTyle == 2) {
            val bitmap = shareDataEntity.imgBitmap
            if (bitmap != null && shareDataEntity.imgPath == null) {
                ImageStorageHelper.ImageSaveBuilder()
                        .useDefaultFxShareFolder()
                        .useDateTimeName()
                        .asJpeg()
                        .build()
                        .save(activity, bitmap, object : ImageStorageHelper.ImageSaveCallback {
                            override fun onResult(result: ImageStorageHelper.ImageSaveResult) {
                                if (result.isSuccess && result.path != null) {
                                    shareDataEntity.imgPath = result.path
                                    ShareLogicHelper.share(activity, type, shareDataEntity, callback)
                                } else {
                                    reportShareFailed(type, callback)
                                }
                            }
                        })
                return
            }
        }
        realShare(activity, type, shareDataEntity, callback)
    }

    private fun reportShareFailed(type: Int, callback: ShareCallback?) {
        FxToast.show(AppFacade.getApplication(), "")
        callback?.onError(type, "")
    }

    private fun realShare(activity: Activity?, type: Int, shareDataEntity: FAShareDataEntity, callback: ShareCallback?) {
        if (AppLog.isLoggable()) {
            AppLog.debug("FAShareLogicHelper", "realShare: shareDataEntity = $shareDataEntity")
        }
        activity ?: kotlin.run {
            if (AppLog.isLoggable()) {
                AppLog.debug("FAShareLogicHelper", "realShare: activity is null")
            }
            return
        }
        shareType = type
        if (callback != null) {
            shareCallback = callback
        }

        showProgressDialog(activity)
        ThreadUtils.postDelayed(timeoutTask, 5000L)

        when (type) {
            1, 2 -> shareToQq(activity, type, shareDataEntity)
            3, 4 -> shareToWeChat(type, shareDataEntity)
            5 -> shareToWeibo(activity, shareDataEntity)
        }
    }

    private fun captureView(view: View?): Bitmap? {
        if (view == null || view.width <= 0 || view.height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    fun onEventMainThread(event: ShareEvent?) {
        if (event == null) return
        onShareEvent(event.type, event.status, event.msg)
    }

    private fun onShareEvent(type: Int, status: Int, msg: String?) {
        if (type != shareType) return

        if (AppLog.isLoggable()) {
            AppLog.debug("FAShareLogicHelper", "收到ShareEvent，type = $shareType")
        }

        dismissProgressDialog()

        val callbackLocal = shareCallback
        if (callbackLocal != null) {
            when (status) {
                0 -> callbackLocal.onComplete(shareType)
                1 -> callbackLocal.onError(shareType, msg.orEmpty())
                2 -> callbackLocal.onProgress(shareType)
                3 -> callbackLocal.onError(shareType, msg.orEmpty())
            }
        }
        shareCallback = null

        // 销毁WeChatHelper
        if (shareType == 4 || shareType == 3) {
            if (AppLog.isLoggable()) {
                AppLog.debug("FAShareLogicHelper", "销毁WeChatHelper")
            }
            wechatHelper?.release()
            wechatHelper = null
        }

        shareType = -1
    }

    private fun showProgressDialog(activity: Activity) {
        ThreadUtils.removeCallbacks(timeoutTask)
        dismissProgressDialog()
        progressDialog = LoadingDialogBuilder(activity, 0)
                .setMessage(R.string.share_loading)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build().also { dialog ->
                    dialog?.setOnDismissListener {
                        ThreadUtils.removeCallbacks(timeoutTask)
                        progressDialog = null
                    }
                }
    }

    private fun dismissProgressDialog() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    private fun shareToWeibo(activity: Activity, shareDataEntity: FAShareDataEntity) {
        bindLifeFragment(activity)

        val weiboMessage = ShareMessageBuilder.createWeiboMessage(shareDataEntity)
        sinaHelper.share(activity, weiboMessage, !shareDataEntity.showToast)
    }

    private fun shareToWeChat(type: Int, shareDataEntity: FAShareDataEntity) {
        if (wechatHelper == null) {
            wechatHelper = WeChatShareHelper()
        }

        val isTimeLine = type == 4
        val mediaMessage = ShareMessageBuilder.createMediaMessage(shareDataEntity)
        if (isTimeLine) {
            if (shareDataEntity.contentTyle != 6) {
                // 朋友圈以分享内容作为标题
                mediaMessage.title = shareDataEntity.content
            }
            wechatHelper?.shareToTimeline(mediaMessage, !shareDataEntity.showToast)
        } else {
            wechatHelper?.shareToSession(mediaMessage, !shareDataEntity.showToast)
        }
    }

    private fun shareToQq(activity: Activity, type: Int, shareDataEntity: FAShareDataEntity) {
        bindLifeFragment(activity)

        val isQzone = type == 2
        // 判断是否安装QQ
        if (!DisplayUtils.isAppInstalled(activity, "com.tencent.mobileqq")) {
            FxToast.show(AppFacade.getApplication(), "")
            FxEventBus.getDefault().post(ShareEvent(1, type, null))
            return
        }
        val params =
                if (isQzone) ShareMessageBuilder.buildQzoneParams(shareDataEntity) else ShareMessageBuilder.buildQqParams(shareDataEntity)
        val showToast = shareDataEntity.showToast
        val listener = object : QQShareHelper.ShareListener {
            override fun onSuccess() {
                if (showToast) {
                    FxToast.show(AppFacade.getApplication(), R.string.share_success)
                }
                FxEventBus.getDefault().post(ShareEvent(0, type, null))
                reportShareStatistic(type, "1")
            }

            override fun onError(errorMsg: String?) {
                val msg = if (TextUtils.isEmpty(errorMsg)) AppFacade.getApplication().getString(R.string.share_failed) else errorMsg
                if (showToast) {
                    FxToast.show(AppFacade.getApplication(), msg)
                }
                FxEventBus.getDefault().post(ShareEvent(1, type, msg))
                reportShareStatistic(type, "0")
            }

            override fun onCancel() {
                if (showToast) {
                    FxToast.show(AppFacade.getApplication(), R.string.share_cancel)
                }
                FxEventBus.getDefault().post(ShareEvent(2, type, null))
                reportShareStatistic(type, "2")
            }
        }

        if (isQzone) {
            qqHelper.shareToQzone(activity, params, listener)
        } else {
            qqHelper.shareToQQ(activity, params, listener)
        }
    }

    private fun bindLifeFragment(activity: Activity) {
        var fragment = lifeFragmentRef?.get()
        if (fragment == null || fragment.isDetached) {
            AppLog.debug("FAShareLogicHelper", "checkLifeFragment: 创建新的fragment")
            fragment = ShareLifecycleFragment()
            lifeFragmentRef = WeakReference(fragment)
        }
        lifeFragmentRef?.get()?.run {
            if (this.activity == activity) { // 同个activity，不需要重新绑定
                AppLog.debug("FAShareLogicHelper", "checkLifeFragment: 同个activity，不需要重新绑定")
                return
            }
            if (isAdded) { // 需要移除旧的activity
                AppLog.debug("FAShareLogicHelper", "checkLifeFragment: 需要移除旧的activity")
                fragmentManager?.beginTransaction()?.remove(this)?.commitNowAllowingStateLoss()
            }
            if (activity is FragmentActivity) {
                AppLog.debug("FAShareLogicHelper", "checkLifeFragment: 将fragment绑定到新的activity")
                activity.supportFragmentManager.beginTransaction().add(this, "FAShareLogicHelper").commitAllowingStateLoss()
            }
        }
    }

    fun reportShareStatistic(type: Int, status: String) {
        val application = AppFacade.getApplication()
        val id: String? = when (type) {
            1 -> "fx2_liveroom_share_to_qq_friend_click"
            2 -> "fx2_liveroom_share_to_qq_zone_click"
            3 -> "fx2_liveroom_share_to_weixin_friend_click"
            4 -> "fx2_liveroom_share_to_weixin_friend_circle_click"
            5 -> "fx2_liveroom_share_to_sina_friend_click"
            10 -> "fx2_liveroom_copy_share_url_click"
            else -> null
        }
        if (id != null) {
            StatisticsEvents.onEvent(application, id, status)
        }
    }

    class ShareLifecycleFragment : Fragment(), ActivityResultAware {

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            AppLog.debug("FAShareLogicHelper", "onActivityResult: $requestCode")

            when (shareType) {
                1, 2 -> {
                    // QQ、QQ空间的分享结果交给QQ分享处理
                    if (requestCode == 10103 || requestCode == 10104) {
                        qqHelper.handleActivityResult(requestCode, resultCode, data)
                    }
                }
                5 -> sinaHelper.handleActivityResult(requestCode, resultCode, data)
            }
        }
    }

}
