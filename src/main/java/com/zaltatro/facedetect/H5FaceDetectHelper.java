/*
 * Entry point for a face scan requested by an H5 page. It checks the device and Android version,
 * ensures camera permission, then asks KsWebIpcHelper to start detection with the page's JSON. A
 * rejected permission is reported back as a result instead of starting the scan.
 */
package com.zaltatro.facedetect;

import android.app.Activity;
import android.os.Build;

import com.zaltatro.devicecheck.DeviceSupportChecker;
import com.zaltatro.devicecheck.KsWebIpcHelper;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.base.LogHelper;
import com.zaltatro.dorvatia.allinone.idauth.CameraAuthHelper;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;

import org.json.JSONObject;

public class H5FaceDetectHelper {

    public static void startDetectFromH5(Activity activity, JSONObject jsonObject) {
        LogHelper.logInfo("ks_sdk", "KSAuthHelper: startDetectFromH5: h5拉起旷视扫脸");
        // Returns with only an error log, sending no result, when
        // DeviceSupportChecker.isSupported() is true or the SDK is below JELLY_BEAN_MR2.
        if (DeviceSupportChecker.isSupported() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            LogHelper.logError("ks_sdk", "KSAuthHelper: startDetectFromH5: 旷视扫脸拉起失败，设备不支持！");
            return;
        }
        // With permission already granted, detection starts at once; otherwise the start waits for
        // the permission callback.
        if (!CameraAuthHelper.INSTANCE.hasCameraPermission(activity)) {
            requestCameraPermission(activity, jsonObject);
        } else {
            KsWebIpcHelper.INSTANCE.startFaceDetect(activity, jsonObject);
        }
    }

    private static void requestCameraPermission(final Activity activity, final JSONObject jsonObject) {
        LogHelper.logInfo("ks_sdk", "KSAuthHelper: requestPermission: ");
        CameraAuthHelper.INSTANCE.requestCameraPermission(activity, new PermissionAdapter.PermissionCallback() {

            @Override
            public void onAccept() {
                super.onAccept();
                LogHelper.logInfo("ks_sdk", "KSAuthHelper: requestPermission: onSuccess: ");
                KsWebIpcHelper.INSTANCE.startFaceDetect(activity, jsonObject);
            }

            @Override
            public void onReject() {
                super.onReject();
                LogHelper.logInfo("ks_sdk", "KSAuthHelper: requestPermission: onFail: ");
                String bizToken = "";
                // A null request yields an empty token instead of throwing.
                if (jsonObject != null) {
                    bizToken = jsonObject.optString("biz_token");
                }
                // A rejection sends result 4 for type 101 with code 0, and IPC availability
                // supplies the fromWebProcess flag.
                KsWebIpcHelper.INSTANCE.sendFaceResult(IpcAvailability.isAvailable(), 4, 101, 0, "", bizToken, "");
            }

            @Override
            public void onDismiss() {
                super.onDismiss();
            }

        });
    }

}
