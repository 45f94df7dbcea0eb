package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.app.Activity;

/**
 * The star-assist (助力) panel of a room, as the star gift delegate opens and stops it for a
 * logged-in viewer. The room that shows the panel hands its implementation to
 * StarGiftDelegate.setStarHelper.
 */
public interface StarAssistHelper {

    /** Shows the assist panel of the given room over the activity. */
    void show(Activity activity, int roomId);

    /** Stops the panel and whatever it still loads. */
    void stop();
}
