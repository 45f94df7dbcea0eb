package com.zaltatro.dorvatia.shortvideo.song.helper;

import android.app.Activity;
import android.view.View;

/**
 * The page style of the short-video pages: full screen behind a transparent status bar; with a
 * stub view at the top, the stub takes the status bar's height so the page starts below it.
 */
public class SVPageStyleHelper {

    public static void apply(Activity activity) {
        StatusBarHelper.setup(activity);
    }

    public static void applyWithStubView(Activity activity, View stubView) {
        StatusBarStubHelper.setup(activity, stubView);
    }
}
