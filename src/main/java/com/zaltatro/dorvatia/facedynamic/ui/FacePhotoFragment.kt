package com.zaltatro.dorvatia.facedynamic.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadListener
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment2
import com.zaltatro.dorvatia.allinone.common.base.CustomTopBar
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView
import com.zaltatro.dorvatia.allinone.watch.songsquare.hunting.Reloadable
import com.zaltatro.dorvatia.facedynamic.delegate.AiPhotoUploadDelegate
import java.io.File

@PageInfoAnnotation(id = 672931651)
class FacePhotoFragment : BaseFragment2(), Handler.Callback, Reloadable {
    private var faceDelegate: AiPhotoUploadDelegate? = null
    private var loadingLayout: RelativeLayout? = null
    private var loadingMask: View? = null
    private var loadingView: FACommonLoadingView? = null
    private var confirmView: TextView? = null
    private var photoHeight: Int? = null
    private var photoMaxSide: Int? = null
    private var photoSize: Long? = null
    private var photoUri: String? = null
    private var photoView: ImageView? = null
    private var photoWidth: Int? = null
    private var reselectView: TextView? = null
    private var topBar: CustomTopBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View.inflate(getContext(), R.layout.fa_face_dynamic_photo_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var activity: Activity? = getActivity()
        if (activity != null) {
            val intent = activity.getIntent()
            if (intent != null) {
                photoUri = intent.getStringExtra("key_photo_uri")
                photoSize = intent.getLongExtra("key_photo_size", -1L)
                photoMaxSide = intent.getIntExtra("key_photo_maxside", -1)
                photoWidth = intent.getIntExtra("key_photo_width", -1)
                photoHeight = intent.getIntExtra("key_photo_height", -1)
            }
        }
        val uri = photoUri
        if (uri != null && uri.isBlank()) {
            activity = getActivity()
            if (activity != null) {
                activity.finish()
                return
            }
        } else {
            topBar = view.findViewById<CustomTopBar>(R.id.fa_face_dynamic_top_bar)
            photoView = view.findViewById<ImageView>(R.id.fa_face_dynamic_photo)
            reselectView = view.findViewById<TextView>(R.id.fa_face_dynamic_reselect)
            confirmView = view.findViewById<TextView>(R.id.fa_face_dynamic_confirm)
            loadingLayout = view.findViewById<RelativeLayout>(R.id.fa_face_dynamic_loading_layout)
            loadingView = view.findViewById<FACommonLoadingView>(R.id.fa_face_dynamic_loading_view)
            loadingMask = view.findViewById<View>(R.id.fa_face_dynamic_loading_mask)
            val confirmView = confirmView
            if (confirmView != null) {
                val build = DrawableBuilder()
                    .setColor(ColorUtils2.parseColorOrDefault("", Color.GREEN))
                    .setCornerRadius(DisplayUtils.dip2px(getActivity(), 20.0f.toFloat()).toFloat()).build()
                if (build != null) {
                    confirmView.setBackground(build)
                }
            }
            setupTopBar()
            setupButtons()
            showPhoto()
        }
    }

    private fun setupTopBar() {
        val topBar = topBar
        if (topBar != null) {
            val titleArea = topBar.titleArea
            if (titleArea != null) {
                titleArea.setVisibility(View.VISIBLE)
            }
            val backgroundImage = topBar.backgroundImage
            if (backgroundImage != null) {
                backgroundImage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (ClickThrottle.isClickAllowed()) {
                            this@FacePhotoFragment.finishPage()
                        }
                    }
                })
            }
        }
    }

    private fun finishPage() {
        val activity: Activity? = getActivity()
        if (activity != null) {
            activity.finish()
        }
    }

    override fun reload() {
        finishPage()
    }

    private fun setupButtons() {
        val reselectView = reselectView
        if (reselectView != null) {
            reselectView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ClickThrottle.isClickAllowed()) {
                        val activity: Activity? = this@FacePhotoFragment.getActivity()
                        if (activity != null) {
                            activity.finish()
                        }
                    }
                }
            })
        }
        val confirmView = confirmView
        if (confirmView != null) {
            confirmView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!ClickThrottle.isClickAllowed()) {
                        return
                    }
                    this@FacePhotoFragment.loadPhoto(this@FacePhotoFragment.photoUri)
                }
            })
        }
    }

    private fun loadPhoto(photoPath: String?) {
        if (photoPath.isNullOrEmpty()) {
            FxToast.show(mActivity, "图片不存在，请重新选择", 1)
            return
        }
        var faceDelegate = faceDelegate
        if (faceDelegate == null) {
            var activity: Activity = mActivity
            var aiPhotoUploadDelegate = AiPhotoUploadDelegate(activity, this)
            faceDelegate = aiPhotoUploadDelegate
            addDelegate(aiPhotoUploadDelegate)
            this.faceDelegate = faceDelegate
        }
        var build = ImageLoader.with2(getContext()).load("file://" + photoPath)
            .format(Bitmap.Config.ARGB_8888)
        var loadListener: ImageLoadListener<Any> =
            object : ImageLoadCallback<Any>() {
                override fun onResult(any: Any) {
                    onBitmapReady(any as Bitmap)
                }

                fun onBitmapReady(bitmap: Bitmap) {
                    var picDelegate = this@FacePhotoFragment.faceDelegate
                    if (picDelegate != null) {
                        picDelegate.checkFaceAndUpload(File(photoPath), bitmap)
                    }
                }
            }
        build.listener(loadListener).submitDirect()
    }

    override fun handleMessage(msg: Message): Boolean {
        // Delegate messages are consumed without further handling.
        return true
    }

    private fun showPhoto() {
        ImageLoader.with2(getActivity())
            .load("file://" + photoUri)
            .into(photoView)
    }

    companion object
}
