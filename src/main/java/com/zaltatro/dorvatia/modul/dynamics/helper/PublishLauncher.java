/*
 * Starts the flow for publishing a dynamic. It first requests a permission; once it is granted, it
 * prepares publishing, waits for the recorder if it has not been set up, and then calls
 * startPublish. startPublish goes through several gates in order and stops at the first one that
 * blocks, showing a toast where there is one.
 */
package com.zaltatro.dorvatia.modul.dynamics.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.liveapi.shortvideo.RecorderEntranceHelper;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicPublishUtils;

public class PublishLauncher {

    /**
     * 申请权限后进入发布流程
     */
    public static void launchPublish(Activity activity) {
        PermissionHelper.requestPermissionType1(activity, new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                DynamicPublishUtils.prepare();
                // If the recorder is already set up, publishing starts at once; otherwise it
                // starts from the callback of the authorization request.
                if (WebIPCUtil.isRecorderInit()) {
                    startPublish(activity);
                } else {
                    WebIPCUtil.requestSvRecordAuth2(new RecorderEntranceHelper.RecorderEntranceCallback() {
                        @Override
                        public void onCallback() {
                            startPublish(activity);
                        }
                    });
                }
            }

            @Override
            public void onReject() {

            }
        });
    }

    private static boolean tryRecord(Activity activity) {
        // Returns true only when the user is logged in, nothing is being published and
        // enterCrashSession returns true; in that case startPublish stops there.
        boolean recordAvailable = !WebIPCUtil.isLogin() || WebIPCUtil.isPublishNow();
        return !recordAvailable && WebIPCUtil.enterCrashSession(activity, null);
    }

    private static void startPublish(Activity activity) {
        if (tryRecord(activity)) {
            return;
        }
        // When the resources are missing it starts loading them and shows a tip, and the user has
        // to try again afterwards.
        if (!WebIPCUtil.isSvDynamicResReady()) {
            WebIPCUtil.initSvDynamicRes();
            FxToast.showRes(activity, R.string.sv_download_res_tips);
            return;
        }
        // Only one publish runs at a time; during a publish the toast differs depending on whether
        // a photo upload is in progress.
        if (!WebIPCUtil.isPublishNow()) {
            WebIPCUtil.uploadChooseMaterial(activity, null);
        } else {
            boolean uploading = WebIPCUtil.isPhotoUploading();
            FxToast.showText(activity, uploading ? "正在上传不能发布作品" : "当前视频发布完成后才可以继续录制哦");
        }
    }
}
