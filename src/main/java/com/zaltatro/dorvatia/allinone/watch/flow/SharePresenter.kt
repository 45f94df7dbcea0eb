package com.zaltatro.dorvatia.allinone.watch.flow

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.share.ActivityResultListener
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.capture.entity.CaptureResult
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareEvent
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareParamsBuilder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.util.FAStoragePathUtil

abstract class SharePresenter(activity: Activity, liveRoom: LiveRoomHost) : DialogMediaDelegate(activity, liveRoom) {

    var callback: ThirdShareTemplates? = null
    private val handler = Handler()
    private var loadingDialog: Dialog? = null

    /**
     * 收到分享事件时是否需要回调 onShareResult
     */
    private var pendingShare = false

    fun share(item: ActivityResultListener) {
        handleShareItem(item)
    }

    /**
     * 在原图下层铺一层底色
     *
     * @param bitmap 原图
     * @return 叠加底色后形成的一个新图
     */
    fun withBackground(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val color = ContextCompat.getColor(getContext(), R.color.iw)
        canvas.drawColor(color)
        canvas.drawBitmap(bitmap, 0f, 0f, Paint())
        return output
    }

    private fun handleShareItem(item: ActivityResultListener) {
        AppLog.debug("Share", "")
        if (item.getShareType() == 10) {
            val bundle = ShareParamsBuilder.create().setUrl(shareUrl).build()
            shareWithBundle(item, bundle)
        } else if (item.getShareType() == 14) {
            //保存至相册
            saveViewToAlbum(shareView)
        } else {
            //获取图片
            showLoading()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    dismissLoading()
                }
            }, 5000)
            ImageLoader.with(activity).buildRequest(shareImageUrl).setCallback(object : ImageLoadCallback<Bitmap>() {
                override fun onResult(bitmap: Bitmap) {
                    AppLog.debug("Share", "获取封面图片成功")
                    shareWithBitmap(item, bitmap)
                }

                override fun onError(canceled: Boolean) {
                    super.onError(canceled)
                    AppLog.debug("Share", "获取封面图片失败")
                    shareWithBitmap(item, fallbackBitmap)
                }
            }).load()
        }
    }

    private fun shareWithBitmap(item: ActivityResultListener, bitmap: Bitmap?) {
        AppLog.debug("Share", "")
        val builder = ShareParamsBuilder.create()
                .setDesc(shareDesc)
                .setTitle(shareTitle)
                .setUrl(shareUrl)
                .setImage(bitmap) //分享缩略图

        if (item.getShareType() == 3
                && !TextUtils.isEmpty(shareLink)) {
            //分享至微信小程序
            builder.setType(10)
                    .setWxPath(shareLink)
            builder.setImage(withBackground(bitmap))

            shareWithBundle(item, builder.build())
        } else {
            val bitmap1 = captureView(shareView)
            if (bitmap1 != null) {
                //保存本地分享
                ImageStorageHelper.ImageSaveBuilder()
                        .useDefaultFxShareFolder()
                        .build()
                        .save(mActivity, bitmap1) { result ->
                            if (result.isSuccess()) {
                                val captureResult = CaptureResult(bitmap1, result.getPath())
                                //本地图片分享
                                builder.setType(2)
                                builder.setImgPath(captureResult.path)
                                builder.setImage(captureResult.bitmap)
                                shareWithBundle(item, builder.build())
                            } else {
                                dismissLoading()
                                onShareResult(false, "保存bitmap到本地失败")
                            }
                        }
            } else {
                dismissLoading()
                onShareResult(false, "")
            }
        }
    }

    private fun shareWithBundle(item: ActivityResultListener, bundle: Bundle) {
        AppLog.debug("Share", "")
        item.share(bundle)
        pendingShare = false
    }

    private fun saveViewToAlbum(view: View?) {
        val bitmap = captureView(view)
        if (bitmap != null && !bitmap.isRecycled) {
            ImageStorageHelper.ImageSaveBuilder()
                    .useTimestampName()
                    .setLegacyFolder(FAStoragePathUtil.getAlbumDir())
                    .setSuccessMessage("成功保存到相册")
                    .setFailMessage("")
                    .build()
                    .save(mActivity, bitmap, null)
        }
    }

    private fun captureView(view: View?): Bitmap? {
        val width = view?.width ?: 0
        val height = view?.height ?: 0
        return if (width <= 0 || height <= 0) {
            null
        } else {
            val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            view?.draw(canvas)
            output
        }
    }

    protected fun showLoading() {
        if (loadingDialog != null) {
            if (!loadingDialog!!.isShowing) {
                loadingDialog!!.show()
            }
            return
        }
        loadingDialog = LoadingDialogBuilder(mActivity, 0)
                .setMessage(R.string.fj)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .create()
    }

    protected fun dismissLoading() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    fun onEventMainThread(event: ShareEvent?) {
        if (null == event) return
        if (null == callback) return
        dismissLoading()
        if (pendingShare) onShareResult(event.status == 0, "")
        pendingShare = false
    }

    override fun destroy() {
        super.destroy()
        handler.removeCallbacksAndMessages(null)
    }

    abstract val shareView: View?

    abstract val shareImageUrl: String?

    abstract val shareTitle: String?

    abstract val shareDesc: String?

    abstract val shareUrl: String?

    abstract val shareLink: String?

    abstract fun onShareResult(success: Boolean, message: String?)

    abstract val fallbackBitmap: Bitmap?

}
