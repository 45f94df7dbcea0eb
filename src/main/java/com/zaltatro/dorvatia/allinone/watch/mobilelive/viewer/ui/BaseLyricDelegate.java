package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;

/**
 * Base of the delegates of the mobile live room's viewer and star pages that follow the room
 * (lyrics, song and chat panels and the like).
 */
public class BaseLyricDelegate extends LiveViewerBaseDelegate {

    public BaseLyricDelegate(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }
}
