/*
 * Turns taps on the header into play/pause requests on the bound GiftListener and tells the page
 * by message 7 whether a finger is down (0 on press, 1 on release or cancel). It also keeps the
 * playing state, mirrored in the view's selected state, and the last position and duration pushed
 * through the MvPlayListener callbacks. getPositionMs asks the attached player while playing and
 * otherwise returns the cached position. Duration is read from the GiftListener only if
 * bindPlayControl ran before attachPlayer or onNextVideoStart.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;
import com.zaltatro.dorvatia.allinone.watch.mv.callback.MvCallback;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvInfo;

/**
 * The MV page's header with the play controls. Tapping it pauses or resumes the MV; while it is
 * touched the page does not hide it (message 7 with 0), on release the 5-second auto-hide starts
 * again (message 7 with 1). Its selected state shows whether the MV plays.
 */
public class HeaderController extends MvBaseDelegate implements MvPlayListener, View.OnClickListener {
    private final boolean landscape;
    private MvInfo mvInfo;
    private MvPlayListener.GiftListener playControl;
    private MvPlayManager player;
    /**
     * Set only by the touch listener, and cleared again by hide so a header hidden mid-touch does
     * not stay marked as touched.
     */
    private boolean touching;
    private boolean playing;
    /**
     * Cached progress; getPositionMs uses it only while not playing.
     */
    private long positionMs;
    private long durationMs;

    public HeaderController(Activity activity, MvCallback callback, boolean landscape) {
        super(activity, callback);
        this.landscape = landscape;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view) {
        view.setOnClickListener(this);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    touching = true;
                    sendMessage(createMessageWithData(7, Integer.valueOf(0)));
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    touching = false;
                    sendMessage(createMessageWithData(7, Integer.valueOf(1)));
                }
                // Returning false leaves the event unconsumed, so the view still turns the same
                // tap into onClick and the toggle runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (playControl != null) {
            // The new state comes back through onPlayPaused or onPlayResumed, not from this call.
            playControl.togglePlayState();
        }
    }

    public void setMvInfo(MvInfo mvInfo) {
        this.mvInfo = mvInfo;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public boolean isTouching() {
        return touching;
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        touching = false;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindPlayControl(GiftListener playControl) {
        this.playControl = playControl;
    }

    @Override
    public void attachPlayer(MvPlayManager player) {
        this.player = player;
        // Marked playing at once, so getPositionMs starts reading the player's live position.
        setPlaying(true);
        if (playControl != null) {
            durationMs = playControl.getDuration();
        }
    }

    @Override
    public void notifyChecked() {
        // A finished MV shows full progress: with a duration of 180000 ms, the position becomes
        // 180000.
        positionMs = durationMs;
        setPlaying(false);
    }

    @Override
    public void onNextVideoStart() {
        // The next video starts at 0, and its duration is read again because it differs from the
        // previous one.
        positionMs = 0;
        if (playControl != null) {
            durationMs = playControl.getDuration();
        }
    }

    @Override
    public void onPlayPaused() {
        setPlaying(false);
    }

    @Override
    public void onPlayResumed() {
        setPlaying(true);
    }

    @Override
    public void onPlayError() {
        setPlaying(false);
    }

    @Override
    public void updateProgress(long positionMs, long durationMs) {
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }

    @Override
    public void onSeekComplete(int positionMs) {
        this.positionMs = positionMs;
    }

    /** The position shown: the player's while it plays, else the last one it reported. */
    public long getPositionMs() {
        // Example: while playing, the player's position, e.g. 42000, is returned; once paused, the
        // last value stored by updateProgress or onSeekComplete.
        if (playing && player != null) {
            return player.getPlayPositionMs();
        }
        return positionMs;
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (view != null) {
            view.setSelected(playing);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player and the controls are dropped after the base teardown, so no later call
        // reaches them.
        playControl = null;
        player = null;
    }
}
