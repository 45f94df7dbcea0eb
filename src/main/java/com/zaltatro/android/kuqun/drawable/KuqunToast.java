package com.zaltatro.android.kuqun.drawable;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.ToastUtils;

/**
 * Each method shows a fixed string resource as a long toast through the application context, so no
 * Activity is needed. The toasts follow the answers to a join request: no permission, request
 * failed, already joined, kuqun unavailable, members full, kuqun count full, not a member.
 */
public class KuqunToast {

    public static void showNoPermissionToast() {
        ToastUtils.showLongToastById(AppContext.getContext(), KuqunResources.StringRes.kuqun_toast_one);
    }

    public static void showRequestFailedToast() {
        ToastUtils.showLongToastById(AppContext.getContext(), KuqunResources.StringRes.kuqun_toast_two);
    }

    public static void showAlreadyJoinedToast() {
        ToastUtils.showLongToastById(AppContext.getContext(), KuqunResources.StringRes.kuqun_toast_three);
    }

    public static void showKuqunUnavailableToast() {
        ToastUtils.showLongToastById(AppContext.getContext(), KuqunResources.StringRes.kuqun_toast_four);
    }

    public static void showMemberFullToast() {
        ToastUtils.showLongToastById(AppContext.getContext(), KuqunResources.StringRes.kuqun_toast_five);
    }

    public static void showKuqunFullToast() {
        ToastUtils.showLongToastById(AppContext.getContext(), KuqunResources.StringRes.kuqun_toast_six);
    }

    public static void showNotInKuqunToast() {
        ToastUtils.showLongToastById(AppContext.getContext(), KuqunResources.StringRes.kuqun_toast_seven);
    }

    public static void showToast(String s) {
        // Shows arbitrary text. The duration is whatever showMessage uses.
        ToastUtils.showMessage(AppContext.getContext(), s);
    }
}
