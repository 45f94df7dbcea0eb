/*
 * Wraps the Tencent SDK to share a caller's Bundle to QQ or Qzone, and maps SDK callbacks onto the
 * small ShareListener interface. The constructor sets the SDK permission flag and creates the
 * Tencent instance with a file-provider authority built from the current process name. Each share
 * call stores its own IUiListener in a shared field. The host activity must later pass its result
 * to handleActivityResult so the SDK can deliver the outcome to that listener, and a newer share
 * replaces the older listener.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.base.process.util.ProcessHelper;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.ShareBridge;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareHelper {
    private Tencent tencent;
    private IUiListener listener;

    public QQShareHelper() {
        // The permission flag is set before createInstance, so it is already in place when the
        // instance is created.
        Tencent.setIsPermissionGranted(true, DeviceUtils.getModel());
        // The authority is the current process name plus ".fileprovider"; for example, process
        // "a.b" gives "a.b.fileprovider".
        tencent = Tencent.createInstance(ShareBridge.getShareText(), AppFacade.getApplication(),
                ProcessHelper.getCurrentProcessName() + ".fileprovider");
    }

    public void shareToQQ(Activity activity, Bundle bundle, final QQShareHelper.ShareListener callback) {
        // A fresh Bundle keeps the caller's bundle unchanged when appName is added; a null bundle
        // shares only appName.
        Bundle sharParams = new Bundle();
        if (bundle != null) {
            sharParams.putAll(bundle);
        }
        // Written after putAll, so it overrides any appName the caller passed.
        sharParams.putString("appName", DorvatiaRouter.getAppName());
        // Kept in a field rather than a local variable because handleActivityResult hands it to
        // the SDK later.
        listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (callback != null) {
                    // Only the error message reaches the callback; the rest of the UiError is
                    // dropped.
                    callback.onError(uiError.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onWarning(int i) {

            }
        };
        tencent.shareToQQ(activity, sharParams, listener);
    }

    public void shareToQzone(Activity activity, Bundle bundle, final QQShareHelper.ShareListener callback) {
        Bundle sharParams = new Bundle();
        if (bundle != null) {
            sharParams.putAll(bundle);
        }
        sharParams.putString("appName", DorvatiaRouter.getAppName());
        // Same mapping as shareToQQ; it replaces the listener from any earlier share.
        listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (callback != null) {
                    callback.onError(uiError.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onWarning(int i) {

            }
        };
        tencent.shareToQzone(activity, sharParams, listener);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent != null) {
            // Delivers to the listener of the most recent share; before any share that listener is
            // null.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    public void reset() {

    }

    public interface ShareListener {
        void onSuccess();

        void onError(String message);

        void onCancel();
    }
}
