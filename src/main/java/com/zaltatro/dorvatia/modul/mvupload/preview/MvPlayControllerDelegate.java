/*
 * Drives the preview's playback controls (the play button, the seek bar and the time labels) and
 * keeps a separate background music track in step with the video. bindView wires the views, and
 * bindPlayManager supplies the player. While playback runs, a self-reposting task reads the
 * player's position once a second. The video player reports play, pause, error, completion and
 * seek completion through the PlayerView callbacks. Those callbacks swap the button icon, store
 * the play state in the button tag and start or stop that task. A user drag pauses the task,
 * reports the chosen fraction to the listener and sends what 7 messages to the host, while
 * MusicPlayerManager is started, paused or stopped along the way.
 */
package com.zaltatro.dorvatia.modul.mvupload.preview;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.MusicPlayerManager;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate.PlayerControlsDelegate;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate.PlayerView;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate.SeekHost;

public class MvPlayControllerDelegate extends Delegate implements PlayerView {
    private View controlView;
    private ImageView playButton;
    private MvPreviewEntity entity;
    protected SeekHost host;
    private PlayerControlsDelegate.Listener seekListener;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    private MvPlayManager playManager;
    /**
     * Duration in ms cached from the play manager; 0 means not yet known, and getPlayDuration then
     * asks the manager again.
     */
    private long playDuration;
    /**
     * Target of the last completed seek in ms; 0 means none. While the polled position equals it,
     * progressTask leaves the labels alone.
     */
    private long seekedPosition;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; isUserSeeking exposes it.
     */
    private boolean seeking;
    // true while no progress update is scheduled
    private volatile boolean progressIdle = true;
    /**
     * Reads the player position on the thread ThreadUtils posts to, writes the seek bar and
     * labels, and reposts itself every 1000 ms until progressIdle is set.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (MvPlayControllerDelegate.this.isActivityUnavailable()) {
                return;
            }
            // stopProgressUpdates sets progressIdle, so a run that was already queued ends here
            // and marks the chain stopped.
            if (MvPlayControllerDelegate.this.progressIdle || MvPlayControllerDelegate.this.isActivityUnavailable() || MvPlayControllerDelegate.this.playManager == null) {
                MvPlayControllerDelegate.this.progressIdle = true;
                return;
            }
            long playPositionMs = MvPlayControllerDelegate.this.playManager.getPlayPositionMs();
            long duration = MvPlayControllerDelegate.this.getPlayDuration();
            // If bindPlayManager saw no duration, the seek bar max is still 0; the first positive
            // duration becomes the max and is cached.
            if (duration > 0 && MvPlayControllerDelegate.this.seekBar.getMax() <= 0) {
                MvPlayControllerDelegate.this.playDuration = duration;
                MvPlayControllerDelegate.this.seekBar.setMax((int) duration);
            }
            // Example: position 30000 ms of 120000 ms with max 120000 gives 0.25 × 120000 = 30000.
            int calculateProgress = MvPlayControllerDelegate.calculateProgress(playPositionMs, duration, MvPlayControllerDelegate.this.seekBar.getMax());
            MvPlayControllerDelegate.this.seekBar.setProgress(calculateProgress);
            // Labels are skipped only when a seek target is set and the player still reports
            // exactly that position.
            if (MvPlayControllerDelegate.this.seekedPosition <= 0 || playPositionMs != MvPlayControllerDelegate.this.seekedPosition) {
                MvPlayControllerDelegate.this.updateTimeLabels(playPositionMs, duration);
            }
            AppLog.debug("mv_upload", "MvPlayControllerDelegate: run: playPosition=" + playPositionMs + " ,playDuration=" + duration + " ,progress=" + calculateProgress + " ,mSeekedPosition=" + MvPlayControllerDelegate.this.seekedPosition);
            ThreadUtils.postDelayed(this, 1000);
        }
    };
    /**
     * Posted 100 ms after a seek completes to resume polling; startProgressUpdates ignores it if
     * polling already runs.
     */
    private Runnable seekTask = new Runnable() {
        @Override
        public void run() {
            MvPlayControllerDelegate.this.startProgressUpdates("onSeekCompletion");
        }
    };

    public MvPlayControllerDelegate(Activity activity, SeekHost host, MvPreviewEntity entity) {
        super(activity);
        this.host = host;
        this.entity = entity;
    }

    @Override
    public void updateTimeLabels(long position, long duration) {
        if (this.positionText != null && this.durationText != null) {
            boolean showHours = duration >= 3600000;
            long displayDuration = duration + 200;
            if (displayDuration < 1000) {
                displayDuration = 1000;
            }
            this.positionText.setText(TimeUtils.formatDuration(position, showHours));
            this.durationText.setText(TimeUtils.formatDuration(displayDuration, showHours));
        }
    }

