/*
 * Runs a camera capture page whose steps arrive as Handler messages. 1000 restarts the preview.
 * 1001 saves a bitmap as a full-quality JPEG and, on success, stops the preview and shows the
 * result through a CameraResultDelegate. 1002 hands the saved file and the bitmap to an
 * AiPhotoUploadDelegate. 601 toggles the guide image. The capture controller, the result delegate
 * and the upload delegate are each attached once and share one inflated rootView. storageResult
 * links the save and upload steps, so an upload message does nothing until a save result has been
 * stored.
 */
package com.zaltatro.dorvatia.facedynamic.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FACameraRender
import com.zaltatro.dorvatia.allinone.common.base.DelegateUIActivity
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper.ImageSaveBuilder
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper.ImageSaveCallback
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper.ImageSaveResult
import com.zaltatro.dorvatia.cover.CoverCaptureController
import com.zaltatro.dorvatia.facedynamic.delegate.AiPhotoUploadDelegate
import com.zaltatro.dorvatia.facedynamic.delegate.CameraResultDelegate
import com.zaltatro.dorvatia.util.FAStoragePathUtil
import java.io.File
import kotlin.LazyThreadSafetyMode

@PageInfoAnnotation(id = 593093437)
class DynamicAIPhotoCameraActivity : DelegateUIActivity(), Handler.Callback {

    /**
     * Inflated without a parent and reused: it becomes the content view and is also bound by the
     * capture controller and the result delegate.
     */
    private val rootView: View by lazy {
        layoutInflater.inflate(
            R.layout.fx_beauty_camera_activity, null
        )
    }

    private var faceDelegate: CameraResultDelegate? = null

    private var photoDelegate: AiPhotoUploadDelegate? = null

    /**
     * Latest save result delivered while the page was live, kept even when the save failed.
     * savePhotoToFile reads it.
     */
    private var storageResult: ImageSaveResult? = null

    //拍摄引导图
    private val faceGuideImg by lazy(LazyThreadSafetyMode.NONE) {
        // Looked up on first use, so it must not be read before setContentView. The lazy is
        // unsynchronized.
        findViewById<ImageView>(R.id.fx_cover_image_guide)
    }

    private var cameraDelegate: CoverCaptureController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarTintEnabled(false)
        super.onCreate(savedInstanceState)
        // The stream type is set before the content view and the capture controller are created.
        FACameraRender.setStreamType(1)
        setContentView(rootView)
        setSlidingEnabled(false)
        initCameraDelegate()
    }

    private fun initCameraDelegate() {
        val camera = CoverCaptureController(this, delegateManager, this)
        camera.onViewCreated(rootView)
        attachDelegate(camera)
        cameraDelegate = camera
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        startPreview()
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1000 -> {
                startPreview()
            }

            1001 -> {
                val bContent = msg.obj as Bitmap
                saveBitmap(bContent)
            }

            1002 -> {
                val bitmap = msg.obj as Bitmap
                savePhotoToFile(bitmap)
            }

            601 -> {
                // An arg1 of VISIBLE hides the guide image. Any other value, such as GONE, shows
                // it.
                val containerIsVisible = msg.arg1 == View.VISIBLE
                setOverlayVisible(containerIsVisible)
            }
        }
        // Returning false lets a Handler that uses this callback still run its own handleMessage.
        return false
    }

    private fun saveBitmap(bContent: Bitmap) {
        val saveCall = ImageSaveBuilder()
            .setFolder(FAStoragePathUtil.getUserDir())
            .useTimestampName()
            .setQuality(100)
            .asJpeg()
            .build()
        saveCall.save(
            this,
            bContent,
            object : ImageSaveCallback {
                // Results that arrive while isImmersive (finishing) is true or after the page is
                // destroyed are dropped and leave storageResult unchanged.
                override fun onResult(result: ImageSaveResult) {
                    if (isImmersive || isDestroyed) {
                        return
                    }
                    storageResult = result
                    if (result.isSuccess) {
                        stopPreview()
                        // The result delegate is created, bound to rootView and attached only on
                        // the first successful save. Later saves reuse it.
                        if (faceDelegate == null) {
                            faceDelegate =
                                CameraResultDelegate(this@DynamicAIPhotoCameraActivity, this@DynamicAIPhotoCameraActivity)
                            faceDelegate?.bindView(rootView)
                            attachDelegate(faceDelegate!!)
                        }
                        faceDelegate?.showResult(result, bContent)

                    }
                }
            })
    }

    private fun savePhotoToFile(bitmap: Bitmap) {
        // Created and attached on the first upload message and reused afterwards.
        if (photoDelegate == null) {
            photoDelegate = AiPhotoUploadDelegate(this, this, 2)
            attachDelegate(photoDelegate!!)
        }
        storageResult?.let {
            photoDelegate?.checkFaceAndUpload(File(it.path), bitmap)
        }
    }

    fun setOverlayVisible(containerIsVisible: Boolean) {
        if (containerIsVisible) {
            setGuideVisible(false)
        } else {
            setGuideVisible(true)
        }
    }

    private fun setGuideVisible(visible: Boolean) {
        faceGuideImg.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun startPreview() {
        // Undoes stopPreview and also clears any result the result delegate is showing.
        cameraDelegate?.showCover()
        setGuideVisible(true)
        faceDelegate?.clearResult()
    }

    private fun stopPreview() {
        cameraDelegate?.hideCover()
        setGuideVisible(false)
    }

    override fun onBackPressed() {

        // The result delegate gets the first chance to handle back. The page closes normally
        // unless that delegate exists and returns true.
        if (faceDelegate?.handleBackPress() == true) {
            return
        }

        super.onBackPressed()
    }

    override fun applyActivityAnimation() {
        // Zero means the outgoing activity plays no exit animation.
        overridePendingTransition(R.anim.fa_slide_right_in, 0)
    }
}
