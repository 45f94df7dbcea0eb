package com.zaltatro.yusheng.allinone.adapter.misc;

import rx.k;

/**
 * Obtained from YsRoomHost.getYSStartLivePresenter for an activity and marker.
 */
public interface YsStartPresenter {
    void startLive();
    void stopLive();
    k subscribeStart(StartCallback callback);
}
