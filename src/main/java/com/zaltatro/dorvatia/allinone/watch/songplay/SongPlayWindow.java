package com.zaltatro.dorvatia.allinone.watch.songplay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.MusicPlayerManager;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.SongProtocolRequest;

import org.json.JSONObject;

/**
 * The small "now playing" window of a dynamics page: a song row tapped in the list is played here
 * (its play url fetched by hash, then handed to MusicPlayerManager) and the window view shows while
 * it plays. source names the page that holds the window (1: the follow tab).
 */
public class SongPlayWindow {

    private final int source;
    private View windowView;
    private Activity activity;

    private String audioId;
    private String title;
    private DynamicsDetailEntity.DynamicsSong song;
    /** Set when the window paused its song because the app went to the background. */
    private boolean pausedInBackground;

    public SongPlayWindow(int source, View windowView, Activity activity) {
        this.source = source;
        this.windowView = windowView;
        this.activity = activity;
        setVisible(false);
    }

    public int getSource() {
        return source;
    }

    /** Plays the tapped song; extra is the song row (its hash and mix id select the play url). */
    public void play(String audioId, String title, DynamicsDetailEntity.DynamicsSong extra) {
        if (activity == null || extra == null || TextUtils.isEmpty(extra.hash)) {
            return;
        }
        if (isPlaying(extra.hash)) {
            // The same song tapped again stops it, as a list's play button does.
            stop();
            return;
        }
        this.audioId = audioId;
        this.title = title;
        this.song = extra;
        this.pausedInBackground = false;
        final String hash = extra.hash;
        long mixSongId = 0;
        try {
            mixSongId = Long.parseLong(extra.albumAudioId);
        } catch (NumberFormatException e) {
            mixSongId = 0;
        }
        new SongProtocolRequest(activity).requestSongUrl(hash, mixSongId, new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                // A reply for a song the window no longer holds is dropped.
                if (activity == null || activity.isFinishing() || song == null || !TextUtils.equals(hash, song.hash)) {
                    return;
                }
                String url = null;
                long fileSize = 0;
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.optInt("status") == 1) {
                        url = json.optString("url");
                        fileSize = json.optLong("fileSize");
                    }
                } catch (Exception e) {
                    url = null;
                }
                if (TextUtils.isEmpty(url)) {
                    onPlayFailed(hash);
                    return;
                }
                MusicPlayerManager.getInstance().play(url, hash, 0, fileSize);
                setVisible(true);
            }

            @Override
            public void onFail(Integer code, String message) {
                onPlayFailed(hash);
            }

            @Override
            public void onNetworkError() {
                onPlayFailed(hash);
            }
        });
    }

    private void onPlayFailed(String hash) {
        MusicPlayerManager.getInstance().onPlayFailed(hash, 0);
        if (song != null && TextUtils.equals(hash, song.hash)) {
            clearSong();
        }
    }

    /** Stops the window's song (if the player still plays it) and hides the window. */
    public void stop() {
        if (song != null && TextUtils.equals(MusicPlayerManager.getInstance().getCurrentHash(), song.hash)) {
            MusicPlayerManager.getInstance().stop();
        }
        clearSong();
    }

    /** The page left the screen: its song does not play on. */
    public void hide() {
        stop();
    }

    /** A cloud favourite of song {@code hash} changed: the window marks its song collected or not. */
    public void showCloudMusic(String hash, boolean collect) {
        if (song != null && windowView != null && TextUtils.equals(hash, song.hash)) {
            windowView.setSelected(collect);
        }
    }

    /** Pauses the window's song in the background and resumes it on return. */
    public void onAppStateChanged(boolean foreground) {
        if (song == null) {
            return;
        }
        if (!foreground) {
            if (isPlaying(song.hash)) {
                MusicPlayerManager.getInstance().pause();
                pausedInBackground = true;
            }
        } else if (pausedInBackground) {
            pausedInBackground = false;
            if (TextUtils.equals(MusicPlayerManager.getInstance().getCurrentHash(), song.hash)
                    && MusicPlayerManager.getInstance().isPaused()) {
                MusicPlayerManager.getInstance().resume();
            }
        }
    }

    /** The song's play url was fetched for the account before: another account starts afresh. */
    public void onLogin() {
        stop();
    }

    public void onLogout() {
        stop();
    }

    public void release() {
        stop();
        windowView = null;
        activity = null;
    }

    public String getAudioId() {
        return audioId;
    }

    public String getTitle() {
        return title;
    }

    private boolean isPlaying(String hash) {
        return TextUtils.equals(MusicPlayerManager.getInstance().getCurrentHash(), hash)
                && MusicPlayerManager.getInstance().isPlaying();
    }

    private void clearSong() {
        song = null;
        audioId = null;
        title = null;
        pausedInBackground = false;
        setVisible(false);
    }

    private void setVisible(boolean visible) {
        if (windowView != null) {
            windowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
