package com.zaltatro.dorvatia.modul.msgcenter.delegate;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStateEvent;
import com.zaltatro.dorvatia.modul.msgcenter.contract.VideoPageHost;

/**
 * Turns follow actions made anywhere in the app into the video page's follow message (10003), so
 * the page's card shows the new follow state.
 */
public class VideoPageActionDelegate extends Delegate {

    public static final int MSG_FOLLOW_STATE = 10003;

    private final VideoPageHost host;

    public VideoPageActionDelegate(VideoPageHost host) {
        super(host.getHostActivity());
        this.host = host;
    }

    public void onEventMainThread(FollowStateEvent event) {
        if (event == null || isActivityUnavailable()) {
            return;
        }
        host.dispatchMessage(obtainMessage(MSG_FOLLOW_STATE, event));
    }
}
