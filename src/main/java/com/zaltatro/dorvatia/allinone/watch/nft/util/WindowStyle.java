package com.zaltatro.dorvatia.allinone.watch.nft.util;

import android.view.Window;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * Window style of the digital collection pages: the page draws under a transparent status bar.
 */
public class WindowStyle {

    public static void setup(Window window) {
        DisplayUtils.applyImmersive(window);
    }
}
