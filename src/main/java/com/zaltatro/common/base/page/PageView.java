package com.zaltatro.common.base.page;

import android.content.Context;

/**
 * A page as its presenter sees it: its context, a loading state and short toasts.
 */
public interface PageView {

    Context getContext();

    void showLoading();

    void hideLoading();

    void showToast(String msg);

    /**
     * Marks a view that receives the page's events from its presenter.
     */
    interface PageListener {
    }
}
