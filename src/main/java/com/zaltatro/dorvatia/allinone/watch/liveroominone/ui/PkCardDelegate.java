package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * The PK side of one room UI while rooms are slid: the direction the room slides in from (1 from
 * below, 16 from above) and the room's PK state (its room mode while in a PK). A state that came
 * while the room was not yet on screen stays pending until the video side has applied it.
 */
public class PkCardDelegate extends ResettableMediaDelegate {
    private int scrollDirection;
    private boolean gameVideo;
    private LiveRoomMode pkState;
    private LiveRoomMode pendingPkState;

    public PkCardDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    /** Holds no subscriptions. */
    @Override
    protected boolean needsEventBus() {
        return false;
    }

    public void setScrollDirection(int scrollDirection, boolean isGameVideo) {
        this.scrollDirection = scrollDirection;
        this.gameVideo = isGameVideo;
    }

    public int getScrollDirection() {
        return scrollDirection;
    }

    public boolean isGameVideo() {
        return gameVideo;
    }

    /** A PK (or task PK) mode is the room's PK state; any other mode ends it. */
    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
        super.onRoomModeChanged(mode);
        LiveRoomMode state = mode == LiveRoomMode.PK || mode == LiveRoomMode.TASK_PK ? mode : null;
        pkState = state;
        pendingPkState = state;
    }

    public LiveRoomMode getPkState() {
        return pkState;
    }

    public LiveRoomMode getPendingPkState() {
        return pendingPkState;
    }

    public void clearPendingPkState() {
        pendingPkState = null;
    }

    /** The room left the screen: its slide direction and pending PK state no longer hold. */
    public void hide() {
        scrollDirection = 0;
        pendingPkState = null;
    }

    @Override
    public void onReset() {
        super.onReset();
        pkState = null;
        pendingPkState = null;
    }
}
