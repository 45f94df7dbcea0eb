/*
 * Plays a digital collection's video in a VideoView, driving a DigitalPlayer built from the intent
 * extras. It reports to the host's Handler.Callback with message codes: 0 on pause, 1 and 6 once
 * playback is running, 2 with position and duration in seconds, and 7 from buffer events.
 * markStarted schedules startPlayback 100 ms later; markStopped cancels that, pauses, releases the
 * player and detaches the view; destroy unbinds the player from DigitalPlayerManager. Player
 * events arrive through WeakPlayerListener and audio-focus changes through WeakRoomPlayerListener,
 * both holding the delegate weakly. The playing flag, and whether the player is attached to
 * videoView, gate most handlers.
 */
package com.zaltatro.dorvatia.allinone.watch.nft;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerCallbacks;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerEvents;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.AudioFocusManager;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionPlayEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.player.DigitalPlayer;
import com.zaltatro.dorvatia.allinone.watch.nft.player.DigitalPlayerManager;
import com.zaltatro.dorvatia.allinone.watch.playermanager.VideoView;

import java.lang.ref.WeakReference;

public class CollectionPlayerDelegate extends Delegate {
    private final Handler.Callback callback;
    private ImageView coverImage;
    /**
     * Set by startPlayback and cleared by pausePlayback and destroy; the progress loop and most
     * player handlers do nothing while it is false.
     */
    private boolean playing;

