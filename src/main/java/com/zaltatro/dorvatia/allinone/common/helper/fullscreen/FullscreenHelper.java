package com.zaltatro.dorvatia.allinone.common.helper.fullscreen;

import android.app.Activity;

/**
 * The screen watcher of helper.screen, started and stopped by the full-screen pages: start tells
 * the callback each change of the screen orientation until stop.
 */
public class FullscreenHelper extends com.zaltatro.dorvatia.allinone.common.helper.screen.FullscreenHelper {

    public void start(Activity activity, FullscreenCallback callback) {
        register(activity, callback);
    }
}
