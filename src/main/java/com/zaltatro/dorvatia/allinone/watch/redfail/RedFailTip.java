package com.zaltatro.dorvatia.allinone.watch.redfail;

/**
 * The failure tip of a page load: reported against the page id (RedFailDialog) and, when attached
 * to a failure view, shown there; otherwise a missing network is told to the user by a toast.
 * Dismissing it (the load came through) hides the view and stops the reports.
 */
public class RedFailTip {

    static final String NO_NETWORK_TEXT = "当前没有网络，请检查网络设置";
    static final String NETWORK_ERROR_TEXT = "网络不给力，点击重试";
    static final String LOAD_FAILED_TEXT = "加载失败，点击重试";
    static final String RETRY_TEXT = "正在重试…";

    private final RedFailDialog report;
    private final FxLoadFailureCommonViewBase view;
    private boolean noNetwork;

    RedFailTip(RedFailDialog report, FxLoadFailureCommonViewBase view) {
        this.report = report;
        this.view = view;
    }

    public void markNoNetwork() {
        noNetwork = true;
        report.setNoNetwork();
    }

    public void show() {
        if (view != null) {
            view.showFailureTips(noNetwork ? NETWORK_ERROR_TEXT : LOAD_FAILED_TEXT);
            report.show();
        } else {
            report.showMessage(noNetwork ? NO_NETWORK_TEXT : null);
        }
    }

    public void showNetworkError() {
        markNoNetwork();
        show();
    }

    /** A server error: message under the icon iconRes. */
    public void showError(int iconRes, String message) {
        if (view instanceof FxGuardianLoadFailureView) {
            ((FxGuardianLoadFailureView) view).showFailure(iconRes, message);
        } else if (view != null) {
            view.showFailureTips(message);
        }
        report.showMessage(view == null ? message : null);
    }

    /** The page loads again: the view says so until the answer comes. */
    public void startRetry() {
        if (view != null) {
            view.showFailureTips(RETRY_TEXT);
        }
    }

    public void dismiss() {
        report.dismiss();
        if (view != null) {
            view.setVisibility(android.view.View.GONE);
        }
    }
}
