package com.zaltatro.dorvatia.facedynamic.delegate

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.MessageUtils
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper

/**
 * 拍照后 生成结果的阶段
 */
class CameraResultDelegate(activity: Activity, handlerCallback: Handler.Callback) :
    MessageUtils(activity, handlerCallback), View.OnClickListener {


    private var resultView: View? = null
    private var confirmTextView: TextView? = null
    private var cancelTextView: TextView? = null
    private var retakeTextView: TextView? = null
    private var resultImage: ImageView? = null
    private var bitmap: Bitmap? = null


    override fun bindView(rootView: View?) {
        super.bindView(rootView)
    }


    fun showResult(imageSaveResult: ImageStorageHelper.ImageSaveResult?, bitmap: Bitmap) {
        this.bitmap = bitmap
        if (imageSaveResult != null) {
            if (resultView == null) {
                // 生成结果的布局
                val inflated = ViewStubHelper.findViewOrInflate<View>(
                    view,
                    R.id.fx_beauty_camera_result_view_stub,
                    R.id.fx_beauty_camera_result_view
                )!!
                resultView = inflated
                val confirm = inflated.findViewById<TextView>(R.id.fx_camera_result_confirm_tv)
                confirm.setOnClickListener(this)
                confirmTextView = confirm
                val cancel = inflated.findViewById<TextView>(R.id.fx_camera_result_cancel_tv)
                cancel.setOnClickListener(this)
                cancelTextView = cancel
                val again = inflated.findViewById<TextView>(R.id.fx_camera_result_again_tv)
                again.setOnClickListener(this)
                retakeTextView = again
                resultImage = inflated.findViewById(R.id.fx_camera_result_img)
            }

            resultView?.visibility = View.VISIBLE
            resultImage?.setImageBitmap(bitmap)
        }
    }

    fun retake() {
        handleMessage(createMessage(1000))
    }


    fun clearResult() {
        resultImage?.setImageBitmap(null)
        resultView?.visibility = View.GONE
        bitmap?.recycle()
        bitmap = null
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.fx_camera_result_confirm_tv -> {
                handleMessage(createMessageWithObject(1002, bitmap))
            }
            R.id.fx_camera_result_again_tv -> {
                // 重新拍摄
                retake()
            }
            R.id.fx_camera_result_cancel_tv -> {
                // 取消
                activity.finish()
            }
        }
    }

    fun handleBackPress(): Boolean {
        if (resultView?.visibility == View.VISIBLE) {
            retake()
            return true
        }
        return false
    }


}
