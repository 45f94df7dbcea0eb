package com.zaltatro.dorvatia.facedynamic.delegate

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Handler
import android.widget.Toast
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.facedetect.ImageCheckFaceManager
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.MessageUtils
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics
import com.zaltatro.dorvatia.allinone.common.helper.PhotoUploadHelper
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.facedynamic.util.FaceDynamicLauncher
import com.zaltatro.dorvatia.facedynamic.ui.NoFaceDialog
import java.io.File

class AiPhotoUploadDelegate(activity: Activity, handlerCallback: Handler.Callback,val from: Int = 1) :
    MessageUtils(activity, handlerCallback) {

    val loadingDialog: Dialog by lazy {
        LoadingDialogBuilder(activity, 593093437)
            .setCancelable(false).setMessage("上传中，请稍候").create()
    }


    fun checkFaceAndUpload(file: File?, bitmap: Bitmap?) {
        if (bitmap == null) {
            FxToast.show(activity, "没有检测到照片，请重试", Toast.LENGTH_LONG)
            return
        }

        loadingDialog.show()
        ThreadPool.getInstance().execute(object : Runnable {
            override fun run() {
                val checkCode = ImageCheckFaceManager.getInstance().checkBitmap(activity, bitmap, 2147483611)
                AppLog.debug("AIPhotoUploadDelegate", "checkFaceForAIImage $checkCode")
                // a non-zero result means the face check failed
                if (checkCode == 0) {
                    photoUploadHelper.setAutoCompress(true)
                    photoUploadHelper.uploadBitmap("fxuseralbum", bitmap, false,
                        object : PhotoUploadHelper.UploadCallback {
                            override fun onSuccess(url: String?, smallUrl: String?, fileSize: Long) {
                                if (isActivityUnavailable()) {
                                    return
                                }
                                val faceUrl = ImageUrlUtils.getFullUrl(context, smallUrl)
                                AppLog.debug("AIPhotoUploadDelegate", "uploadPhoto $url  $faceUrl")
                                FaceDynamicLauncher.openPhotoPreview(activity, faceUrl)
                                loadingDialog.dismiss()
                                activity.finish()
                            }

                            override fun onFailure(errorCode: Int?, desc: String?) {
                                if (isActivityUnavailable()) {
                                    return
                                }
                                AppLog.debug("AIPhotoUploadDelegate", "uploadPhoto $errorCode  $desc")
                                FxToast.show(activity, "上传失败，请重试", Toast.LENGTH_LONG)
                                loadingDialog.dismiss()
                            }

                        }
                    )
                } else {
                    ThreadUtils.runOnUiThread(object : Runnable{
                        override fun run() {
                            if (isActivityUnavailable()) {
                                return
                            }
                            loadingDialog.dismiss()
                            showFailDialog(checkCode)
                        }

                    })

                }
            }
        })
    }

    val photoUploadHelper by lazy {
        PhotoUploadHelper(activity)
    }

    private fun showFailDialog(checkCode: Int?) {
        BiStatistics.onEvent("fx_ai_aibegin_fail_show")
        NoFaceDialog(activity, {
            if (from!=2){
                activity.finish()
            }else{
                handleMessage(createMessage(1000))
            }
        })
            .setReselectText(if (from == 2) "" else "")
            .setMessageText("" + checkCode + "")
            .show()
    }

    override fun destroy() {
        super.destroy()
    }

    companion object
}
