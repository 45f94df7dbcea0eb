package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;

/**
 * The check before a user goes on a mic seat: asks for the microphone permission (type 3), or
 * for the camera and microphone (type 5) when the seat opens video, and tells the caller whether
 * it was granted.
 */
public class RealNameChecker {

    public interface Callback {
        void onPass();

        void onFail();
    }

    /** Microphone only. */
    public static void check(Activity activity, Callback callback) {
        request(activity, 3, callback);
    }

    /** Camera and microphone, for a video seat. */
    public static void checkWithCamera(Activity activity, Callback callback) {
        request(activity, 5, callback);
    }

    private static void request(Activity activity, int permissionType, final Callback callback) {
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        PermissionAdapter.PermissionCallback permissionCallback = new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                if (callback != null) {
                    callback.onPass();
                }
            }

            @Override
            public void onReject() {
                if (callback != null) {
                    callback.onFail();
                }
            }
        };
        if (permissionType == 5) {
            PermissionHelper.requestType2ThenType3(activity, permissionCallback);
        } else {
            PermissionHelper.requestPermissionType3(activity, permissionCallback);
        }
    }
}
