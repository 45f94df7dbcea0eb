package com.zaltatro.dorvatia.allinone.watch.floating;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.songplay.SongPlayWindow;

/**
 * A page's floating song window (the song window of the dynamics pages) that the page can also
 * fold away and bring back while its song plays on, move to a position, and that pauses the song
 * while the page is away.
 */
public class FloatController extends SongPlayWindow {

    private View windowView;

    public FloatController(int source, View windowView, Activity activity) {
        super(source, windowView, activity);
        this.windowView = windowView;
    }

    /** Folds the window away; the song plays on. */
    public void hideFloat() {
        if (windowView != null) {
            windowView.setVisibility(View.GONE);
        }
    }

    /** Brings the window back, if it holds a song. */
    public void showFloat() {
        if (windowView != null && getAudioId() != null) {
            windowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the window (if it holds a song) at vertical offset position, size pixels high; with
     * animate it slides there.
     */
    public void show(int position, int size, boolean animate) {
        if (windowView == null) {
            return;
        }
        if (size > 0 && windowView.getLayoutParams() != null) {
            windowView.getLayoutParams().height = size;
            windowView.requestLayout();
        }
        if (animate) {
            windowView.animate().translationY(position).start();
        } else {
            windowView.setTranslationY(position);
        }
        showFloat();
    }

    public void onForegroundChanged(boolean foreground) {
        onAppStateChanged(foreground);
    }

    public void onResume() {
        onAppStateChanged(true);
    }

    public void onPause() {
        onAppStateChanged(false);
    }

    @Override
    public void release() {
        super.release();
        windowView = null;
    }
}
