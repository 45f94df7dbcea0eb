package com.zaltatro.dorvatia.liveapi.shortvideo;

import android.os.Handler;

/**
 * Runs the checks before a video is published (login, auth, bound phone) and tells its
 * callback when they have passed.
 */
public interface PublishVideoSubHelper {

    void setHandler(Handler handler);

    void requestPublish();

    interface Callback {
        void onCheckPassed();
    }
}
