package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;

/**
 * Asks for what a seat needs before it opens video in the party room: the camera, then the
 * microphone, as RealNameChecker does for a video seat, and tells the caller the answer.
 */
public class MicPermissionHelper {

    public interface Callback {
        void onGranted();

        void onDenied();
    }

    /** A missing or finishing activity counts as denied. */
    public static void requestPermissions(Activity activity, final Callback callback) {
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onDenied();
            }
            return;
        }
        PermissionHelper.requestType2ThenType3(activity, new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onReject() {
                if (callback != null) {
                    callback.onDenied();
                }
            }
        });
    }
}
