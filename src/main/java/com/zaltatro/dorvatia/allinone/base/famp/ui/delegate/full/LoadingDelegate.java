/*
 * Loading starts in the constructor: a centered loading view is added to the activity's content
 * frame and started at once, so it shows as soon as the delegate is built. hideLoading stops and
 * removes it, and destroy runs hideLoading before the base teardown.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPSimpleEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;

/**
 * The loading shown over a full-screen mini-program page from its start until the program has
 * loaded (hideLoading, page message 3).
 */
public class LoadingDelegate extends Delegate {

    private FACommonLoadingView loadingView;

    public LoadingDelegate(Activity activity, Handler.Callback page, MPSimpleEntity appInfo) {
        super(activity);
        // Without an activity or a content frame no view is made, and hideLoading then returns at
        // once.
        ViewGroup content = activity != null ? (ViewGroup) activity.findViewById(android.R.id.content) : null;
        if (content != null) {
            loadingView = new FACommonLoadingView(activity);
            content.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loadingView.startLoading();
        }
    }

    public void hideLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.stopLoading();
        // The view is stopped either way; removal is skipped when it has no parent.
        ViewGroup parent = (ViewGroup) loadingView.getParent();
        if (parent != null) {
            parent.removeView(loadingView);
        }
        // Clearing the field makes any later hideLoading, including the one destroy makes, return
        // at once, so hiding twice is harmless.
        loadingView = null;
    }

    @Override
    public void destroy() {
        hideLoading();
        super.destroy();
    }
}
