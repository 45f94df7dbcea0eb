package com.zaltatro.dorvatia.allinone.common.helper.window;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.helper.keyboard.KeyboardStateCallback;

/**
 * The keyboard watcher of helper.keyboard for pages that react when the keyboard over their window
 * closes: observe tells the listener each change; isStarted says whether the keyboard is open now,
 * so that its closing is still to be told.
 */
public class FullscreenHelper extends com.zaltatro.dorvatia.allinone.common.helper.keyboard.FullscreenHelper {

    public void observe(Activity activity, final FullscreenListener listener) {
        attach(activity, new KeyboardStateCallback() {
            @Override
            public void onKeyboardChanged(int state, int height) {
                if (listener != null) {
                    listener.onStateChanged(state, height);
                }
            }
        });
    }

    /** Whether the keyboard is open now. */
    public boolean isStarted() {
        return isKeyboardShown();
    }
}
