package com.zaltatro.dorvatia.allinone.browser;

import android.app.Activity;
import android.os.Message;

@Deprecated
public interface BrowserHost {
    Activity getActivity();

    /** Another name of getActivity. */
    default Activity getActivity7() {
        return getActivity();
    }

    String getPageUrl();

    @Deprecated
    void handleMessage(Message message);
}
