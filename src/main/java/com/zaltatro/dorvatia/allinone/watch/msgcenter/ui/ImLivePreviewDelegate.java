/*
 * Shows a muted preview of the chat target's live room and opens that room on a click.
 * restoreState fills the target fields from the page arguments and calls refresh. refresh shows
 * the view and starts the stream when liveStatus is non-zero and targetRoomId is positive;
 * otherwise it hides the view and releases the stream. The page lifecycle drives playback: onStop
 * stops it and keeps refresh from restarting it until onStart, while onPause and onResume only
 * pause rendering. StreamPlayManager adapts the LiveStream to the player interface the view
 * renders through.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.common.player.BasePlayManager;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.roomguard.LiveRoomGuard;
import com.zaltatro.dorvatia.allinone.sdk.main.livepreview.delegate.LivePreviewDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.widget.ImLivePreview;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

/**
 * The preview of the chat target's live room in the private chat page (ImLivePreview): while the
 * target is live, the room's stream plays muted in the preview and a click enters the room. It
 * follows the page: the stream stops on onStop and plays again on onStart.
 */
public class ImLivePreviewDelegate implements LivePreviewDelegate, View.OnClickListener {

    /** The stream layout the small windows play (as the float window). */
    private static final int PREVIEW_LAYOUT = 2;

    private final Activity activity;
    private ImLivePreview previewView;
    private LiveStream stream;
    private long targetKugouId;
    private int targetRoomId;
    private int liveStatus;
    private String targetNickname;
    private String targetUserLogo;
    /**
     * Starts true, so the refresh inside restoreState can play at once, before any onStart call.
     */
    private boolean pageStarted = true;

    public ImLivePreviewDelegate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void bindView(View view) {
        // bindView has to come first, because refresh does nothing while previewView is null.
        // State restored earlier shows no preview until onStart calls refresh again.
        previewView = view.findViewById(R.id.im_live_preview);
        if (previewView != null) {
            previewView.setOnClickListener(this);
        }
    }

    /** Reads the target and its room from the page's arguments (the keys LiveRoomTipPresenter reads). */
    @Override
    public void restoreState(Bundle state) {
        if (state == null) {
            return;
        }
        targetKugouId = state.getLong("target_kugouid");
        targetRoomId = state.getInt("key_target_roomid");
        liveStatus = state.getInt("key_target_live_status");
        targetNickname = state.getString("target_nickname");
        targetUserLogo = state.getString("target_userlogo");
        refresh();
    }

    /** Plays the preview while the target is live, hides it otherwise. */
    @Override
    public void refresh() {
        if (previewView == null) {
            return;
        }
        // Example: liveStatus 1 with room 1234 shows and plays, while liveStatus 0 or room 0 hides
        // the view and frees the stream.
        if (liveStatus != 0 && targetRoomId > 0) {
            previewView.setVisibility(View.VISIBLE);
            if (pageStarted) {
                startPreview();
            }
        } else {
            previewView.setVisibility(View.GONE);
            releaseStream();
        }
    }

    private void startPreview() {
        // The stream is built once and reused, so a later call only restarts playback after onStop
        // stopped it.
        if (stream == null) {
            stream = AppLifeCycleAgent.getInstance().newStreamBuilder()
                    .setRoomPlayer(false)
                    .setMuted(true)
                    .build();
            // The view reaches the stream only through this adapter.
            previewView.attachPlayer(new StreamPlayManager(stream));
        }
        if (!stream.isPlaying()) {
            stream.startPlay(targetRoomId, PREVIEW_LAYOUT);
        }
    }

    private void releaseStream() {
        if (stream == null) {
            return;
        }
        if (previewView != null) {
            // Detaching first keeps the view from calling into a stream that is about to be
            // released.
            previewView.attachPlayer(null);
        }
        stream.stopPlay();
        stream.release();
        // Clearing the field makes the next startPreview build a fresh stream.
        stream = null;
    }

    @Override
    public void onStart() {
        pageStarted = true;
        refresh();
    }

    @Override
    public void onResume() {
        if (previewView != null) {
            previewView.resumeRendering();
        }
    }

    @Override
    public void onPause() {
        if (previewView != null) {
            previewView.pauseRendering();
        }
    }

    @Override
    public void onStop() {
        // Only playback stops here. The stream object stays, so onStart can restart it without
        // rebuilding.
        pageStarted = false;
        if (stream != null) {
            stream.stopPlay();
        }
    }

    @Override
    public void release() {
        releaseStream();
        previewView = null;
    }

    @Override
    public void onClick(View v) {
        // Without a room id the click does nothing, and no statistics event is sent.
        if (targetRoomId <= 0) {
            return;
        }
        // The router call runs inside the Runnable given to LiveRoomGuard.playWithConfirm, so the
        // room is entered only when the guard runs it. The statistics event below is sent right
        // after this call either way.
        LiveRoomGuard.playWithConfirm(activity, true, targetKugouId, new Runnable() {
            @Override
            public void run() {
                FALiveRoomRouter.obtain()
                        .setLiveRoomListEntity(LiveRoomEntityFactory.create(targetKugouId, targetRoomId, targetUserLogo, targetNickname))
                        .setRefer(2414)
                        .setFAKeySource(Source.FX_APP_IM_CHAT_PAGE)
                        .enter(activity);
            }
        });
        StatisticsEvents.onEvent(activity, "fx_message_go_liveroom_click");
    }

    /** Lets the preview view render a room stream: its surface calls go to the stream. */
    private static class StreamPlayManager extends BasePlayManager {
        /**
         * Every override forwards to this stream, and the adapter keeps no state of its own.
         */
        private final LiveStream stream;

        StreamPlayManager(LiveStream stream) {
            this.stream = stream;
        }

        @Override
        public boolean initNewRender(Surface surface, int width, int height) {
            return stream.initNewRender(surface, width, height);
        }

        @Override
        public void surfaceChange(Surface surface, int width, int height) {
            stream.surfaceChange(surface, width, height);
        }

        @Override
        public void releaseNewRender() {
            stream.releaseNewRender();
        }

        @Override
        public boolean isPlaying() {
            return stream.isPlaying();
        }

        @Override
        public int getVideoWidth() {
            return stream.getVideoWidth();
        }

        @Override
        public int getVideoHeight() {
            return stream.getVideoHeight();
        }
    }
}
