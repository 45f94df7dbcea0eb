package com.zaltatro.dorvatia.allinone.idauth

import android.app.Activity
import android.content.Context
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter
import com.zaltatro.dorvatia.allinone.common.base.LogHelper
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper

/**
 * 相机权限辅助工具，供人脸认证使用
 */
object CameraAuthHelper {

    fun hasCameraPermission(context: Context?): Boolean {
        if (context == null) return false
        return PermissionHelper.hasPermissions(context, "android.permission.CAMERA")
    }

    fun requestCameraPermission(activity: Activity?, callback: PermissionAdapter.PermissionCallback?) {
        val permission = "android.permission.CAMERA"
        PermissionHelper.requestWithCustomMessages(
            activity,
            "允许使用您的摄像头权限？", "用于人脸识别", PermissionHelper.buildDeniedTitle(activity, ""),
            object : PermissionAdapter.PermissionCallback() {
                override fun onAccept() {
                    super.onAccept()
                    callback?.onAccept()
                }

                override fun onReject() {
                    super.onReject()
                    LogHelper.logInfo("ks_sdk", "KSServiceUtils: requestPermission: onFail: ")
                    if (PermissionHelper.hasPermissions(activity, "android.permission.CAMERA")) {
                        callback?.onAccept()
                    } else {
                        callback?.onReject()
                    }
                }

                override fun onDismiss() {
                    super.onDismiss()
                }
            }, permission
        )
    }
}
