package com.zaltatro.dorvatia.modul.dynamics.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

/**
 * The toasts of the dynamics pages: a failed request shows the server's message, or a general one
 * with its code when the server sent none.
 */
public final class DynamicsToastUtils {

    private DynamicsToastUtils() {
    }

    public static void showError(Context context, int code, String message) {
        if (context == null) {
            return;
        }
        FxToast.show(context, TextUtils.isEmpty(message) ? "发布失败(" + code + ")，请稍后再试" : message);
    }
}
