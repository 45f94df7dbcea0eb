/*
 * Carries one final flag telling whether playback has completed.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PlaybackCompleteEvent implements BaseMarker {
    public final boolean playBackComplete;

    public PlaybackCompleteEvent(boolean playBackComplete) {
        this.playBackComplete = playBackComplete;
    }

    @Override
    public String toString() {
        // The text form uses the label RoomPlayBackToLiveEvent and key isPlayBackComplete, not the
        // class and field names.
        return "RoomPlayBackToLiveEvent{isPlayBackComplete=" + this.playBackComplete + '}';
    }
}
