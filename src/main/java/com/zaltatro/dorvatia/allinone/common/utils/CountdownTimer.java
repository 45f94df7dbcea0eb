package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;

/**
 * {@link LoadingDialog} under the name the open-live sign check uses: start() schedules the
 * dialog after the delay, stop() cancels or closes it.
 */
public class CountdownTimer extends LoadingDialog {

    public CountdownTimer(Context context, long delayMillis, String message) {
        super(context, delayMillis, message);
    }

    public void start() {
        show();
    }

    public void stop() {
        dismiss();
    }
}
