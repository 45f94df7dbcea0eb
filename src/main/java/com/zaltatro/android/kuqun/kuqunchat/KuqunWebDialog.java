package com.zaltatro.android.kuqun.kuqunchat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.ICommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.yusheng.h5.CommonWebViewDialog;

/**
 * A web panel over the group chat: opens an H5 page in a CommonWebViewDialog of the fragment's
 * activity, with the display params the url carries, and tells its callback when the panel
 * closes. One instance is kept and reused; the dialog is rebuilt when the activity changes.
 */
public class KuqunWebDialog {

    public interface RankCallback {
        void onClose();
    }

    private CommonWebViewDialog dialog;
    private Activity activity;
    private RankCallback callback;
    private boolean active = true;
    private int type;

    /**
     * An inactive panel no longer tells its callback that it closed.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Loads url in the panel. The dialog shows itself as its display params say (at once for
     * display 1, otherwise when the page is ready). An empty url or a fragment without activity
     * opens nothing.
     */
    public void open(DelegateFragment fragment, String url, int type, RankCallback callback) {
        if (fragment == null || TextUtils.isEmpty(url)) {
            return;
        }
        final Activity host = fragment.getHostActivity();
        if (host == null || host.isFinishing()) {
            return;
        }
        this.type = type;
        this.callback = callback;
        if (dialog == null || activity != host) {
            release();
            activity = host;
            host.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    if (a != host) {
                        return;
                    }
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    if (activity == host) {
                        release();
                        KuqunWebDialog.this.callback = null;
                    }
                }
            });
            dialog = CommonWebViewDialog.create(host, true, false);
            dialog.setListener(new ICommonWebViewDialog.Listener() {
                @Override
                public void onDialogDismiss() {
                    if (active && KuqunWebDialog.this.callback != null) {
                        KuqunWebDialog.this.callback.onClose();
                    }
                }
            });
        }
        dialog.applyParams(WebDialogParams.parseParamsByUrl(url, false));
        dialog.loadUrl(url);
    }

    /**
     * Hands a message to the page loaded in the panel; with no panel opened yet it goes nowhere.
     */
    public void showMessage(String message) {
        if (dialog != null) {
            dialog.showMessage(message);
        }
    }

    /**
     * Frees the dialog and its web view; the next open builds a new one.
     */
    private void release() {
        if (dialog != null) {
            dialog.release();
            dialog = null;
        }
        activity = null;
    }
}
