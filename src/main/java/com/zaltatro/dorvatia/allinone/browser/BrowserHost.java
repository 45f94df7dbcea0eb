package com.zaltatro.dorvatia.allinone.browser;

import android.app.Activity;
import android.os.Message;

@Deprecated
public interface BrowserHost {
    Activity getActivity();

    String getPageUrl();

    @Deprecated
    void handleMessage(Message message);
}
