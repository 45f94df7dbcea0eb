package com.zaltatro.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the host's root page for render-thread work; RenderSupport sets it up once, when it is
 * first loaded. The page is held weakly, so a closed root page can be collected.
 */
public class ArtPkController {

    private static WeakReference<Activity> rootPage;

    public static void setup(Activity page) {
        rootPage = new WeakReference<>(page);
    }
}
