/*
 * Starts the face dynamic screens and renders watermarked images. Most launchers pack their
 * arguments into a Bundle and pass it to startFragmentActivity. That method adds shared display
 * flags, the fragment class name and the container id, then starts one of two router routes. The
 * permission-gated launchers ask for a permission first, and only on acceptance do they start
 * their route and then run the optional callback. generateWatermark builds an offscreen layout,
 * sizes it and draws it into a new bitmap, then reports the result through WatermarkCallback.
 */
package com.zaltatro.dorvatia.facedynamic.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper
import com.zaltatro.dorvatia.common.helper.ScreenUtil
import com.zaltatro.dorvatia.facedynamic.ui.AiPhotoGuideFragment
import com.zaltatro.dorvatia.facedynamic.ui.FaceDynamicLoadingFragment
import com.zaltatro.dorvatia.facedynamic.ui.FacePhotoFragment
import com.zaltatro.dorvatia.facedynamic.ui.PicPreviewFragment
import com.zaltatro.dorvatia.modul.dynamics.entity.PhotoEntity
import com.zaltatro.dorvatia.router.FARouterManager

object FaceDynamicLauncher {
    fun showGuide(context: Context, guideType: Int) {
        val bundle = Bundle().apply {
            putInt("EXTRA_GUIDE_TYPE", guideType)
        }
        // Passing true selects the second route, and this is the only launcher that does.
        startFragmentActivity(context, bundle, AiPhotoGuideFragment::class.java.name, true)
    }

    fun launchWithPermission(activity: Activity?, callback: (() -> Unit)?) {
        // A null, finishing or destroyed activity returns here before any permission is requested.
        if (isActivityInvalid(activity)) {
            return
        }
        PermissionHelper.requestPermissionType2(activity, object : PermissionAdapter.PermissionCallback() {
            override fun onAccept() {
                // The callback runs after the route is started and only when the permission is
                // accepted; rejection does nothing.
                FARouterManager.getInstance().startActivity(activity, 593093437)
                callback?.invoke()
            }

            override fun onReject() {
                // do nothing
            }
        })
    }

    fun launchAiWithPermission(activity: Activity?, callback: (() -> Unit)?) {
        // Unlike launchWithPermission, this checks only for null, not for a finishing or destroyed
        // activity.
        if (activity == null) {
            return
        }
        PermissionHelper.requestPermissionType1(activity, object : PermissionAdapter.PermissionCallback() {
            override fun onAccept() {
                val bundle = Bundle()
                bundle.putBoolean("is_AI_face_dynamic", true)
                FARouterManager.getInstance().startActivity(activity, 115162417, bundle)
                callback?.invoke()
            }

            override fun onReject() {
                // do nothing
            }
        })
    }

    fun generateWatermark(activity: Activity?, bitmap: Bitmap?, callback: WatermarkCallback?) {
        // With a null callback nothing is reported at all; otherwise each early exit reports
        // onFailure.
        if (isActivityInvalid(activity) || bitmap == null || callback == null) {
            callback?.onFailure()
            return
        }
        // Inflated with no parent because it is never shown; it is only measured, laid out and
        // drawn into a bitmap.
        val view = LayoutInflater.from(activity!!).inflate(R.layout.fa_face_dynamic_gen_watermark_layout, null)
        if (view != null) {
            val imageView = view.findViewById<ImageView>(R.id.fa_face_dynamic_photo)
            val roomIdTextView = view.findViewById<TextView>(R.id.fa_face_dynamic_watermark_room_id)
            if (imageView == null || roomIdTextView == null) {
                callback.onFailure()
                return
            }
            imageView.setImageBitmap(bitmap)
            var roomIdText: String
            // A missing user gives -1, and only a positive id produces the label text; otherwise
            // the label is empty.
            val roomId = GlobalUser.getCurrentUser()?.roomId ?: -1
            if (roomId > 0) {
                roomIdText = "房间号：$roomId"
            } else {
                roomIdText = ""
            }
            roomIdTextView.text = roomIdText

            // Keeps the bitmap's aspect ratio but caps the width at 360dp. For a 2160x3840 bitmap
            // and a 1080px cap, height becomes 1080*3840/2160 = 1920 and width becomes 1080.
            // Narrower bitmaps keep their size, and a zero or negative dimension falls back to
            // 360dp by 557dp.
            var width = bitmap.width
            var height = bitmap.height
            val maxWidth = ScreenUtil.dp2px(activity, 360f)
            if (width > 0 && height > 0) {
                if (width > maxWidth) {
                    height = maxWidth * height / width
                    width = maxWidth
                }
            } else {
                height = ScreenUtil.dp2px(activity, 557f)
                width = maxWidth
            }
            // EXACTLY specs force the layout to the computed size whatever its own layout params
            // say.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            view.measure(widthSpec, heightSpec)
            // Layout has to follow measure and come before draw, or the children have no bounds to
            // draw into.
            view.layout(0, 0, width, height)
            try {
                val dm = activity.resources?.displayMetrics
                if (dm != null) {
                    // The new bitmap matches the laid-out size and is tagged with the display's
                    // dpi.
                    val viewBitmap = Bitmap.createBitmap(dm, width, height, Bitmap.Config.ARGB_8888)
                    viewBitmap.density = dm.densityDpi
                    val canvas = Canvas(viewBitmap)
                    view.draw(canvas)
                    callback.onSuccess(viewBitmap)
                }
            } catch (e: OutOfMemoryError) {
                callback.onFailure()
            } catch (e: Exception) {
                callback.onFailure()
            }
        }
    }

