/*
 * Lists the calls that make up one TRTC room client: setup and teardown, joining and leaving the
 * channel, links to other rooms, publishing of frames, messages and music, playback of remote
 * streams, and stream mixing. Setup takes an existing TRTCCloud with the listeners for room events
 * and audio frames. The mix calls take a channelId, and mixing starts from a PusherConfig as
 * MicConfigRequest parses it.
 */
package com.zaltatro.dorvatia.mic.trtc;

import android.app.Application;
import android.view.SurfaceView;

import com.zaltatro.dorvatia.mic.kgmixer.KugouStreamMixer;
import com.zaltatro.dorvatia.mic.param.AudioData;
import com.zaltatro.dorvatia.mic.param.MicInitParam;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixSeiData;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.VideoData;
import com.zaltatro.dorvatia.mic.param.VideoEncodeConfig;
import com.zaltatro.dorvatia.mic.request.MicConfigRequest;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import java.util.Map;

/**
 * One TRTC room client: the host client that publishes, or a sub client that plays another room
 * of a multi-room mic. TrtcLiveMicApi drives both through this type.
 */
public interface ITRTCClient {
    boolean init(TRTCCloud instance, Application app, MicInitParam params, TRTCCloudListener listener,
                 TRTCCloudListener.TRTCAudioFrameListener audioFrameListener);

    TRTCCloud getTRTCCloud();

    void updateConfig(MicInitParam params);

    MicInitParam getMicInitParams();

    void release();

    /**
     * role is a plain int, the same type as SdkInitParam.role.
     */
    boolean joinChannel(int role);

    void enableBlackStream();

    String getChannelID();

    void leaveChannel();

    /**
     * Another room is linked by user id and room id, but unlinked by room id alone.
     */
    void connectOtherRoom(String userId, String roomId);

    void disConnectOtherRoom(String roomId);

    void startPublishing();

    void stopPublishing();

    /**
     * Each frame sender reports the outcome as a boolean instead of throwing; a VideoData frame is
     * a GL texture together with its EGL context.
     */
    boolean sendVideoFrame(VideoData videoData);

    boolean sendRecordAudioFrame(AudioData audioData);

    VideoEncodeConfig getVideoEncodeConfig();

    void updateVideoEncodeConfig(VideoEncodeConfig params);

    void sendMediaMessage(byte[] data);

    void sendCustomCommand(byte[] commandData);

    void setRecordVolume(int volume);

    void setExternalMusicVolume(int publishVolume, int playVolume);

    int getConnectState();

    void pauseMixMusic(boolean pause);

    void startMixMusicData();

    void stopMixMusicData();

    void writeMusicExternalData(AudioData audioData);

    void flushMusicExternalData();

    void changeAudioRoute(int route);

    boolean containUser(String userId);

    /** The user id the app knows for a TRTC user id of this client's room. */
    String getRealUserId(String userId);

    /**
     * Every play call names the remote stream by MicStreamInfo; startPlay also takes the
     * SurfaceView that shows the video, while startPlayAudio needs no view.
     */
    void startPlay(SurfaceView surfaceView, MicStreamInfo streamInfo);

    void stopPlay(MicStreamInfo streamInfo);

    void startPlayAudio(MicStreamInfo streamInfo);

    void stopPlayAudio(MicStreamInfo streamInfo);

    void setPlayerVolume(MicStreamInfo streamInfo, int volume);

    void setAllPlayerVolume(int volume);

    void startMixStream(MixUserInfo mixUserInfo, MicConfigRequest.PusherConfig pusherConfig, String channelId);

    void updateAndRemoveMixer(MixUserInfo[] userInfos, String channelId);

    void updateMixUser(MixUserInfo[] userInfos, String channelId);

    void deleteStream(MixUserInfo[] userInfos, String channelId);

    /**
     * The current mix users of the given channel, keyed by String.
     */
    Map<String, MixUserInfo> getCurMixUserInfos(String channelId);

    MixSeiData.LayoutData getMixLayoutData();

    void stopMixStream(String channelId);

    void setKugouStreamMixer(KugouStreamMixer mixer);

    void switchToMicApiMixer();

    void playBGM(String bgm);

    void setBGMPublishVolume(int volume);
}