    @Override
    public void bindPlayManager(MvPlayManager mvPlayManager) {
        if (mvPlayManager != null) {
            this.playManager = mvPlayManager;
            this.playDuration = mvPlayManager.getPlayDurationMs();
            this.seekBar.setMax((int) this.playDuration);
            updateTimeLabels(this.playManager.getPlayPositionMs(), this.playDuration);
            this.seekBar.setProgress(calculateProgress(this.playManager.getPlayPositionMs(), this.playDuration, this.seekBar.getMax()));
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        findViews(view);
    }

    /**
     * All five views must exist in the bound layout, because the listener setup below dereferences
     * them directly.
     */
    private void findViews(View view) {
        this.controlView = view.findViewById(R.id.control_layout);
        this.playButton = (ImageView) view.findViewById(R.id.play_button);
        this.positionText = (TextView) view.findViewById(R.id.position_text);
        this.durationText = (TextView) view.findViewById(R.id.duration_text);
        this.seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        this.seekBar.setPadding(0, 0, 0, 0);
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throttled clicks do nothing. Otherwise the listener toggles the video first, and
                // then onPlayButtonClick acts on the music according to the button tag.
                if (ClickThrottle.isClickAllowed()) {
                    if (MvPlayControllerDelegate.this.seekListener != null) {
                        MvPlayControllerDelegate.this.seekListener.onTogglePlay();
                    }
                    MvPlayControllerDelegate.this.onPlayButtonClick();
                }
            }
        });
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last progress reported during the drag, used as the seek target when the touch ends.
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                this.progress = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                MvPlayControllerDelegate.this.seeking = true;
                // Polling stops so the one-second task cannot move the thumb under the user's
                // finger; the host gets what 7 with obj 0.
                MvPlayControllerDelegate.this.stopProgressUpdates("onStartTrackingTouch");
                MvPlayControllerDelegate.this.forwardMessage(Delegate.createMessageWithObject(7, 0));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MvPlayControllerDelegate.this.seeking = false;
                // Sends progress/max as a fraction, so 30000 of 120000 gives 0.25. It is skipped
                // without a listener or while max is still 0, which avoids dividing by zero.
                // Polling restarts only through scheduleSeekCompletion or a play callback.
                if (MvPlayControllerDelegate.this.seekListener != null && this.progress >= 0 && seekBar.getMax() > 0) {
                    MvPlayControllerDelegate.this.seekListener.onSeekFraction(((float) this.progress) / ((float) seekBar.getMax()));
                }
                MvPlayControllerDelegate.this.forwardMessage(Delegate.createMessageWithObject(7, 1));
            }
        });
        // Forward touches near the seek bar to it, so it is easier to grab
        this.controlView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Rect rect = new Rect();
                MvPlayControllerDelegate.this.seekBar.getHitRect(rect);
                // Accepts touches that are horizontally within the bar and up to 100 px above or
                // below it; anything else returns false so the touch passes on.
                if (motionEvent.getY() < ((float) (rect.top - 100)) || motionEvent.getY() > ((float) (rect.bottom + 100)) || motionEvent.getX() < ((float) rect.left) || motionEvent.getX() > ((float) rect.right)) {
                    return false;
                }
                // The re-created event sits at the bar's vertical center, with x measured from the
                // bar's left edge and clamped to its width, so a press just above or below the bar
                // still moves the thumb.
                float height = (float) ((rect.height() / 2) + rect.top);
                float x = motionEvent.getX() - ((float) rect.left);
                if (x < 0.0f) {
                    x = 0.0f;
                } else if (x > ((float) rect.width())) {
                    x = (float) rect.width();
                }
                return MvPlayControllerDelegate.this.seekBar.onTouchEvent(MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), motionEvent.getAction(), x, height, motionEvent.getMetaState()));
            }
        });
    }

    /**
     * Only an idle chain is started, so repeated play callbacks do not queue parallel polling
     * tasks.
     */
    private void startProgressUpdates(String str) {
        if (!this.progressIdle) {
            return;
        }
        this.progressIdle = false;
        ThreadUtils.post(this.progressTask);
    }

    /**
     * Removes any queued run and marks the chain idle; a run already executing then stops at its
     * idle check.
     */
    private void stopProgressUpdates(String str) {
        Runnable runnable = this.progressTask;
        if (runnable != null) {
            ThreadUtils.removeCallbacks(runnable);
        }
        this.progressIdle = true;
    }

    /**
     * Starts music only when the shared music player is neither playing nor in play state 3.
     */
    public void startPlayback() {
        if (!isLiveMusicActive() && !isLiveMusicPlaying()) {
            playBackgroundMusic();
        }
    }

    /**
     * Resumes paused music, pauses it in play state 3, and otherwise plays the entity's music URL.
     * Nothing plays without an entity or with an empty URL.
     */
    private void playBackgroundMusic() {
        if (MusicPlayerManager.getInstance().isPaused()) {
            MusicPlayerManager.getInstance().resume();
        } else if (isLiveMusicPlaying()) {
            MusicPlayerManager.getInstance().pause();
        } else {
            MvPreviewEntity mvPreviewEntity = this.entity;
            if (mvPreviewEntity != null && !TextUtils.isEmpty(mvPreviewEntity.getMusicUrl())) {
                MusicPlayerManager.getInstance().play(this.entity.getMusicUrl(), "", 0, 0);
            }
        }
    }

    private void pauseBackgroundMusic() {
        MusicPlayerManager.getInstance().pause();
    }

    private void releaseMusic() {
        MusicPlayerManager.getInstance().stop();
    }

    protected boolean isLiveMusicPlaying() {
        return MusicPlayerManager.getInstance().getPlayState() == 3;
    }

    protected boolean isLiveMusicActive() {
        return MusicPlayerManager.getInstance().isPlaying();
    }

    /**
     * The tag holds the state last written by updatePlayState. True starts music when none is
     * active, and false pauses active music. A button that has never been tagged is treated like
     * false.
     */
    protected void onPlayButtonClick() {
        if (this.playButton.getTag() instanceof Boolean) {
            if (((Boolean) this.playButton.getTag()).booleanValue()) {
                if (!isLiveMusicActive() && !isLiveMusicPlaying()) {
                    playBackgroundMusic();
                }
            } else if (isLiveMusicActive() || isLiveMusicPlaying()) {
                pauseBackgroundMusic();
            }
        } else if (isLiveMusicActive() || isLiveMusicPlaying()) {
            pauseBackgroundMusic();
        }
    }

    /**
     * Video player callbacks: each one updates the button and polling, onStartPlay also starts the
     * music, and onVideoComplete stops it.
     */
    @Override
    public void onStartPlay() {
        updatePlayState("onStartPlay", true);
        startPlayback();
    }

    @Override
    public void onResumePlay() {
        updatePlayState("onResumePlay", true);
    }

    @Override
    public void onPausePlay() {
        updatePlayState("onPausePlay", false);
    }

    @Override
    public void onVideoError() {
        updatePlayState("onVideoError", false);
    }

    @Override
    public void onVideoComplete() {
        updatePlayState("onVideoComplete", false);
        releaseMusic();
    }

    /**
     * Sets the icon and the Boolean tag that onPlayButtonClick reads, then starts polling when
     * playing and stops it otherwise.
     */
    private void updatePlayState(String str, boolean playing) {
        ImageView imageView = this.playButton;
        if (imageView != null) {
            imageView.setImageResource(playing ? R.drawable.ic_mv_playing : R.drawable.ic_mv_paused);
            this.playButton.setTag(Boolean.valueOf(playing));
        }
        if (playing) {
            startProgressUpdates(str);
        } else {
            stopProgressUpdates(str);
        }
    }

    @Override
    public void resetToFirst() {
        updatePlayState("resetToFirst", false);
        SeekBar seekBar = this.seekBar;
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        updateTimeLabels(0, getPlayDuration());
    }

    /**
     * Prefers the cached duration, otherwise asks the manager, and returns 0 when there is no
     * manager.
     */
    private long getPlayDuration() {
        long duration = this.playDuration;
        if (duration > 0) {
            return duration;
        }
        MvPlayManager mvPlayManager = this.playManager;
        if (mvPlayManager == null) {
            return 0;
        }
        return mvPlayManager.getPlayDurationMs();
    }

    @Override
    public void scheduleSeekCompletion(long position) {
        this.seekedPosition = position;
        ThreadUtils.postDelayed(this.seekTask, 100);
    }

    /**
     * Messages go to the host's handleMessage and are dropped when there is no host.
     */
    protected void forwardMessage(Message message) {
        SeekHost seekHost = this.host;
        if (seekHost != null) {
            seekHost.handleMessage(message);
        }
    }

    @Override
    public void setListener(PlayerControlsDelegate.Listener listener) {
        this.seekListener = listener;
    }

    @Override
    public boolean isUserSeeking() {
        return this.seeking;
    }

    /**
     * Stops polling and the pending seek task so neither runs after teardown. It then stops the
     * music and releases the player returned by MusicPlayerManager.getInstance().
     */
    @Override
    public void destroy() {
        super.destroy();
        stopProgressUpdates("");
        Runnable runnable = this.seekTask;
        if (runnable != null) {
            ThreadUtils.removeCallbacks(runnable);
        }
        releaseMusic();
        MusicPlayerManager.getInstance().release();
    }

    /**
     * Scales position/duration to the range 0..max in float arithmetic; 45000 of 90000 with max
     * 90000 gives 45000. A position past the duration gives a value above max.
     */
    private static int calculateProgress(long position, long duration, int max) {
        return (int) ((((float) position) / ((float) duration)) * ((float) max));
    }
}