    fun openDynamicTask(activity: Activity?, taskId: Long?, accessKey: String?, bizId: String?) {
        // All three task values are required, and any null makes this a silent no-op.
        if (taskId == null || accessKey == null || bizId == null) {
            return
        }
        val bundle = Bundle()
        bundle.putLong("key_task_id", taskId)
        bundle.putString("key_access_key", accessKey)
        bundle.putString("key_biz_id", bizId)
        startFragmentActivity(activity, bundle, PicPreviewFragment::class.java.name)
    }

    fun openPhotoEditor(context: Context?, photoUri: String?) {
        val bundle = Bundle()
        // The uri is added only when it is non-blank, so the fragment sees no key rather than an
        // empty value.
        if (photoUri.isNullOrBlank().not()) {
            bundle.putString("key_photo_uri", photoUri)
        }
        startFragmentActivity(context, bundle, FacePhotoFragment::class.java.name)
    }

    fun openPhotoEditorWithSize(context: Context?, photoUri: String?, photoSize: Long?, photoMaxSide: Int?, photoWidth: Int?, photoHeight: Int?) {
        val bundle = Bundle()
        if (photoUri.isNullOrBlank().not()) {
            bundle.putString("key_photo_uri", photoUri)
        }
        // Missing size values are sent as -1, so every size key is always present.
        bundle.putLong("key_photo_size", photoSize ?: -1)
        bundle.putInt("key_photo_maxside", photoMaxSide ?: -1)
        bundle.putInt("key_photo_width", photoWidth ?: -1)
        bundle.putInt("key_photo_height", photoHeight ?: -1)
        startFragmentActivity(context, bundle, FacePhotoFragment::class.java.name)
    }

    fun openPhotoPreview(activity: Activity?, photoUrl: String?) {
        // A null or blank URL starts nothing.
        if (photoUrl.isNullOrBlank()) {
            return
        }
        val bundle = Bundle()
        bundle.putString("key_photo_url", photoUrl)
        startFragmentActivity(activity, bundle, FaceDynamicLoadingFragment::class.java.name)
    }

    fun openPhotoList(context: Context?, list: ArrayList<PhotoEntity>?) {
        if (context == null) {
            return
        }
        val bundle = Bundle()
        // Sends 1 under dynamic_is_clear_data along with the list, which may be null, to the
        // router.
        bundle.putInt("dynamic_is_clear_data", 1)
        DorvatiaRouter.startDynamicEditWithBundle(context, list, bundle)
    }

    /**
     * A null context or fragment name aborts. The flags hide the top bar, make the background
     * transparent, turn on immersive mode, disable sliding, and name the fragment class and the
     * container it goes into. A null bundle skips all the flags, but the route is still started.
     */
    private fun startFragmentActivity(context: Context?, bundle: Bundle?, fragmentName: String?, useSecondRoute: Boolean = false) {
        if (context == null) {
            return
        }
        if (fragmentName == null) {
            return
        }
        bundle?.apply {
            putBoolean("extra_hide_topbar", true)
            putBoolean("extra_bg_trasparent", true)
            putString("extra_fragment", fragmentName)
            putBoolean("extra_is_immerse", true)
            putBoolean("extra_enable_slide", false)
            putInt("fragment_id", R.id.fa_container)
        }
        // Only showGuide passes true; every other launcher uses the default route.
        val routeId = if (useSecondRoute) 933336915 else 505466330
        FARouterManager.getInstance().startActivity(context, routeId, bundle)
    }

    private fun isActivityInvalid(activity: Activity?): Boolean {
        if (activity == null) {
            return true
        }
        // Same check as the adapter's: isDestroyed is consulted only on API 17 and later.
        return activity.isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed)
    }
}
