package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.view.FAStreamPlayerView;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.StreamController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.PlaybackCompleteEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ZoomStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The video side of one room UI (ViewerUiDelegate): the room's stream, a LiveStream from the
 * fastream builder, plays on an FAStreamPlayerView put at the bottom of the bound container. While
 * its room UI is the current one it is the room's StreamController. A replay of the room plays on
 * mvPlayer instead.
 */
public class ViewerVideoViewDelegate extends ResettableMediaDelegate implements StreamController, ReadyCallback {

    /** Told the stream layout once the first frame of a stream shows. */
    public interface FirstFrameCallback {
        void onFirstFrame(int offset);
    }

    /** Sound modes of the fastream builder: muted is 3, otherwise 2. */
    private static final int SOUND_MODE_NORMAL = 2;
    private static final int SOUND_MODE_MUTED = 3;

    /** The replay player, set while the room plays a recording rather than the live stream. */
    public MvPlayManager mvPlayer;

    private LiveStream liveStream;
    private FAStreamPlayerView playerView;
    private ViewGroup container;
    private long roomId;
    private int layout = 2;
    private int streamType;
    private boolean closed;
    private boolean paused;
    private boolean firstFrameReady;
    private boolean eventBusRegistered;
    private LiveRoomMode roomMode;
    private LiveRoomMode pkState;
    private boolean pkStateApplied;
    private final List<StreamController.TouchListener> touchListeners = new ArrayList<>();
    private final List<FirstFrameCallback> firstFrameCallbacks = new ArrayList<>();

