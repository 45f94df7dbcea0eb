package com.zaltatro.android.kuqun.drawable;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.ToastUtils;

/**
 * Each method shows a fixed string resource as a long toast through the application context, so no
 * Activity is needed.
 */
public class KuqunToast {

    public static void showToastOne() {
        ToastUtils.showLongToastById(AppContext.getContext(), KuqunResources.StringRes.kuqun_toast_one);
    }

    public static void showToastTwo() {
        ToastUtils.showLongToastById(AppContext.getContext(), KuqunResources.StringRes.kuqun_toast_two);
    }

    public static void showToastThree() {
        ToastUtils.showLongToastById(AppContext.getContext(), KuqunResources.StringRes.kuqun_toast_three);
    }

    public static void showToastFour() {
        ToastUtils.showLongToastById(AppContext.getContext(), KuqunResources.StringRes.kuqun_toast_four);
    }

    public static void showToastFive() {
        ToastUtils.showLongToastById(AppContext.getContext(), KuqunResources.StringRes.kuqun_toast_five);
    }

    public static void showToastSix() {
        ToastUtils.showLongToastById(AppContext.getContext(), KuqunResources.StringRes.kuqun_toast_six);
    }

    public static void showToastSeven() {
        ToastUtils.showLongToastById(AppContext.getContext(), KuqunResources.StringRes.kuqun_toast_seven);
    }

    public static void showToast(String s) {
        // Shows arbitrary text. The duration is whatever showMessage uses.
        ToastUtils.showMessage(AppContext.getContext(), s);
    }
}
