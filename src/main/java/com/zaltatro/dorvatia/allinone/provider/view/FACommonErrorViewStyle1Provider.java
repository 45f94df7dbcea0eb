package com.zaltatro.dorvatia.allinone.provider.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.watch.redfail.FxLoadFailureCommonViewBase;
import com.zaltatro.dorvatia.allinone.watch.redloading.ui.FACommonErrorViewStyle1;

/**
 * Style 1 error view that also shows loading: showLoading / showError / reset set the state and
 * refreshState shows the view while it is loading or has an error, and hides it otherwise.
 */
public class FACommonErrorViewStyle1Provider extends FACommonErrorViewStyle1 {

    // set from createLoadFailureView, which runs in the super constructor: no initializer here
    private ErrorStateView stateView;
    private boolean loading;
    private boolean hasError;

    public FACommonErrorViewStyle1Provider(Context context) {
        this(context, null);
    }

    public FACommonErrorViewStyle1Provider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected FxLoadFailureCommonViewBase createLoadFailureView(Context context) {
        stateView = new ErrorStateView(context);
        return stateView;
    }

    /** Loading state for the page pageId; the tips show under the spinner when showTips is set. */
    public void showLoading(boolean showTips, String tips, int pageId) {
        setPageId(pageId);
        loading = true;
        hasError = false;
        setErrorStyle(0);
        if (stateView != null) {
            stateView.showLoading(showTips ? tips : null);
        }
    }

    /** Error state: the icon (0 keeps the current one) over the tips. */
    @Override
    public void showError(int iconRes, String failureTips) {
        loading = false;
        hasError = true;
        if (stateView != null) {
            stateView.hideLoading();
        }
        if (iconRes != 0) {
            setErrorStyle(iconRes);
        }
        super.showError(iconRes, failureTips);
    }

    @Override
    public void reset() {
        loading = false;
        hasError = false;
        if (stateView != null) {
            stateView.hideLoading();
        }
        super.reset();
    }

    public void refreshState() {
        setVisibility(loading || hasError ? VISIBLE : GONE);
        if (stateView != null) {
            stateView.setVisibility(loading || hasError ? VISIBLE : GONE);
        }
    }

    public void resumeAnimation() {
        if (loading && stateView != null) {
            stateView.resumeAnimation();
        }
    }
}
