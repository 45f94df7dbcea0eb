package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;

/**
 * A message a mini program asks the host to show: the text with one button that closes it.
 */
public class MPMessageDialog {

    private final Activity activity;
    private final String message;

    public MPMessageDialog(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void show() {
        DialogUtils.showMessageDialog(activity, null, message, "知道了", null);
    }
}
