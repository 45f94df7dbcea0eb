package com.zaltatro.dorvatia.allinone.watch.floating.control;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.floating.PlayBackBean;
import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext;

/**
 * The replay the floating window may play while the room is not live: whether there is one, and
 * the play position it keeps in the window's PlayBackBean, saved every few seconds while it plays.
 */
public class ReplayDelegate extends BaseFloatingDelegate {
    /** How often, in seconds, the play position of a running replay is saved. */
    private static final int POSITION_SAVE_SECONDS = 10;

    private boolean stopped;
    private boolean released;

    public ReplayDelegate(FloatingContext floatingContext) {
        super(floatingContext);
    }

    private PlayBackBean getPlayBack() {
        return floatingContext != null ? floatingContext.getPlayBackBean() : null;
    }

    public boolean hasReplay() {
        PlayBackBean playBack = getPlayBack();
        return playBack != null && !TextUtils.isEmpty(playBack.playUuid);
    }

    /** Keeps the position (ms) the replay has reached; ignored once stopped or released. */
    public void updatePosition(int positionMs) {
        if (stopped || released) {
            return;
        }
        PlayBackBean playBack = getPlayBack();
        if (playBack != null) {
            playBack.playSeek = positionMs;
        }
    }

    /** Seconds until the position is saved again; 0 when nothing is to be saved. */
    public int getDelaySeconds() {
        return !stopped && !released && hasReplay() ? POSITION_SAVE_SECONDS : 0;
    }

    /** The replay ends (the live stream takes over); its last position stays. */
    public void stop() {
        stopped = true;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        released = true;
    }
}
