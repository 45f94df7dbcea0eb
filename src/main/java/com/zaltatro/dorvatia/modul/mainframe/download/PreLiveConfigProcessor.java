package com.zaltatro.dorvatia.modul.mainframe.download;

import android.app.Activity;

import com.zaltatro.dorvatia.modul.mobilelive.user.helper.LiveLimitHelper;

public class PreLiveConfigProcessor extends BaseProcessor {
    private Activity hostActivity;
    private LiveLimitHelper logUtil;

    PreLiveConfigProcessor(OpenLiveHandler handler) {
        super(handler);
        hostActivity = handler.getActivity();
    }

    @Override
    public void start(Object userData) {
        super.start(userData);
        if (logUtil == null) {
            logUtil = new LiveLimitHelper();
        }
        logUtil.start(hostActivity, new LiveLimitHelper.Callback2() {
            @Override
            public void onAllowed() {
                if (isActivityFinishing() || isCanceled()) {
                    return;
                }
                proceed(null);
            }

            @Override
            public void onDenied() {
                if (isActivityFinishing() || isCanceled()) {
                    return;
                }
                intercept();
            }
        });
    }

    @Override
    protected String getProcessorName() {
        return "BanProcessor";
    }
}
