package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;

/**
 * {@link LoadingDialog} under the name the follow page uses: shown only after the delay.
 */
public class DelayLoadingDialog extends LoadingDialog {

    public DelayLoadingDialog(Context context, long delayMillis, String message) {
        super(context, delayMillis, message);
    }
}
