/*
 * Provides an abstract base for party-room media handling on top of ResettableMediaDelegate,
 * answering every StreamController query with an empty value: false, zero, null, an empty array,
 * or a preload result of 1. The only method with logic is getPusherManager. It reads the room
 * extra object for a room type from the inherited media field and returns it only when it is an
 * IFAStreamPusherManager. Subclasses build on this by overriding just the callbacks and queries
 * they react to.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.StreamController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ZoomStateListener;
import com.zaltatro.dorvatia.mic.LiveMicCallback;
import com.zaltatro.dorvatia.mic.StreamQualityData;
import com.zaltatro.dorvatia.mic.entity.MicStatistics;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;

import java.util.HashMap;

/**
 * Gives every ResettableMediaDelegate, StreamController and LiveMicCallback method a no-op or fixed
 * default, so subclasses override only what they need.
 */
public abstract class PrMediaAgent extends ResettableMediaDelegate implements StreamController, LiveMicCallback {

    /**
     * Hands the activity and room host to ResettableMediaDelegate unchanged; this class adds no
     * state of its own.
     */
    public PrMediaAgent(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    /**
     * Returns null both when the inherited media field is null and when the room extra for
     * roomType is missing or of another type, so every caller must null-check the result.
     */
    protected IFAStreamPusherManager getPusherManager(int roomType) {
        if (media != null) {
            Object roomExtra = media.getRoomExtra(roomType);
            // The instanceof test also rejects a null extra, so no separate null check on
            // roomExtra is needed.
            if (roomExtra instanceof IFAStreamPusherManager) {
                return (IFAStreamPusherManager) roomExtra;
            }
        }
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public int getPreloadResult(int tabType) {
        // Fixed 1 for any tabType, the only default here that is not zero, false or null.
        return 1;
    }

    @Override
    public void layoutStream(ViewGroup parentView, int position, int channelType, int roomType, int align) {

    }

    @Override
    public void addTouchListener(StreamController.TouchListener l) {

    }

    @Override
    public void removeTouchListener(StreamController.TouchListener l) {

    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public void setStreamLayout(int callType) {

    }

    @Override
    public void setPlaying(boolean isPlaying) {

    }

    @Override
    public int getLayoutMode() {
        // Zero for every instance unless a subclass overrides it.
        return 0;
    }

    @Override
    public void onChannelChanged() {

    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public boolean isReady() {
        // Never reports ready unless overridden, so callers gating work on isReady will skip it
        // for a bare subclass.
        return false;
    }

    @Override
    public View getVideoView() {
        // No video view exists at this level; callers attaching the result to a layout must handle
        // null.
        return null;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getRotation() {
        return 0;
    }

    @Override
    public int[] getPosition() {
        // An empty array rather than null, so callers must check the length before indexing the
        // position.
        return new int[0];
    }

    @Override
    public void resume() {

    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public LiveStream getStreamInfo() {
        // Null stream info, consistent with isPlaying and isReady returning false.
        return null;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public ZoomStateListener getRoomInfo() {
        return null;
    }

    @Override
    public void onInitSuccess(int sdkType) {

    }

    @Override
    public void onInitError(int sdkType, int errorType, int errorCode) {

    }

    @Override
    public void onJoinChannelSuccess(int sdkType, String channelId) {

    }

    @Override
    public void onJoinChannelError(int sdkType, String channelId, int errorType, int errorCode) {

    }

    @Override
    public void onPublishQualityUpdate(int sdkType, StreamQualityData streamQuality) {

    }

    @Override
    public void onConnectionStateChanged(int sdkType, int state, int reason) {

    }

    @Override
    public void onRecorderError(int sdkType) {

    }

    @Override
    public void onUserAdded(int sdkType, MicStreamInfo[] streamInfos) {

    }

    @Override
    public void onUserDeleted(int sdkType, MicStreamInfo[] streamInfos) {

    }

    @Override
    public void onLocalPushSuccess(int sdkType, MicStreamInfo streamInfo) {

    }

    @Override
    public void onLocalPushFailed(int sdkType, int errorCode, int roomId, MicStreamInfo streamInfo) {

    }

    @Override
    public void onFirstFrameRendered(int sdkType, MicStreamInfo streamInfo, int width, int height) {

    }

    @Override
    public void onPlaySuccess(int sdkType, MicStreamInfo streamInfo) {

    }

    @Override
    public void onPlayFailed(int sdkType, MicStreamInfo streamInfo, int errorCode, int source) {

    }

    @Override
    public void onPlayVideoSize(int sdkType, MicStreamInfo streamInfo, int width, int height) {

    }

    @Override
    public void onPlayQualityUpdate(int sdkType, MicStreamInfo streamInfo, PlayStreamQuality streamQuality) {

    }

    @Override
    public void onLocalSoundLevelUpdate(int sdkType, MicStreamInfo streamInfo, float level) {

    }

    @Override
    public void onPlaySoundLevelUpdate(int sdkType, MicStreamInfo[] streamInfos, float[] level) {

    }

    @Override
    public void onCapturedAudioVADStateUpdate(int sdkType, MicStreamInfo streamInfo, int VADStates) {

    }

    @Override
    public void onMixStreamSuccess(int sdkType, String liveId) {

    }

    @Override
    public void onMixStreamError(int sdkType, String liveId, int errorType, int errorCode) {

    }

    @Override
    public void onMediaInfo(int sdkType, MicStreamInfo streamInfo, byte[] videoSideInfo, long timestamp) {

    }

    @Override
    public void onLiveEvent(int sdkType, int code, HashMap<String, String> extraInfo) {

    }

    @Override
    public void onSdkChanged(int sdkType) {

    }

    @Override
    public void onRecvCustomCommand(int sdkType, String userId, String command) {

    }

    /**
     * Unlike the other callbacks, this one carries no sdkType argument.
     */
    @Override
    public void onStatistics(MicStatistics statistics) {

    }
}
