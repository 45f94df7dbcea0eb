package com.zaltatro.dorvatia.allinone.watch.redloading.ui;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;

/**
 * Keeps a list page's error view in step with its load: hidden while loading and once content
 * shows, shown (with its image and tips) on failure. An error met while the page is not visible
 * to the user is shown when it becomes visible.
 */
public class RefreshStateHelper {

    private final FACommonErrorViewStyle1 errorView;
    private boolean visibleToUser = true;
    private boolean errorPending;
    private int pendingImage;
    private String pendingTips;

    public RefreshStateHelper(FACommonErrorViewStyle1 errorView) {
        this.errorView = errorView;
    }

    /** A load of the given loading type starts: the error view steps aside. */
    public void showLoading(int loadingType) {
        errorPending = false;
        if (errorView != null) {
            errorView.hideError();
        }
    }

    /** The form used outside the simple style (the page's fragment given); the same as showLoading(loadingType). */
    public void showLoading(boolean silent, BaseFragment fragment, int loadingType) {
        showLoading(loadingType);
    }

    /** Content arrived. */
    public void showContent() {
        errorPending = false;
        if (errorView != null) {
            errorView.hideError();
        }
    }

    /** The load failed: the error view with its own tips. */
    public void showError() {
        showError(0, null);
    }

    /** The load failed: the error view with this image and tips. */
    public void showError(int imageRes, String tips) {
        if (!visibleToUser) {
            errorPending = true;
            pendingImage = imageRes;
            pendingTips = tips;
            return;
        }
        if (errorView == null) {
            return;
        }
        if (imageRes != 0) {
            errorView.setErrorStyle(imageRes);
        }
        if (tips == null) {
            errorView.showError();
        } else {
            errorView.showError(0, tips);
        }
    }

    public void reset() {
        errorPending = false;
        if (errorView != null) {
            errorView.reset();
        }
    }

    public void release() {
        errorPending = false;
        if (errorView != null) {
            errorView.release();
        }
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
        if (visibleToUser && errorPending) {
            errorPending = false;
            showError(pendingImage, pendingTips);
        }
    }
}
