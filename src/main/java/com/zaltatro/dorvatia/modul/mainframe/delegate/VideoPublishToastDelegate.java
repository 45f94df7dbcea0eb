/*
 * Shows a toast with the video count when a video-list change event of type 1 and status 2 with a
 * positive count arrives, as long as a view is attached and the activity is available.
 * AuthCallback receives DynamicsProtocol video publish results. It reaches the delegate through a
 * WeakReference, clears authorizing, dismisses publishDialog and shows a styled success or failure
 * toast.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.zaltatro.allinone.watch.dynamic.event.UserHLVideoListChangeEvent;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicsProtocol;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

import java.lang.ref.WeakReference;

public class VideoPublishToastDelegate extends Delegate {

    /**
     * Dismissed by both outcomes of AuthCallback.
     */
    private Dialog publishDialog;
    private boolean unusedFlag = false;
    private Dialog authDialog;
    private boolean authorizing = false;
    private AuthCallback authCallback = new AuthCallback(this);
    private DynamicsProtocol videoProtocol = new DynamicsProtocol();

    public VideoPublishToastDelegate(Activity activity) {
        super(activity);
    }

    /**
     * The view null check means a delegate with no attached view shows no toast.
     */
    public void onVideoPublished(UserHLVideoListChangeEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (view != null && event != null && event.getDynamicIds() != null && event.getCount() > 0) {
            if (event.getType() == 1 && event.getStatus() == 2) {
                if (event != null && event.getDynamicIds() != null && event.getCount() > 0) {
                    event.getDynamicIds();
                    FxToast.showToast(getActivity7(), "已发布" + event.getCount() + "个视频", 1);
                }
            }
        }
    }

    private void dismissPublishDialog() {
        if (publishDialog != null && publishDialog.isShowing()) {
            publishDialog.dismiss();
        }
    }

    /**
     * Does nothing once the delegate has been collected. Both outcomes return before touching any
     * state when the activity is unavailable, so authorizing stays as it was.
     */
    public static class AuthCallback implements DynamicsProtocol.VideoPublishCallback {
        private WeakReference<VideoPublishToastDelegate> ownerRef;

        public AuthCallback(VideoPublishToastDelegate delegate) {
            this.ownerRef = new WeakReference<>(delegate);
        }

        @Override
        public void onSuccess(boolean wasPublished) {
            if (this.ownerRef != null) {
                VideoPublishToastDelegate delegate = this.ownerRef.get();
                if (delegate != null) {
                    if (delegate.isActivityUnavailable()) {
                        return;
                    }
                    delegate.authorizing = false;
                    delegate.dismissPublishDialog();
                    FxToast.showStyled(delegate.activity, "授权成功", 0, 1);
                    // Only success also closes authDialog; after a failure it stays open.
                    if (delegate.authDialog != null && delegate.authDialog.isShowing()) {
                        delegate.authDialog.dismiss();
                    }
                }
            }
        }

        @Override
        public void onFailure(boolean wasPublished, int errorCode, String errorMsg) {
            if (this.ownerRef != null) {
                VideoPublishToastDelegate delegate = this.ownerRef.get();
                if (delegate != null) {
                    if (delegate.isActivityUnavailable()) {
                        return;
                    }
                    delegate.authorizing = false;
                    delegate.dismissPublishDialog();
                    // Shows the error message from the callback, or a fixed retry prompt when that
                    // message is null or empty.
                    FxToast.showStyled(delegate.activity, TextUtils.isEmpty(errorMsg) ? "授权失败,请重试" : errorMsg, 0, 1);
                }
            }
        }
    }
}
