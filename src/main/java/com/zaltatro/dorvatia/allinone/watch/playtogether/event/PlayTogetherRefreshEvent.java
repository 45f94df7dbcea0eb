package com.zaltatro.dorvatia.allinone.watch.playtogether.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the play square page to check the user's rewards again, after a play-together room was
 * entered or left. A result carries whether the play succeeded, its reward type and whether the
 * reward dialog closes itself.
 */
public class PlayTogetherRefreshEvent implements BaseMarker {
    public boolean success;
    public int rewardType;
    public boolean autoClose;

    public PlayTogetherRefreshEvent() {
    }

    public PlayTogetherRefreshEvent(boolean success, int rewardType, boolean autoClose) {
        this.success = success;
        this.rewardType = rewardType;
        this.autoClose = autoClose;
    }

    public boolean isSuccess() {
        return success;
    }
}