    private final DigitalCollectionPlayEntity playInfo;
    private final DigitalPlayer player;
    /**
     * The single outstanding delayed start, kept so that a new schedule or markStopped can cancel
     * it.
     */
    private Runnable pendingStartTask;
    /**
     * Position of the last seek in milliseconds; reportProgress reports this value instead of
     * asking the player.
     */
    private int currentPositionMs;
    /**
     * Main-thread handler used only for the delayed start; the progress loop runs through
     * ThreadUtils instead.
     */
    private final Handler handler;
    private final WeakRoomPlayerListener playerStateListener = new WeakRoomPlayerListener(this);
    // Reports the playback progress (in seconds) every 100 ms while playing
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself, without rescheduling, once the activity is gone, the player
            // is detached from videoView, or playback is paused.
            if (CollectionPlayerDelegate.this.isActivityUnavailable() || !CollectionPlayerDelegate.this.isPlayerReady() || !CollectionPlayerDelegate.this.playing) {
                return;
            }
            // Integer division truncates: 12345 ms is reported as 12 s.
            int positionSeconds = (int) (CollectionPlayerDelegate.this.player.getCurrentPosition() / 1000L);
            int durationSeconds = (int) (CollectionPlayerDelegate.this.player.getDuration() / 1000L);
            CollectionPlayerDelegate.this.sendMessage(Delegate.createMessageWithArgs(2, positionSeconds, durationSeconds));
            ThreadUtils.postDelayed(this, 100L);
        }
    };
    private VideoView videoView;

    public CollectionPlayerDelegate(Activity activity, Handler.Callback callback) {
        super(activity);
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());
        Bundle extras = activity.getIntent().getExtras();
        this.player = DigitalPlayerManager.createPlayer(extras);
        // parsePlayInfo never returns null, so later code reads playInfo fields without checks.
        this.playInfo = parsePlayInfo(extras);
    }

    private DigitalCollectionPlayEntity parsePlayInfo(Bundle bundle) {
        DigitalCollectionPlayEntity digitalCollectionPlayEntity;
        // A missing bundle or a missing "key_play_info" entry yields an empty entity rather than
        // null.
        return (bundle == null || (digitalCollectionPlayEntity = (DigitalCollectionPlayEntity) bundle.getParcelable("key_play_info")) == null) ? new DigitalCollectionPlayEntity() : digitalCollectionPlayEntity;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.videoView = (VideoView) view.findViewById(AppResources.ResourceIds.IdRes.collection_video);
        this.coverImage = (ImageView) view.findViewById(AppResources.ResourceIds.IdRes.collection_cover);
        ImageLoader.with2(getActivity7()).buildRequest(this.playInfo.videoCover).placeholder(AppResources.ResourceIds.ColorIds.collection_cover_placeholder).into(this.coverImage);
    }

    @Override
    public void markStarted() {
        super.markStarted();
        startPlaybackDelayed();
    }

    @Override
    public void markStopped() {
        super.markStopped();
        // Cancelling the pending start first keeps a start scheduled just before stopping from
        // running after release.
        if (this.pendingStartTask != null) {
            this.handler.removeCallbacks(this.pendingStartTask);
        }
        pausePlayback();
        this.player.release();
        if (this.videoView != null) {
            this.videoView.attachPlayer(null);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        DigitalPlayerManager.unbindPlayer(this.player);
        this.playing = false;
    }

    /**
     * Called on every startPlayback, so each start binds the player in DigitalPlayerManager and
     * registers a newly created listener object for the five event types.
     */
    private void bindPlayerCallbacks() {
        DigitalPlayerManager.bindPlayer(this.player);
        WeakPlayerListener weakPlayerListener = new WeakPlayerListener(this);
        this.player.addVideoSizeListener((PlayerEvents.OnVideoSizeListener) weakPlayerListener);
        this.player.addBufferListener((PlayerEvents.OnBufferListener) weakPlayerListener);
        this.player.addStopListener((PlayerEvents.OnStopListener) weakPlayerListener);
        this.player.addSeekListener((PlayerEvents.OnSeekListener) weakPlayerListener);
        this.player.addProgressListener((PlayerEvents.OnProgressListener) weakPlayerListener);
    }

    /**
     * Replacing any earlier pending task means several calls within 100 ms still lead to a single
     * startPlayback.
     */
    public void startPlaybackDelayed() {
        Runnable runnable = this.pendingStartTask;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
        }
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                CollectionPlayerDelegate.this.startPlayback();
            }
        };
        this.pendingStartTask = runnable2;
        this.handler.postDelayed(runnable2, 100L);
    }

    public void startPlayback() {
        String videoUrl = this.playInfo.videoUrl;
        String url = "";
        if (videoUrl != null) {
            url = videoUrl;
        }
        // The flag is raised before binding and preparing, so handlers that check it are already
        // open when player events arrive.
        this.playing = true;
        bindPlayerCallbacks();
        AudioFocusManager.getInstance().requestFocus(this.playerStateListener);
        // A result of -1 leaves the view unattached. A result of 1 resets the player, reports
        // codes 1 and 6, starts the progress loop and applies the video size before attaching. Any
        // other value only attaches the view.
        int prepareResult = this.player.prepare(url);
        if (prepareResult != -1) {
            if (prepareResult == 1) {
                this.player.reset();
                sendMessage(createMessage(1));
                sendMessage(createMessage(6));
                startProgressUpdates();
                updateVideoSize();
            }
            this.player.attachView(this.videoView);
        }
    }

    /**
     * Runs even when nothing is playing: code 0 is always sent, the progress loop is stopped and
     * audio focus is given up.
     */
    public void pausePlayback() {
        this.playing = false;
        if (this.player.isPlaying()) {
            this.player.pause();
        }
        sendMessage(createMessage(0));
        stopProgressUpdates();
        AudioFocusManager.getInstance().abandonFocus(this.playerStateListener);
    }

    /**
     * Removing before posting keeps at most one progress loop queued.
     */
    private void startProgressUpdates() {
        ThreadUtils.removeCallbacks(this.progressUpdater);
        ThreadUtils.post(this.progressUpdater);
    }

    private void stopProgressUpdates() {
        ThreadUtils.removeCallbacks(this.progressUpdater);
    }

    private void sendMessage(Message message) {
        Handler.Callback callback = this.callback;
        if (callback != null) {
            callback.handleMessage(message);
        }
    }

    /**
     * The progress value is ignored; any progress event while playing re-sends codes 1 and 6 and
     * restarts the loop.
     */
    public void onPlayerEvent(int progress) {
        if (this.playing) {
            sendMessage(createMessage(1));
            sendMessage(createMessage(6));
            startProgressUpdates();
        }
    }

    /**
     * Ready here means the player is attached to this delegate's videoView.
     */
    private boolean isPlayerReady() {
        return this.player.attachedTo(this.videoView);
    }

    /**
     * Reached from seek events; only while attached and playing does it reset, restart and
     * reattach the player and refresh the video size.
     */
    public void onPlayerPrepared(PlayerCallbacks playerCallbacks, int what, int extra) {
        if (isPlayerReady() && this.playing) {
            this.player.reset();
            this.player.start();
            this.player.attachView(this.videoView);
            updateVideoSize();
        }
    }

    /**
     * Reached from stop events, and reports the last seek position rather than the player's. After
     * seekToFraction(0.5) on a 60000 ms video it sends 30 and 60, then queues the progress loop,
     * which continues only while playing.
     */
    public void reportProgress() {
        if (isPlayerReady()) {
            sendMessage(createMessageWithArgs(2, this.currentPositionMs / 1000, (int) (this.player.getDuration() / 1000)));
            ThreadUtils.postDelayed(this.progressUpdater, 100L);
        }
    }

    /**
     * Reached from buffer events; it sends code 7 whatever the arguments.
     */
    public void onPlayerFailed(PlayerCallbacks playerCallbacks, int what, int extra) {
        sendMessage(createMessage(7));
    }

    /**
     * Reached from video-size events. While attached and playing, it restarts playback and then
     * sends code 0, so code 0 is the last message of this path.
     */
    public void onPlayerResumed(PlayerCallbacks playerCallbacks) {
        if (isPlayerReady() && this.playing) {
            stopProgressUpdates();
            startPlayback();
            sendMessage(createMessage(0));
        }
    }

    /**
     * A player that is neither playing, prepared nor paused is left alone.
     */
    public void togglePlayback() {
        if (this.player.isPlaying()) {
            pausePlayback();
        } else if (this.player.isPrepared() || this.player.isPaused()) {
            startPlayback();
        }
    }

    public void seekToFraction(float fraction) {
        // Fractions outside 0 to 1 are ignored. Example: 0.25 on a 200000 ms video seeks to 50000
        // ms and reports 50 and 200; the progress loop is then stopped until another event
        // restarts it.
        if (isPlayerReady() && fraction >= 0.0f && fraction <= 1.0f) {
            long duration = this.player.getDuration();
            this.currentPositionMs = (int) (fraction * duration);
            this.player.seekTo(this.currentPositionMs);
            sendMessage(createMessageWithArgs(2, this.currentPositionMs / 1000, (int) (duration / 1000)));
            stopProgressUpdates();
        }
    }

    /**
     * Copies the player's video dimensions into videoView; bindView must have run first, because
     * videoView is used unchecked.
     */
    private void updateVideoSize() {
        int videoWidth = this.player.getVideoWidth();
        int videoHeight = this.player.getVideoHeight();
        this.videoView.setVideoSize(videoWidth, videoHeight);
    }

    /**
     * Forwards player events to the delegate without keeping it alive: video size goes to
     * onPlayerResumed, progress to onPlayerEvent, buffer to onPlayerFailed, seek to
     * onPlayerPrepared and stop to reportProgress.
     */
    private static class WeakPlayerListener implements PlayerEvents.OnVideoSizeListener, PlayerEvents.OnBufferListener, PlayerEvents.OnProgressListener, PlayerEvents.OnSeekListener, PlayerEvents.OnStopListener {
        private WeakReference<CollectionPlayerDelegate> delegate;

        private WeakPlayerListener(CollectionPlayerDelegate collectionPlayerDelegate) {
            // With a null delegate the reference stays null and every callback does nothing.
            if (collectionPlayerDelegate != null) {
                this.delegate = new WeakReference<>(collectionPlayerDelegate);
            }
        }

        @Override
        public void onVideoSize(PlayerCallbacks playerCallbacks) {
            WeakReference<CollectionPlayerDelegate> weakReference = this.delegate;
            CollectionPlayerDelegate collectionPlayerDelegate = weakReference != null ? weakReference.get() : null;
            if (collectionPlayerDelegate != null) {
                collectionPlayerDelegate.onPlayerResumed(playerCallbacks);
            }
        }

        @Override
        public void onProgress(int progress) {
            WeakReference<CollectionPlayerDelegate> weakReference = this.delegate;
            CollectionPlayerDelegate collectionPlayerDelegate = weakReference != null ? weakReference.get() : null;
            if (collectionPlayerDelegate != null) {
                collectionPlayerDelegate.onPlayerEvent(progress);
            }
        }

        @Override
        public void onBuffer(PlayerCallbacks playerCallbacks, int what, int extra) {
            WeakReference<CollectionPlayerDelegate> weakReference = this.delegate;
            CollectionPlayerDelegate collectionPlayerDelegate = weakReference != null ? weakReference.get() : null;
            if (collectionPlayerDelegate != null) {
                collectionPlayerDelegate.onPlayerFailed(playerCallbacks, what, extra);
            }
        }

        @Override
        public void onSeek(PlayerCallbacks playerCallbacks, int what, int extra) {
            WeakReference<CollectionPlayerDelegate> weakReference = this.delegate;
            CollectionPlayerDelegate collectionPlayerDelegate = weakReference != null ? weakReference.get() : null;
            if (collectionPlayerDelegate != null) {
                collectionPlayerDelegate.onPlayerPrepared(playerCallbacks, what, extra);
            }
        }

        @Override
        public void onStop() {
            WeakReference<CollectionPlayerDelegate> weakReference = this.delegate;
            CollectionPlayerDelegate collectionPlayerDelegate = weakReference != null ? weakReference.get() : null;
            if (collectionPlayerDelegate != null) {
                collectionPlayerDelegate.reportProgress();
            }
        }
    }

    /**
     * Audio-focus listener that holds the delegate weakly. It acts only while the player is
     * attached, restarting playback on gain and pausing on loss.
     */
    private static class WeakRoomPlayerListener extends AudioFocusManager.AudioFocusListener {
        private final WeakReference<CollectionPlayerDelegate> delegate;

        private WeakRoomPlayerListener(CollectionPlayerDelegate collectionPlayerDelegate) {
            this.delegate = new WeakReference<>(collectionPlayerDelegate);
        }

        @Override
        public void onFocusChange(boolean hasFocus) {
            CollectionPlayerDelegate collectionPlayerDelegate = this.delegate.get();
            if (collectionPlayerDelegate == null || !collectionPlayerDelegate.isPlayerReady()) {
                return;
            }
            if (hasFocus) {
                collectionPlayerDelegate.startPlayback();
            } else {
                collectionPlayerDelegate.pausePlayback();
            }
        }
    }
}
