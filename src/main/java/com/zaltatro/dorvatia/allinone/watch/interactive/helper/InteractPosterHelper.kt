package com.zaltatro.dorvatia.allinone.watch.interactive.helper

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionRequest
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.PermissionDialog
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.util.FAStoragePathUtil

/**
 * Title  : 海报管理对象 (验证权限 ~ 下载海报 ~ 保存海报)
 */
object InteractPosterHelper {

    fun isActivityGone(activity: Activity?): Boolean {
        if (activity == null) {
            return true
        }
        if (activity.isFinishing) {
            return true
        }
        if (activity.isDestroyed) {
            return true
        }

        return false
    }

    fun showWithPermission(
        activity: Activity?, poster: String?
    ) {

        if (CoreProvider.isDorvatiaMode()) {
            if (activity != null) {
                PermissionHelper.requestPermissionType1(
                    activity, object : PermissionAdapter.PermissionCallback() {
                        override fun onAccept() {
                            super.onAccept()
                            loadPoster(activity, poster)
                        }

                        override fun onReject() {
                            super.onReject()
                        }
                    })
            }
        } else if (CoreProvider.isKugouApp()) {
            if (activity != null) {
                val builder = PermissionDialog.with(activity).builder()
                builder.setTitle(
                    PermissionHelper.buildDeniedTitle(
                        activity, PermissionRequest.fromPermissionType(1).label
                    )
                )

                val resources = activity.resources
                if (resources != null) {
                    if (resources.configuration != null && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        builder.setTopMargin(10)
                        builder.setFullScreen(true)
                    }
                }

                builder.setCallback(object : PermissionAdapter.PermissionCallback() {

                    override fun onAccept() {
                        loadPoster(activity, poster)
                    }

                    override fun onReject() {

                    }
                }).show()
            }
        }
    }

    private fun loadPoster(activity: Activity?, poster: String?) {
        if (poster.isNullOrBlank() || activity == null) {
            return
        }

        val context = activity
        val contentWidth = DisplayUtils.dip2px(context, 305f)
        val contentHeight = DisplayUtils.dip2px(context, 378f)

        ImageLoader.with2(context).buildRequest(poster)
            .override(contentWidth, contentHeight)
            .scaleType(ImageView.ScaleType.CENTER_CROP).listener(object : ImageLoadCallback<Bitmap>() {
                override fun onResult(bitmap: Bitmap) {
                    try {

                        if (isActivityGone(activity)) {
                            return
                        }

                        val inflate = LayoutInflater.from(activity).inflate(
                            AppResources.LayoutRes.gw,
                            null
                        )
                        val ivPoster = inflate.findViewById<ImageView>(AppResources.IdRes.UX)
                        if (ivPoster != null) {
                            ivPoster.setImageBitmap(bitmap)
                        }

                        val ivPosterWidth = DisplayUtils.dip2px(activity, 360f)
                        val ivPosterHeight = DisplayUtils.dip2px(activity, 500f)
                        inflate.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                ivPosterWidth, View.MeasureSpec.EXACTLY
                            ), View.MeasureSpec.makeMeasureSpec(
                                ivPosterHeight, View.MeasureSpec.EXACTLY
                            )
                        )
                        inflate.layout(0, 0, ivPosterWidth, ivPosterHeight)
                        val displayMetrics = activity.resources.displayMetrics
                        val createBitmap = Bitmap.createBitmap(
                            displayMetrics, ivPosterWidth, ivPosterHeight, Bitmap.Config.ARGB_8888
                        )
                        createBitmap.density = displayMetrics.densityDpi
                        inflate.draw(Canvas(createBitmap))

                        val builder = ImageStorageHelper.ImageSaveBuilder()
                        val saveUtil = builder
                            .setLegacyFolder(FAStoragePathUtil.getAlbumDir())
                            .useTimestampName()
                            .setSuccessMessage("")
                            .setFailMessage("")
                            .build()

                        saveUtil.save(activity, createBitmap, null)

                    } catch (e: Exception) {
                    } catch (e: OutOfMemoryError) {
                    }
                }
            }).start()
    }
}
