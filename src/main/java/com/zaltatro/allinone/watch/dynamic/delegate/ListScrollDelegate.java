package com.zaltatro.allinone.watch.dynamic.delegate;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.widget.AutoPlayVideoLayout;
import com.zaltatro.dorvatia.allinone.watch.dynamic.DynamicItemView;

/**
 * Auto play of the video rows of a dynamics list: after scrolling stops, the first row whose
 * video box is shown for at least two thirds plays (muted until the user turns sound on); a
 * playing row that scrolls out of view stops. The host tells through ListScrollCallback whether
 * playing is allowed now.
 */
public class ListScrollDelegate {

    public interface ListScrollCallback {
        /** A page request is running. */
        boolean isRequesting();

        /** The list's tab is the one shown. */
        boolean isTabSelected();

        /** The host is paused. */
        boolean isPaused();
    }

    /** Part of the video box that must be on screen to play: two thirds. */
    private static final float PLAY_VISIBLE_RATIO = 2f / 3f;
    /** Below this part on screen the playing video stops. */
    private static final float STOP_VISIBLE_RATIO = 1f / 3f;

    private final ListScrollCallback callback;
    private final int pageType;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AutoPlayVideoLayout currentPlayer;
    private int currentPosition = RecyclerView.NO_POSITION;
    private boolean muted = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkAutoPlay(true);
        }
    };

    public ListScrollDelegate(ListScrollCallback callback, int pageType, RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.callback = callback;
        this.pageType = pageType;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    public int getPageType() {
        return this.pageType;
    }

    private boolean canPlay() {
        return this.callback != null && this.recyclerView != null && this.layoutManager != null
                && !this.callback.isPaused() && this.callback.isTabSelected() && !this.callback.isRequesting();
    }

    /**
     * Plays the first visible video row that is shown enough and stops any other. With force the
     * check runs even when the current player still plays.
     */
    public void checkAutoPlay(boolean force) {
        if (!canPlay()) {
            return;
        }
        if (!force && this.currentPlayer != null && this.currentPlayer.isPlaying()
                && getVisibleRatio(this.currentPlayer) >= PLAY_VISIBLE_RATIO) {
            return;
        }
        int first = this.layoutManager.findFirstVisibleItemPosition();
        int last = this.layoutManager.findLastVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return;
        }
        for (int position = first; position <= last; position++) {
            View row = this.layoutManager.findViewByPosition(position);
            AutoPlayVideoLayout player = findPlayer(row);
            if (player == null || player.getVideoUrl() == null || player.getVideoUrl().length() == 0) {
                continue;
            }
            if (getVisibleRatio(player) >= PLAY_VISIBLE_RATIO) {
                startPlay(player, position);
                return;
            }
        }
        // No row qualifies: what played before stops.
        stopPlay();
    }

    public void checkAutoPlayDelayed(long delayMillis) {
        this.handler.removeCallbacks(this.checkRunnable);
        this.handler.postDelayed(this.checkRunnable, delayMillis);
    }

    /**
     * Called on every scroll step: the playing video stops once most of it has left the screen.
     */
    public void onScrolled() {
        if (this.currentPlayer != null && getVisibleRatio(this.currentPlayer) < STOP_VISIBLE_RATIO) {
            stopPlay();
        }
    }

    public void stopPlay() {
        this.handler.removeCallbacks(this.checkRunnable);
        if (this.currentPlayer != null) {
            this.currentPlayer.stop();
            this.currentPlayer = null;
        }
        this.currentPosition = RecyclerView.NO_POSITION;
    }

    /**
     * Back from a pause: plays the row that qualifies now.
     */
    public void resumePlay() {
        checkAutoPlay(true);
    }

    public void release() {
        stopPlay();
        this.recyclerView = null;
        this.layoutManager = null;
    }

    public View getCurrentPlayerView() {
        return this.currentPlayer;
    }

    /**
     * The played part (0 to 1) of the row at itemIndex if that row plays now, else 0.
     */
    public float getPlayProgress(int itemIndex) {
        if (this.currentPlayer == null || itemIndex != this.currentPosition) {
            return 0f;
        }
        return this.currentPlayer.getPlayProgress();
    }

    /**
     * A click on the video: pauses it when it plays, else plays it (and stops any other).
     */
    public void onItemClick(DynamicItemView view) {
        if (!(view instanceof AutoPlayVideoLayout)) {
            return;
        }
        AutoPlayVideoLayout player = (AutoPlayVideoLayout) view;
        if (player == this.currentPlayer && player.isPlaying()) {
            player.pause();
            return;
        }
        startPlay(player, findPosition(player));
    }

    /**
     * The "more" button of the video: playback stops and the row's own click opens the dynamic.
     */
    public void onMoreClick(DynamicItemView view) {
        if (!(view instanceof AutoPlayVideoLayout)) {
            return;
        }
        AutoPlayVideoLayout player = (AutoPlayVideoLayout) view;
        if (player == this.currentPlayer) {
            stopPlay();
        }
        View row = findRow(player);
        if (row != null) {
            row.performClick();
        }
    }

    /**
     * Sound on or off; the choice holds for every video of this list.
     */
    public void onVoiceToggle(DynamicItemView view, boolean mute) {
        this.muted = mute;
        if (view instanceof AutoPlayVideoLayout) {
            ((AutoPlayVideoLayout) view).setMute(mute);
        }
        if (this.currentPlayer != null && this.currentPlayer != view) {
            this.currentPlayer.setMute(mute);
        }
    }

    private void startPlay(AutoPlayVideoLayout player, int position) {
        if (this.currentPlayer != null && this.currentPlayer != player) {
            this.currentPlayer.stop();
        }
        this.currentPlayer = player;
        this.currentPosition = position;
        player.setMute(this.muted);
        player.play();
    }

    private int findPosition(View view) {
        View row = findRow(view);
        if (row == null || this.recyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        return this.recyclerView.getChildAdapterPosition(row);
    }

    /** The direct child of the RecyclerView that holds the view. */
    private View findRow(View view) {
        View child = view;
        while (child != null && child.getParent() instanceof View && child.getParent() != this.recyclerView) {
            child = (View) child.getParent();
        }
        return child != null && child.getParent() == this.recyclerView ? child : null;
    }

    private static AutoPlayVideoLayout findPlayer(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof AutoPlayVideoLayout) {
            return (AutoPlayVideoLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AutoPlayVideoLayout player = findPlayer(group.getChildAt(i));
                if (player != null) {
                    return player;
                }
            }
        }
        return null;
    }

    /** The part of the view's height that is on screen, 0 to 1. */
    private static float getVisibleRatio(View view) {
        if (view == null || view.getHeight() <= 0 || !view.isShown()) {
            return 0f;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return 0f;
        }
        return rect.height() * 1.0f / view.getHeight();
    }
}
