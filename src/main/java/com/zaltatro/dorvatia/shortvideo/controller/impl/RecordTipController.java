package com.zaltatro.dorvatia.shortvideo.controller.impl;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppGlobal;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

/**
 * The short-video record tip of the main frame is shown once: check asks the callback to show it
 * while it has not been shown yet, and markShown remembers that it was.
 */
public class RecordTipController {

    private static final String KEY_SHOWN = "fx_record_tip_shown";
    private static final RecordTipController INSTANCE = new RecordTipController();

    public interface Callback {
        void onShow();
    }

    public static RecordTipController getInstance() {
        return INSTANCE;
    }

    public void check(Context context, Callback callback) {
        if (!SpUtils.getBoolean(context, KEY_SHOWN, false)) {
            callback.onShow();
        }
    }

    public void markShown() {
        SpUtils.putBoolean(AppGlobal.getContext(), KEY_SHOWN, true);
    }
}
