package com.zaltatro.dorvatia.allinone.base.facore.hooks;

import android.content.Context;

/**
 * Shows the toasts of the base layers in the host's style; type 1 asks for the styled toast.
 */
public interface ToastCallback {
    void show(Context context, String message, int type, int duration);
}
