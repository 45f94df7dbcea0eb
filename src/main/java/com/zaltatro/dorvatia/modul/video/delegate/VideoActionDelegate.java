package com.zaltatro.dorvatia.modul.video.delegate;

import android.os.Handler;

import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;

/**
 * Brings the user's actions done elsewhere into a video page: a follow or unfollow (a
 * FollowChangeEvent on the event bus) is handed to the page's delegates as message 22, so that
 * the delegates showing the author update their follow state.
 */
public class VideoActionDelegate extends BaseVideoDelegate {

    public VideoActionDelegate(BaseVideoPlayFragment fragment, Handler.Callback callback) {
        super(fragment, callback);
    }

    public void onEventMainThread(FollowChangeEvent event) {
        if (event == null || isActivityUnavailable()) {
            return;
        }
        broadcastMessage(createObjectMessage(22, event));
    }
}
