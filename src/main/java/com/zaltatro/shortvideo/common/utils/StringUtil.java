package com.zaltatro.shortvideo.common.utils;

import android.text.TextUtils;

import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * String helpers of the short-video module.
 */
public class StringUtil {

    /**
     * True for null or a sequence of length 0.
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The string resource resId, read through the application context.
     */
    public static String getString(int resId) {
        return ApplicationController.getContext().getResources().getString(resId);
    }
}
