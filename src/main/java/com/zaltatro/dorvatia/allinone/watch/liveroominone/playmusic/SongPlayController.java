package com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the song of one song-list row through {@link MusicPlayerManager} and shows its progress
 * on the row's seek bar and time labels. The manager plays one song at a time: when another row
 * (or another page) starts a song, this row's song is removed and its listeners hear of it.
 */
public class SongPlayController {

    private static final long PROGRESS_INTERVAL_MS = 300;

    /** The row asked for its song's details (the "more" button); position in milliseconds. */
    public interface PositionListener {
        void onPlayPosition(String hash, int position);
    }

    public interface StateListener {
        /** play: the song's audio is being fetched. */
        void onLoadStart();

        /** The song plays. */
        void onPlayStart();

        void onPlayPause();

        /** Stopped, played to its end or failed. */
        void onPlayStop();

        /** The player went on to another song. */
        void onPlayRemove();
    }

    private final SeekBar seekBar;
    private final TextView currentTimeView;
    private final TextView totalTimeView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PositionListener> positionListeners = new ArrayList<>();
    private final List<StateListener> stateListeners = new ArrayList<>();

    private String dataSource;
    private String hash;
    private int source;
    /** This controller's song was handed to the player and is not yet stopped or removed. */
    private boolean active;
    private boolean playing;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            pollPlayer();
        }
    };

    public SongPlayController(SeekBar seekBar, TextView currentTimeView, TextView totalTimeView) {
        this.seekBar = seekBar;
        this.currentTimeView = currentTimeView;
        this.totalTimeView = totalTimeView;
    }

    public void addPositionListener(PositionListener listener) {
        if (listener != null && !positionListeners.contains(listener)) {
            positionListeners.add(listener);
        }
    }

    public void addStateListener(StateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public String getDataSource() {
        return dataSource;
    }

    /** The song of the row: its audio url (may still be empty), hash and source. */
    public void load(String dataSource, String hash, int source) {
        if (!TextUtils.equals(this.hash, hash)) {
            handler.removeCallbacks(progressTask);
            active = false;
            playing = false;
        }
        this.dataSource = dataSource;
        this.hash = hash;
        this.source = source;
    }

    /** Shows the song's progress when the player is already busy with it (a rebound row). */
    public void prepare() {
        if (isPlayerOnSong()) {
            active = true;
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    /** Starts the song, or pauses / resumes it when it is the one in the player. */
    public void play() {
        MusicPlayerManager player = MusicPlayerManager.getInstance();
        if (isPlayerOnSong()) {
            if (player.isPlaying()) {
                pause();
                return;
            }
            if (player.isPaused()) {
                player.resume();
                startPolling();
                return;
            }
        }
        if (TextUtils.isEmpty(dataSource)) {
            return;
        }
        active = true;
        playing = false;
        player.play(dataSource, hash, source, 0);
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onLoadStart();
        }
        startPolling();
    }

    public void pause() {
        if (isPlayerOnSong()) {
            MusicPlayerManager.getInstance().pause();
        }
        handler.removeCallbacks(progressTask);
        if (playing) {
            playing = false;
            for (StateListener listener : new ArrayList<>(stateListeners)) {
                listener.onPlayPause();
            }
        }
    }

    public void stop() {
        handler.removeCallbacks(progressTask);
        if (isPlayerOnSong()) {
            MusicPlayerManager.getInstance().stop();
        }
        if (active) {
            active = false;
            playing = false;
            for (StateListener listener : new ArrayList<>(stateListeners)) {
                listener.onPlayStop();
            }
        }
    }

    /** The row's "more" button: its listeners get the song and where it is played to. */
    public void showMore() {
        int position = isPlayerOnSong() ? MusicPlayerManager.getInstance().getCurrentPosition() : 0;
        for (PositionListener listener : new ArrayList<>(positionListeners)) {
            listener.onPlayPosition(hash, position);
        }
    }

    private boolean isPlayerOnSong() {
        return !TextUtils.isEmpty(hash) && TextUtils.equals(hash, MusicPlayerManager.getInstance().getCurrentHash());
    }

    private void startPolling() {
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
    }

    private void pollPlayer() {
        if (!active) {
            return;
        }
        MusicPlayerManager player = MusicPlayerManager.getInstance();
        if (!isPlayerOnSong()) {
            active = false;
            playing = false;
            for (StateListener listener : new ArrayList<>(stateListeners)) {
                listener.onPlayRemove();
            }
            return;
        }
        int state = player.getPlayState();
        if (state == MusicPlayerManager.STATE_IDLE || state == MusicPlayerManager.STATE_ERROR) {
            // played to its end, or failed
            active = false;
            playing = false;
            for (StateListener listener : new ArrayList<>(stateListeners)) {
                listener.onPlayStop();
            }
            return;
        }
        if (state == MusicPlayerManager.STATE_PLAYING && !playing) {
            playing = true;
            for (StateListener listener : new ArrayList<>(stateListeners)) {
                listener.onPlayStart();
            }
        } else if (state == MusicPlayerManager.STATE_PAUSED && playing) {
            playing = false;
            for (StateListener listener : new ArrayList<>(stateListeners)) {
                listener.onPlayPause();
            }
        }
        showProgress(player.getCurrentPosition(), player.getDuration());
        if (state != MusicPlayerManager.STATE_PAUSED) {
            handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        }
    }

    private void showProgress(int positionMs, int durationMs) {
        if (durationMs <= 0) {
            return;
        }
        if (seekBar != null) {
            seekBar.setMax(durationMs);
            seekBar.setProgress(positionMs);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(TimeUtils.formatSeconds(positionMs / 1000));
        }
        if (totalTimeView != null) {
            totalTimeView.setText(TimeUtils.formatSeconds(durationMs / 1000));
        }
    }
}
