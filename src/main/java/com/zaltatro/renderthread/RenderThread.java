package com.zaltatro.renderthread;

import android.os.Build;

/**
 * Whether animations can be run on the system's render thread: that needs the platform's render
 * node animator (API 21 and later), which is probed once by loading its class.
 */
public class RenderThread {

    private static Boolean supported;

    public static synchronized boolean isSupported() {
        if (supported == null) {
            boolean found = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Class.forName("android.view.RenderNodeAnimator");
                    found = true;
                } catch (Throwable e) {
                    found = false;
                }
            }
            supported = found;
        }
        return supported;
    }
}
