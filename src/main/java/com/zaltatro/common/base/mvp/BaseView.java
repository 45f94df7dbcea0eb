package com.zaltatro.common.base.mvp;

/**
 * The view side of a presenter contract. A view that can tell the user a short message also
 * implements ToastView.
 */
public interface BaseView {

    interface ToastView {
        void showToast(int resId);
    }
}
