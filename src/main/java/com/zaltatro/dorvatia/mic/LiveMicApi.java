/*
 * Abstract base of one mic SDK binding. The three protected fields hold the listener, the audio
 * pre-processor and the sub-mic config request, and the setters here write each one without a
 * check. All other members are abstract, so each binding supplies its own channel, preview,
 * publish, play, mixing, external-data and volume behaviour. The two-argument SurfaceView
 * startPlay is the only concrete method beyond the setters, and it forwards to the three-argument
 * form.
 */
package com.zaltatro.dorvatia.mic;

import android.app.Application;
import android.view.Surface;
import android.view.SurfaceView;

import com.zaltatro.dorvatia.mic.param.AudioData;
import com.zaltatro.dorvatia.mic.param.MicInitParam;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixSeiData;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.dorvatia.mic.param.VideoData;
import com.zaltatro.dorvatia.mic.param.VideoEncodeConfig;
import com.zaltatro.dorvatia.mic.request.ISubMicConfigRequest;
import com.zaltatro.dorvatia.mic.request.MicConfigRequest;

import java.util.Map;

/**
 * What LiveMicController asks of a mic SDK (Zego or TRTC): preview, publish, play, mix and the
 * external audio and video data. The callbacks set here are read by the implementations.
 */
public abstract class LiveMicApi {

    /** Lets the app process the recorded audio before it is sent. */
    public interface AudioPrepCallback {
        /**
         * Returns a byte array, so an implementation can send what the app hands back rather than
         * the original buffer.
         */
        byte[] onRecordAudioData(byte[] data, int sampleRate, int channelCount);
    }

    /**
     * A single reference, so a second setLiveMicCallback replaces the first listener instead of
     * adding another; null until set.
     */
    protected LiveMicCallback mMicCallback;
    /**
     * Stays null until setAudioPrepCallback runs, so a subclass has to cope with it being absent.
     */
    protected AudioPrepCallback mAudioPrepCallback;
    /**
     * Null until setSubMicConfigRequest runs; no setter here rejects null.
     */
    protected ISubMicConfigRequest mSubMicConfigRequest;

    /**
     * Stores the reference as given, with no null check or locking; passing null clears the
     * listener.
     */
    public void setLiveMicCallback(LiveMicCallback callback) {
        mMicCallback = callback;
    }

    public void setAudioPrepCallback(AudioPrepCallback callback) {
        mAudioPrepCallback = callback;
    }

    public void setSubMicConfigRequest(ISubMicConfigRequest request) {
        mSubMicConfigRequest = request;
    }

    /** Plays the stream at the address its info names. */
    public void startPlay(SurfaceView surfaceView, MicStreamInfo streamInfo) {
        // Passes a null fill mode, so the subclass's handling of a null fillMode decides how the
        // video fills the view.
        startPlay(surfaceView, streamInfo, null);
    }

    public abstract void changeAudioRoute(int route);

    public abstract void connectOtherRoom(String roomId, String userId);

    public abstract void deleteStream(MixUserInfo[] mixUserInfo, String channelId);

    public abstract void disConnectOtherRoom(String roomId);

    public abstract void enableInEarMonitoring(boolean enable);

    public abstract void enableLowLatancy(MicStreamInfo streamInfo, boolean enable);

    public abstract void flushMusicExternalData();

    public abstract int getConnectState();

    public abstract Map<String, MixUserInfo> getCurMixUserInfos(String channelId);

    public abstract FAMediaPlayer getMediaPlayer();

    public abstract int getMicApiType();

    public abstract MixSeiData.LayoutData getMixLayoutData();

    public abstract long getNTPTime();

    public abstract VideoEncodeConfig getVideoEncodeConfig();

    /**
     * Reports the outcome as a boolean; the base class does nothing with the return value.
     */
    public abstract boolean init(Application application, MicInitParam param);

    public abstract boolean joinChannel(int role);

    public abstract void leaveChannel();

    public abstract void pauseMixMusic(boolean enable);

    public abstract void release();

    public abstract void sendCustomCommand(String command);

    public abstract void sendMediaMessage(byte[] data);

    public abstract boolean sendRecordAudioFrame(AudioData audioData);

    public abstract boolean sendVideoFrame(VideoData videoData);

    public abstract void setAllPlayerVolume(int volume);

    public abstract void setExternalMusicVolume(int volume, int channel);

    public abstract void setInEarMonitoringVolume(int volume);

    public abstract void setKgMixer(SdkInitParam param, MicConfigRequest.MicConfigInfo configInfo);

    /**
     * Takes an int volume, whereas FAMediaPlayer.setMediaPublishVolume takes a float; the two are
     * separate entry points.
     */
    public abstract void setMediaPublishVolume(int volume);

    public abstract void setPlayerVolume(MicStreamInfo streamInfo, int volume);

    public abstract void setRecordVolume(int volume);

    public abstract void setStreamBufferLimit(MicStreamInfo streamInfo, int minLevel, int maxLevel);

    public abstract void startMediaPlayer(String url, long startTimeMs);

    public abstract void startMixMusicData();

    public abstract void startMixStream(MixUserInfo mixUserInfo, MicConfigRequest.PusherConfig pusherConfig, String channelId);

    /**
     * The two Surface forms of startPlay are both abstract, unlike the SurfaceView pair, so each
     * binding implements them separately.
     */
    public abstract void startPlay(Surface surface, MicStreamInfo micStreamInfo, boolean emof);

    public abstract void startPlay(Surface surface, MicStreamInfo streamInfo);

    public abstract void startPlay(SurfaceView surfaceView, MicStreamInfo streamInfo, String fillMode);

    public abstract void startPlayAudio(MicStreamInfo streamInfo);

    public abstract void startPreview(SurfaceView surfaceView);

    public abstract void startPublishing();

    public abstract void stopMixMusicData();

    public abstract void stopMixStream(String channelId);

    public abstract void stopPlay(MicStreamInfo streamInfo);

    public abstract void stopPlayAudio(MicStreamInfo streamInfo);

    public abstract void stopPreview();

    public abstract void stopPublishing();

    public abstract void switchChorusRole(int role);

    public abstract void switchToMicApiMixer(int reason);

    /**
     * Takes a MixUserInfo array and a channel id, the same arguments as deleteStream and
     * updateMixUser.
     */
    public abstract void updateAndRemoveMixer(MixUserInfo[] mixUserInfo, String channelId);

    public abstract void updateMixUser(MixUserInfo[] mixUserInfo, String channelId);

    public abstract void updateVideoEncodeConfig(VideoEncodeConfig config);

    public abstract void writeMusicExternalData(AudioData data);
}
