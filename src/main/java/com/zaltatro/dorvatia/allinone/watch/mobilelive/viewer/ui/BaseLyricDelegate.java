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

    /**
     * The room view is shown again (refreshed) after being covered: the delegate counts as in
     * front, as after onViewResumed. Subclasses that refresh their own views call this first.
     */
    public void onRefresh() {
        onViewResumed();
    }

    /**
     * The room this delegate works in is known or has changed. Delegates that listen to the
     * room's socket register for the new room here; the others need nothing.
     */
    public void onRoomIdChanged(long roomId) {
    }

    /**
     * The panel this delegate draws in is hidden; delegates that show something there drop it
     * here.
     */
    public void onHide() {
    }

    /** The host activity came to the front: the delegate counts as in front. */
    public void onActivityResume() {
        setForeground(true);
    }

    /** The host activity left the front. */
    public void onActivityPause() {
        setForeground(false);
    }
}
