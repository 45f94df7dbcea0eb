package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.allinone.watch.dynamic.widget.AutoPlayVideoLayout;
import com.zaltatro.allinone.watch.dynamic.widget.BaseDynamicsPageFragment;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsVideoFragment;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * Plays the video of a full-screen dynamic through an AutoPlayVideoLayout (Android MediaPlayer),
 * the same player the dynamics list uses. Play state changes go to the page as message 17
 * (arg1 0 while playing, 1 when paused or stopped).
 */
public class VideoPlayDelegate extends BigCardDelegate {

    private static final int MSG_PLAY_STATE = 17;

    private final DelegateGroup delegateGroup;
    private final DynamicsVideoFragment.VisibilityCheck visibilityCheck;
    private AutoPlayVideoLayout player;
    private int pageSource;

    public VideoPlayDelegate(Activity activity, DelegateGroup delegateGroup, Handler.Callback callback,
                             DynamicsVideoFragment.VisibilityCheck visibilityCheck) {
        super(activity, callback);
        this.delegateGroup = delegateGroup;
        this.visibilityCheck = visibilityCheck;
    }

    /**
     * Puts the player under the other children of the page, filling it.
     */
    @Override
    public void attachView(View view) {
        super.attachView(view);
        if (this.player == null && view instanceof ViewGroup) {
            this.player = new AutoPlayVideoLayout(getContext());
            this.player.init();
            this.player.setMute(false);
            ((ViewGroup) view).addView(this.player, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            updateBox(getResources().getConfiguration());
        }
    }

    public void bindData(DynamicsDetailEntity.DynamicsItem item, int pageSource) {
        setDynamicsItem(item);
        this.pageSource = pageSource;
        if (this.player == null || item == null) {
            return;
        }
        this.player.bindItem(item);
        this.player.setVideoUrl(item.isShortVideo() && item.shortVideoEntity != null
                ? item.shortVideoEntity.link : item.getHighLightVideoUrl());
        // Only the page that is shown plays; the others start when they are shown.
        if (this.callback instanceof BaseDynamicsPageFragment
                && ((BaseDynamicsPageFragment) this.callback).isUserVisible()) {
            onVisibilityChanged(true);
        }
    }

    /**
     * Plays while the page is shown, unless the live float is up in place of the video; pauses
     * when the page is left.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (!visible) {
            pause();
        } else if (this.visibilityCheck == null || !this.visibilityCheck.check(false)) {
            play();
        }
    }

    public boolean isPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    public void pause() {
        if (this.player != null) {
            this.player.pause();
            sendPlayState(false);
        }
    }

    public void resume() {
        play();
    }

    public void stop() {
        if (this.player != null) {
            this.player.stop();
            sendPlayState(false);
        }
    }

    /**
     * Starts the video from the beginning.
     */
    public void restart() {
        if (this.player != null) {
            this.player.stop();
            play();
        }
    }

    /**
     * Hides the player's sound buttons.
     */
    public void hideControls() {
        if (this.player == null) {
            return;
        }
        for (int i = 0; i < this.player.getChildCount(); i++) {
            View child = this.player.getChildAt(i);
            if (child.getId() == com.zaltatro.dorvatia.allinone.resource.R.id.video_mute_button
                    || child.getId() == com.zaltatro.dorvatia.allinone.resource.R.id.video_unmute_button) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This delegate plays through the MediaPlayer of AutoPlayVideoLayout, not through an
     * MvPlayManager, so there is none to return; callers treat null as "no player".
     */
    public MvPlayManager getPlayManager() {
        return null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        updateBox(newConfig);
    }

    private void play() {
        if (this.player != null) {
            this.player.play();
            sendPlayState(true);
        }
    }

    private void sendPlayState(boolean playing) {
        sendMessage(Message.obtain(null, MSG_PLAY_STATE, playing ? 0 : 1, 0));
    }

    /**
     * The player box is the screen in the current orientation.
     */
    private void updateBox(Configuration configuration) {
        if (this.player == null) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        boolean horizontal = configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (horizontal) {
            this.player.setHorizontalWidth(metrics.widthPixels);
            this.player.setHorizontalHeight(metrics.heightPixels);
        } else {
            this.player.setVerticalWidth(metrics.widthPixels);
            this.player.setVerticalHeight(metrics.heightPixels);
        }
        this.player.setHorizontal(horizontal);
    }
}
