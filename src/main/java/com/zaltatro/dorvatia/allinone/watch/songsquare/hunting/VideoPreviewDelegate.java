/*
 * Plays a live preview of one anchor at a time by moving a single preview player between the
 * texture views and cover images of different cards. bindView creates the player through
 * initPlayer, so it must run before playAnchor; playAnchor then re-targets the views, resets state
 * and requests stream info, and only a stream-changed answer for the current room sets
 * hasStreamInfo and starts playback. The cover image is shown when the stream is stopped, failed
 * or unavailable and hidden once it is prepared or rendering. markStarted and markStopped tie
 * playback, the connectivity receiver and audio focus to the host's lifecycle, and destroy
 * releases the player.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.hunting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.callback.player.StreamListener;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.view.FAStreamTextureView;
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError;
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamFreeType;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.AudioFocusManager;

import java.lang.ref.WeakReference;

public class VideoPreviewDelegate extends Delegate {
    private LiveStream player;
    private StreamListener playerListener;
    private FAStreamTextureView videoView;
    public FAStreamTextureView getVideoView() {return videoView;}
    private ImageView coverView;
    private String playUrl;
    private int roomId;
    private int sourceId = 1;
    /**
     * Elapsed realtime of the last startPlayback call, or 0 after the stream is prepared or state
     * is reset; onPlayError measures against it.
     */
    private long lastPlayTime = 0;
    private boolean sourceChanged = false;
    private int errorCount = 0;
    /**
     * Guards both directions, so the receiver is registered and unregistered at most once per
     * start/stop cycle.
     */
    private boolean receiverRegistered = false;
    public int getRoomId() {return roomId;}
    private BroadcastReceiver networkReceiver;
    /**
     * Created once per delegate and passed to both requestFocus and abandonFocus, so destroy
     * releases the same listener instance that was registered.
     */
    private RoomStateListener roomStateListener = new RoomStateListener(this);
    /**
     * Set from the most recent stream-changed answer that matched the current room: false when
     * mobileState was 0, true otherwise; startPlayback does nothing while it is false.
     */
    private boolean hasStreamInfo;
    /**
     * Layout value from that same answer, passed to startPlay.
     */
    private int streamLayout;
    public VideoPreviewDelegate(Activity activity) {
        super(activity);
    }
    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        initPlayer();
    }
    public void registerNetworkReceiver() {
        // The receiver is built lazily once and reused; an available network restarts playback, a
        // lost one stops it.
        if(networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(NetworkUtils.isNetworkAvailable(getActivity())) {
                        startPlayback();
                    } else {
                        showLoading(roomId, playUrl);
                        stopPlayback();
                    }
                }
            };
        }

        if (this.activity != null && !this.receiverRegistered) {
            try {
                this.activity.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            } catch (Throwable e) {
            }
            // The flag is set even when registration threw, so registration is not retried until
            // unregisterNetworkReceiver clears it.
            this.receiverRegistered = true;
        }
    }

    public void unregisterNetworkReceiver() {
        if (this.activity != null && this.networkReceiver != null && receiverRegistered) {
            try {
                activity.unregisterReceiver(networkReceiver);
            } catch (Throwable e) {
            }
            this.receiverRegistered = false;
        }
    }
    public void initPlayer() {
        // Builds the player only when none exists, that is once per delegate or again after
        // destroy cleared it, as a non-main preview player, and binds it to the current video view
        // if one is set.
        if(player == null) {
            playerListener = new StreamListener() {
                @Override
                public void onCompletion(long roomId, int sourceId) {
                    setCoverVisible(true);
                }

                @Override
                public void onPlayStart(long roomId, int sourceId) {}

                @Override
                public void onError(long roomId, int sourceId, int what, int extra) {
                    onPlayError();
                }
                @Override
                public void onInfo(long roomId, int sourceId, int what, int extra, Object tag) {}


                @Override
                public void onPrepared(long roomId, int sourceId, int what, int extra) {
                    // Acts only while the activity is usable and the delegate is not stopped; a
                    // prepared stream for a room other than the current one comes from an earlier
                    // playAnchor, so it is stopped and the cover stays.
                    if (!isActivityUnavailable() && !stopped) {
                        if (roomId == VideoPreviewDelegate.this.roomId) {
                            onStreamReady();
                            setCoverVisible(false);
                        } else {
                            stopPlayback();
                            setCoverVisible(true);
                        }
                    } else {
                        AppLog.debug("FxVedioPreviewDelegate", "onPrepared, but is not valid");
                    }
                }

                @Override
                public void onRenderStart(long roomId, int sourceId, int type) {
                    setCoverVisible(false);
                    // The size update is posted to the UI thread and rechecks videoView, which
                    // playAnchor or destroy may have changed meanwhile.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(videoView != null) {
                                videoView.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
                            }
                        }
                    });
                }

                @Override
                public void onStateChanged(long roomId, int sourceId, int type, int quality) {}

                @Override
                public void onStreamFreeResult(long roomId, int sourceId, @StreamFreeType int streamFreeType) {
                    // Only result type 2 produces a toast; other results are ignored.
                    if (streamFreeType == 2) {
                        FxToast.show(getActivity(), "免流失败，耗流播放中");
                    }
                }

                @Override
                public void onRetryEnd(long roomId, int sourceId, @RetryEndReason int reason, @PlayerError int error, int responseCode) {
                    setCoverVisible(true);
                }
            };
            player = AppLifeCycleAgent.getInstance().playerBuilder()
                    .setListener(playerListener)
                    .setPreview(true)
                    .setMainPlayer(false)
                    .build();

        }
        if (this.videoView != null) {
            videoView.setPlayer(player);
        }
    }

    /**
     * Shows the cover only when more than 5000 ms elapsed since lastPlayTime; an error 3000 ms
     * after startPlayback leaves the cover unchanged, while one at 6000 ms shows it.
     */
    private void onPlayError() {
        AppLog.debug("FxVedioPreviewDelegate", "onPlayError: " + errorCount);
        long timeout = SystemClock.elapsedRealtime() -lastPlayTime;
        AppLog.debug("FxVedioPreviewDelegate", "time out:" + timeout);
        if(timeout > 5000 ) {
            AppLog.debug("FxVedioPreviewDelegate", "time out:" + timeout);
            setCoverVisible(true);
        }
    }

    private void onStreamReady() {
        // After preparation, zero makes any later error pass the 5000 ms check in onPlayError.
        lastPlayTime = 0;
        resumeVideoView();
    }

    public void stopPlayback() {
        // No-op before initPlayer or after destroy, while player is null.
        if(player != null) {
            AppLog.verboseFormat("FxVedioPreviewDelegate", "stopPlay roomid = %d", new Object[]{roomId});
            player.stopPlay();
        }
    }

    public void resumeVideoView() {
        if (this.videoView != null) {
            AppLog.verboseFormat("FxVedioPreviewDelegate", "resumePlayView roomid = %d", new Object[]{roomId});
        }
    }

    /**
     * Clears room, URL and timing and shows the cover; playAnchor calls it after assigning the new
     * views, so it is the new card's cover that becomes visible.
     */
    private void resetState() {
        errorCount = 0;
        lastPlayTime = 0;
        roomId = 0;
        playUrl = null;
        setCoverVisible(true);
    }

    public void playAnchor(int sourceId, long roomId, String playUrl, FAStreamTextureView targetVideoView, ImageView targetCoverView) {
        // Detaching the previous card's view and clearing its player first keeps the one player
        // bound to a single view.
        if(this.videoView != null) {
            this.videoView.detach();
            this.videoView.setPlayer(null);
        }

        this.videoView = targetVideoView;
        this.coverView = targetCoverView;

        // Relies on initPlayer having run; otherwise the new view receives a null player.
        if(this.videoView != null) {
            this.videoView.setPlayer(player);
            this.videoView.attach();
        }

        this.resetState();

        this.sourceChanged = this.sourceId != sourceId;
        this.sourceId = sourceId;
        // Stored as an int; the prepared and stream-changed callbacks compare their long room id
        // against this value to drop answers for earlier anchors.
        this.roomId = (int)roomId;
        this.playUrl = playUrl;
        showLoading(this.roomId, playUrl);

        // Playback starts only from the stream-changed answer below, not from this call; the enter
        // and failure callbacks just show the cover.
        AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(roomId, 1, new StreamRoomService.RoomEventAdapter() {
            @Override
            public void onEnter(long roomId) {
                setCoverVisible(true);
            }

            @Override
            public void onFailed(long roomId, Integer errorCode, String errorMessage) {
                setCoverVisible(true);
            }

            @Override
            public void onStreamChanged(long roomId, int mobileState, @StreamLayout int streamLayout, boolean isFromCache) {
                if(isActivityUnavailable()) {
                    return;
                }
                if(roomId == VideoPreviewDelegate.this.roomId) {
                    AppLog.debug("FxVedioPreviewDelegate", "onSuccess() called with: data = [16842798], isFromCache = [" + isFromCache + "]");
                    VideoPreviewDelegate.this.streamLayout = streamLayout;
                    // mobileState 0 clears hasStreamInfo and keeps the cover; any other value
                    // enables and starts playback, and layout 2 narrows the video view to 162 dp.
                    if (mobileState == 0) {
                        hasStreamInfo = false;
                        setCoverVisible(true);
                    } else {
                        hasStreamInfo = true;
                        startPlayback();
                        if(streamLayout == 2 && videoView != null) {
                            videoView.getLayoutParams().width = DisplayUtils.dpToPx(getContext2(),162);
                        }
                    }
                }
            }
        });

    }

    private void showLoading(int roomId, String playUrl) {
        AppLog.verboseFormat("FxVedioPreviewDelegate", "showLoading postUrl = %s", new Object[]{playUrl});
    }

    @Override
    public void destroy() {
        // Stops and releases the player and drops it so a later initPlayer builds a new one, then
        // gives up audio focus and forgets the video view.
        super.destroy();
        stopPlayback();
        if (player != null) {
            player.release();
            player = null;
        }
        AudioFocusManager.getInstance().abandonFocus(roomStateListener);
        videoView = null;
    }


    /**
     * 停止回调
     */
    @Override
    public void markStopped() {
        // Stops listening for connectivity changes before stopping the stream, so a reconnect
        // cannot restart it while stopped.
        super.markStopped();
        unregisterNetworkReceiver();
        stopPlayback();
    }

    @Override
    public void markStarted() {
        // startPlayback only starts once stream info has arrived; audio focus is requested only if
        // the player exists and is not yet playing.
        super.markStarted();
        registerNetworkReceiver();
        startPlayback();
        if (player != null && !player.isPlaying()) {
            AudioFocusManager.getInstance().requestFocus(roomStateListener);
        }
    }

    private void setCoverVisible(boolean coverVisible) {
        if(coverView != null) {
            coverView.setVisibility(coverVisible?View.VISIBLE:View.GONE);
        }
    }



    /**
     * Static and holding the delegate only weakly, so the focus manager's reference does not keep
     * the delegate reachable; once it is collected, focus changes are ignored.
     */
    private static class RoomStateListener extends AudioFocusManager.AudioFocusListener {
        private WeakReference<VideoPreviewDelegate> delegateRef;

        protected RoomStateListener(VideoPreviewDelegate delegate) {
            delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void onFocusChange(boolean isPlay) {
            if (delegateRef == null || delegateRef.get() == null) {
                return;
            }
            VideoPreviewDelegate videoPreviewDelegate = delegateRef.get();
            // Gaining focus resumes playback and losing it stops the stream.
            if (isPlay) {
                videoPreviewDelegate.resumePlayback();
            } else {
                videoPreviewDelegate.pausePlayback();
            }
        }
    }

    /**
     * Both are thin aliases: pause stops the stream, and resume goes through startPlayback and its
     * stream-info check.
     */
    public void pausePlayback() {
        stopPlayback();
    }

    public void resumePlayback() {
        startPlayback();
    }

    private void startPlayback() {
        // The time is recorded even when nothing starts, so onPlayError measures from the latest
        // attempt.
        this.lastPlayTime = SystemClock.elapsedRealtime();
        if (hasStreamInfo && hasStreamInfo) {
            if (player != null) {
                player.startPlay(roomId, streamLayout);
            }
        }
    }
}