    public ViewerVideoViewDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    /** Registered by registerEventBus while the room is shown or preloaded, not on creation. */
    @Override
    protected boolean needsEventBus() {
        return false;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view instanceof ViewGroup && playerView == null) {
            container = (ViewGroup) view;
            playerView = new FAStreamPlayerView(view.getContext());
            container.addView(playerView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            playerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean handled = false;
                    for (StreamController.TouchListener listener : new ArrayList<>(touchListeners)) {
                        handled |= listener.onTouch(event);
                    }
                    return handled;
                }
            });
            if (liveStream != null) {
                playerView.setStream(liveStream);
            }
        }
    }

    /** The room's stream, built on first use (a muted-by-default room player). */
    public LiveStream getLiveStream() {
        if (liveStream == null) {
            liveStream = AppLifeCycleAgent.getInstance().newStreamBuilder()
                    .setRoomPlayer(true)
                    .setRetry(true)
                    .setListener(streamListener)
                    .build();
            if (playerView != null) {
                playerView.setStream(liveStream);
            }
        }
        return liveStream;
    }

    /** The room's data is ready: the visible room hears the player events and fits its video. */
    @Override
    public void onReady() {
        registerEventBus();
        fitLayout();
    }

    /** A new room for this delegate: a close of the room it showed before no longer holds. */
    public void setRoomId(long roomId) {
        if (this.roomId != roomId) {
            closed = false;
            firstFrameReady = false;
        }
        this.roomId = roomId;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void registerEventBus() {
        if (!eventBusRegistered) {
            EventBus2.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    public void unregisterEventBus() {
        if (eventBusRegistered) {
            EventBus2.getDefault().unregister(this);
            eventBusRegistered = false;
        }
    }

    /** Back from a replay to the live room: the replay stops and the live stream opens. */
    public void onEventMainThread(PlaybackCompleteEvent event) {
        if (event == null || isActivityUnavailable()) {
            return;
        }
        stopReplay();
        resetClosed();
        openCurrentStream();
    }

    /** Attaches the stream to the player view and shows it, before startPlay. */
    public void preparePlay() {
        closed = false;
        LiveStream stream = getLiveStream();
        if (playerView != null) {
            playerView.setStream(stream);
            playerView.setVisibility(View.VISIBLE);
        }
    }

    public void startPlay() {
        if (closed || roomId <= 0) {
            return;
        }
        paused = false;
        AppLog.debug("ViewerVideoView", "startPlay room=" + roomId + " layout=" + layout + " type=" + streamType);
        getLiveStream().startPlay(roomId, layout);
    }

    /** Opens the stream of this delegate's room again, e.g. after the room reopened. */
    public void openCurrentStream() {
        if (closed || isActivityUnavailable()) {
            return;
        }
        preparePlay();
        startPlay();
    }

    public void resetClosed() {
        closed = false;
    }

    /** Stops the stream but keeps it and the player view for the next play. */
    public void stopPlayDefault() {
        if (liveStream != null) {
            liveStream.stopPlay();
        }
        firstFrameReady = false;
    }

    /** The room closed or was left: the stream stops and the player view hides until it reopens. */
    public void releaseOnFinish() {
        closed = true;
        stopPlayDefault();
        stopReplay();
        if (playerView != null) {
            playerView.setVisibility(View.INVISIBLE);
        }
    }

    /** After the first-charge layer went away: a room that closed meanwhile lets its stream go. */
    public void closeIfOfflineDone() {
        if (closed) {
            stopPlayDefault();
        }
    }

    /** The preloaded delegate became the visible room: it plays with sound and hears events. */
    public void onBecomeCurrent() {
        registerEventBus();
        setMute(false);
        fitLayout();
        if (!closed && roomId > 0 && (liveStream == null || !liveStream.isPlaying())) {
            preparePlay();
            startPlay();
        }
    }

    /** Pauses while a page covers the room (kick-out page); resumePlayback plays it again. */
    public void pausePlayback() {
        if (paused) {
            return;
        }
        paused = true;
        if (mvPlayer != null) {
            mvPlayer.pausePlay();
        } else if (liveStream != null) {
            liveStream.stopPlay();
        }
    }

    public void resumePlayback() {
        if (!paused) {
            return;
        }
        paused = false;
        if (mvPlayer != null) {
            mvPlayer.startPlay();
        } else if (!closed && roomId > 0) {
            getLiveStream().startPlay(roomId, layout);
        }
    }

    private void stopReplay() {
        if (mvPlayer != null) {
            mvPlayer.stopPlay();
            mvPlayer.release();
            mvPlayer = null;
        }
    }

    public View getPlayerView() {
        return playerView;
    }

    public void hideLoadingView() {
        if (playerView != null) {
            playerView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /** Puts the player view back under the room UI (after layoutStream moved it) and re-attaches the stream. */
    public void refreshPlayerView() {
        if (playerView == null) {
            return;
        }
        if (container != null && playerView.getParent() != container) {
            if (playerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            container.addView(playerView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (liveStream != null) {
            playerView.setStream(liveStream);
        }
        playerView.requestLayout();
    }

    /**
     * Layout 1 (landscape) is fitted into the width by the player view's video ratio; the other
     * layouts fill the room, except in a PK where both pictures are kept whole.
     */
    public void fitLayout() {
        if (playerView == null) {
            return;
        }
        boolean pk = roomMode == LiveRoomMode.PK || roomMode == LiveRoomMode.TASK_PK;
        playerView.setFullscreen(layout != 1 && !pk);
        if (firstFrameReady) {
            notifyFirstFrame();
        }
    }

    public void onLayoutApplied(int layout) {
        this.layout = layout;
        fitLayout();
    }

    public void updateRoomMode(LiveRoomMode mode) {
        this.roomMode = mode;
        fitLayout();
    }

    /** Background behind the video: transparent when asked, else the room's colour. */
    public void setSurfaceBackground(boolean transparent, int color) {
        if (playerView != null) {
            playerView.setBackgroundColor(transparent ? Color.TRANSPARENT : color);
        }
    }

    /** Only page 1 (the room page) shows the video. */
    public void onIndexChanged2(int index) {
        setVisible(index == 1);
    }

    /** The room's size changed: the video is fitted again. */
    public void onChanged(int widthSpec, int heightSpec) {
        fitLayout();
    }

    /** Time-machine replays loop; the end countdown is for one-off replays. */
    public boolean isLoopPlayback() {
        return LiveRoomInOneStaticCache.isInTimeMachine();
    }

    public long getTimeMachineOffset() {
        return mvPlayer != null ? mvPlayer.getTimeMachineVideoTime() : 0L;
    }

    public boolean isFirstFrameReady() {
        return firstFrameReady;
    }

    public void resetFirstFrame() {
        firstFrameReady = false;
    }

    /** A singer's replay plays on mvPlayer. */
    public boolean isSingerPlaying() {
        return mvPlayer != null && mvPlayer.isPlaying();
    }

    public boolean isSingerReady() {
        return mvPlayer != null && mvPlayer.isPrepared();
    }

    /** The PK state the room's card held when this delegate took the room over. */
    public void bindPkState(LiveRoomMode state) {
        pkStateApplied = state != null && state == roomMode;
        pkState = state;
    }

    public boolean isPkStateApplied() {
        return pkStateApplied;
    }

    public void applyPkState(LiveRoomMode state) {
        if (state == null) {
            return;
        }
        pkState = state;
        pkStateApplied = true;
        updateRoomMode(state);
    }

    public void addTouchListener(FirstFrameCallback callback) {
        if (callback != null && !firstFrameCallbacks.contains(callback)) {
            firstFrameCallbacks.add(callback);
        }
    }

    public void removeTouchListener(FirstFrameCallback callback) {
        firstFrameCallbacks.remove(callback);
    }

    private void notifyFirstFrame() {
        for (FirstFrameCallback callback : new ArrayList<>(firstFrameCallbacks)) {
            callback.onFirstFrame(layout);
        }
    }

    private final AgentManager.ListenerRegistry.StreamListener streamListener = new AgentManager.ListenerRegistry.StreamListener() {
        @Override
        public void onCompletion(long streamId, int code) {
        }

        @Override
        public void onBeginRetry(long streamId, int code, int arg1, int arg2) {
        }

        @Override
        public void onError2(long streamId, int code, int reason, int playerError, int extra) {
            AppLog.debug("ViewerVideoView", "stream error room=" + roomId + " code=" + code + " error=" + playerError);
        }

        @Override
        public void onPrepared(long streamId, int code, int arg1, int arg2) {
        }

        @Override
        public void onDetectNewLayout(long streamId, int code, int arg1, int arg2) {
        }

        @Override
        public void onRendered(long streamId, int code, int arg1) {
            if (isActivityUnavailable()) {
                return;
            }
            if (playerView != null && liveStream != null) {
                playerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityUnavailable() || playerView == null || liveStream == null) {
                            return;
                        }
                        playerView.setVideoSize(liveStream.getVideoWidth(), liveStream.getVideoHeight());
                        if (!firstFrameReady) {
                            firstFrameReady = true;
                            notifyFirstFrame();
                        }
                    }
                });
            }
        }

        @Override
        public void onRenderFinish(long streamId, int code) {
        }

        @Override
        public void onInfo(long streamId, int code, int arg1, int arg2, Object extra) {
        }

        @Override
        public void onStreamFreeChanged(long streamId, int code, int type) {
        }
    };

    // ---- StreamController: this delegate is the room's stream while its room UI is current ----

    @Override
    public void release() {
        stopReplay();
        if (playerView != null) {
            playerView.setStream(null);
        }
        if (liveStream != null) {
            liveStream.stopPlay();
            liveStream.release();
            liveStream = null;
        }
        firstFrameReady = false;
    }

    @Override
    public int getPreloadResult(int streamLayout) {
        return getLiveStream().triggerPreloadStreamForLayout(streamLayout);
    }

    /** Moves the player view into another view (e.g. a floating ball); refreshPlayerView or resume puts it back. */
    @Override
    public void layoutStream(ViewGroup pager, int left, int top, int width, int height) {
        if (playerView == null || pager == null) {
            return;
        }
        if (playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        pager.addView(playerView, params);
    }

    @Override
    public void addTouchListener(StreamController.TouchListener listener) {
        if (listener != null && !touchListeners.contains(listener)) {
            touchListeners.add(listener);
        }
    }

    @Override
    public void removeTouchListener(StreamController.TouchListener listener) {
        touchListeners.remove(listener);
    }

    @Override
    public void setMute(boolean mute) {
        if (liveStream != null) {
            liveStream.setSoundMode(mute ? SOUND_MODE_MUTED : SOUND_MODE_NORMAL);
        }
    }

    /** Plays the room in another layout; a playing stream is restarted in it. */
    @Override
    public void setStreamLayout(int streamLayout) {
        this.layout = streamLayout;
        if (liveStream != null && liveStream.isPlaying() && roomId > 0) {
            liveStream.startPlay(roomId, streamLayout);
        }
        fitLayout();
    }

    @Override
    public void setPlaying(boolean playing) {
        if (playing) {
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    /** The line changed: the stream is pulled again. */
    @Override
    public void onChannelChanged() {
        if (liveStream != null && roomId > 0 && !closed) {
            liveStream.stopPlay();
            liveStream.startPlay(roomId, layout);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mvPlayer != null) {
            return mvPlayer.isPlaying();
        }
        return liveStream != null && liveStream.isPlaying();
    }

    @Override
    public void setVisible(boolean visible) {
        if (playerView != null) {
            playerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean isReady() {
        return firstFrameReady;
    }

    @Override
    public int getLayoutMode() {
        return layout;
    }

    @Override
    public View getVideoView() {
        return playerView;
    }

    @Override
    public int getWidth() {
        return playerView != null ? playerView.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return playerView != null ? playerView.getHeight() : 0;
    }

    @Override
    public int getRotation() {
        return playerView != null ? (int) playerView.getRotation() : 0;
    }

    @Override
    public int[] getPosition() {
        int[] position = new int[2];
        if (playerView != null) {
            playerView.getLocationOnScreen(position);
        }
        return position;
    }

    @Override
    public boolean isFullScreen() {
        return playerView != null && playerView.isFullscreen();
    }

    /** Puts the player view back (after layoutStream) and plays on if it was paused. */
    @Override
    public void resume() {
        refreshPlayerView();
        resumePlayback();
    }

    @Override
    public LiveStream getStreamInfo() {
        return liveStream;
    }

    /** The viewer room has no zoom. */
    @Override
    public ZoomStateListener getRoomInfo() {
        return null;
    }

    @Override
    public void onReset() {
        super.onReset();
        firstFrameReady = false;
        pkState = null;
        pkStateApplied = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        unregisterEventBus();
        release();
        touchListeners.clear();
        firstFrameCallbacks.clear();
    }
}
