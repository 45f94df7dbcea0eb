/*
 * Declares the contracts between the group live code and the Zego audio layer: role constants, a
 * listener base class that records APM traces, and player interfaces for mixed-stream playback,
 * member live, owner live, the combined Zego player and the link player. ZegoStateListener
 * implements the trace calls of IKuqunZegoStateListener. For each string key the expected order is
 * start or start2, then any number of add, then end or end2. The open trace id is kept in a map
 * between those calls, so the key is the only thing a caller needs to pass along.
 */
package com.zaltatro.android.zego.kuqun;

import android.os.Bundle;
import android.view.SurfaceView;

import com.zaltatro.android.zego.IZegoLive;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 *
 * 播放直播流
 */
public interface IKuqunLive extends IZegoLive {
    // 成员
    int ROLE_MEMBER = 2;
    // 房主
    int ROLE_OWNER = 1;
    int SOUND_LIVE_NOTIFY = 1;

    //用来扩展IKuqunZegoStateListener
    public static abstract class ZegoStateListener extends IKuqunZegoStateListener.Stub{
        // The running APM trace of each key that the zego process opened through this listener.
        private final Map<String, String> apmTraces = new java.util.HashMap<>();

        /**
         * A second start for the same key overwrites the stored trace id, so later add and end
         * calls act only on the newest trace for that key.
         */
        @Override
        public void start(String key) {
            // Every method locks the map itself because HashMap has no synchronization of its own,
            // and calls for different keys may interleave.
            synchronized (apmTraces) {
                apmTraces.put(key, BaseApmTracer.getDefault().startTrace(key));
            }
        }

        /**
         * Same as start, but passes the caller's time to startTraceAt instead of letting the
         * tracer choose the start moment.
         */
        @Override
        public void start2(String key, long time) {
            synchronized (apmTraces) {
                apmTraces.put(key, BaseApmTracer.getDefault().startTraceAt(key, time));
            }
        }

        /**
         * An attribute for a key with no open trace is dropped without error, so add before start
         * or after end has no effect.
         */
        @Override
        public void add(String key, String name, String value) {
            synchronized (apmTraces) {
                String traceId = apmTraces.get(key);
                if (traceId != null) {
                    BaseApmTracer.getDefault().addAttribute(traceId, name, value);
                }
            }
        }

        /**
         * The key is removed before the trace is stopped, so a repeated end for the same key finds
         * nothing and does nothing, and the key can then be started afresh.
         */
        @Override
        public void end(String key) {
            synchronized (apmTraces) {
                String traceId = apmTraces.remove(key);
                if (traceId != null) {
                    BaseApmTracer.getDefault().stopTrace(traceId);
                }
            }
        }

        /**
         * Same as end, but stops the trace at the caller's time through stopTraceAt.
         */
        @Override
        public void end2(String key, long time) {
            synchronized (apmTraces) {
                String traceId = apmTraces.remove(key);
                if (traceId != null) {
                    BaseApmTracer.getDefault().stopTraceAt(traceId, time);
                }
            }
        }

        //自推流的状态码start
        public static final int SELF_PUSH_STATECODE_START = 0;
        //自推流的状态码stop   这个代表是自己流被点平的   自己下麦的时候
        public static final int SELF_PUSH_STATECODE_STOP = 1;
        //自推流的状态吗stop   被房主点擦 的时候
        public static final int SELF_PUSH_STATECODE_STOP_BY_OWNER = 2;

        //zego sdk切换
        public static final int SELF_PUSH_SDK_CHANGE_START = 4;

        //有新的流进来了 需要播放别人
        public static final int STREAM_UPDATE_STATECODE_ADD = 0;
        //有流删除了 需要停止播放别人
        public static final int STREAM_UPDATE_STATECODE_DEL = 1;
        //这个是用来控制流质量的
        public static final int STREAM_UPDATE_STATECODE_QUALITY = 2;

        //成员播放 zego流 hangup之后重新拉取流 新出来的流
        @Deprecated
        public static final int MEMBER_PLAY_NO_STREAM = 1;
        //成员播放 zego流 hangup之后 混流失败拉流
        public static final int MEMBER_PLAY_MIX_ERROR = 2;
        //房主推流 login room
        public static final int OWNER_PUBLISH_LOGIN = 3;
        //成员推流 login room
        public static final int MEMBER_PUBLISH_LOGIN = 4;
        //结束自唱
        public static final int FINISH_LIVE = 3;
    }

    /**
     * Source retention means the annotation is dropped during compilation; it declares no
     * elements, so it carries no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {
    }

    /**
     * 成员播放合流
     */
    public interface IKuqunMixPlayer {
        void checkInit(int role, SdkInitParam param);

        boolean isAlive();

        void pauseLive();

        void release();

        void resumeLive();

        void startPlay(long delay);

        void stopPlay();
    }

    // 多流 观众 播放
    public interface IGroupMemberLive {
        void addPlayVolume(int addVolume);

        void askTogetherLive(int sessionId, String logouUserId);

        void cancelAskTogetherLive();

        boolean getIsNeedPublishing();

        boolean getIsPublishing();

        /***
         * 获取播放声音大小
         * @return
         */
        int getStreamVolume();

        String getZegoPlaySound();

        void setPlayVolume(int volume);

        /***
         * 自己推流停止
         */
        void stopSelfPublish();
    }

    /**
     * 房主播放
     * zego 主要的直播模式
     */
    public interface IGroupManagerLive {
        void loginRoomAndStartLive(SdkInitParam param);

        void retryLoginRoomAndStartLive();

        void setMusicVolume(int volume);

        void stopLivingUser(String userId);
    }

    /**
     * An implementation must supply both the owner operations and the member operations, so one
     * object can serve either role.
     */
    public interface IZegoPlayer extends IGroupManagerLive, IGroupMemberLive {
        /**
         * Both overloads return an int; one carries the order's extra data as a string, the other
         * as a Bundle.
         */
        int onZegoOrder(int orderId, long uid, int order, String extraData);

        int onZegoOrder(int orderId, long uid, Bundle args);

        void setZegoStateListener(IKuqunZegoStateListener listener);

        /**
         * 开始播放混合流
         */
        void startPlayMixStream(int mixStreamId, SdkInitParam param, boolean isUseMixedStreamOfOwnerRole, IKuqunZegoStateListener listener);

        void startPushAndLink(int inputLayout, IKuqunZegoStateListener listener, SdkInitParam initParam, boolean enableMV);

        int stopZegoMediaPlay(boolean enableMV);

        void onRecordSoundFromPlayer(int sampleRate, int bytePerSample, byte[] audioData);

        /**
         * Its parameter list (int, long, long after the two strings) differs in meaning from the
         * IKuqunLinkPlayer method of the same name, so the two do not stand in for each other.
         */
        void playSongWithChorusMediaPlayer(String songHash, String path, int startTime, long allTime, long playedTime);

        void muteSomeOne(int muteType, long muteUserId, boolean isMute);

        void controlZegoPKStream(boolean needPlay, String ownerSteamId);

        void releaseZegoPKStream(int audioBitRate);

        boolean isMemberLivePlaying();

        int getZegoActiveStreamCount();

        int getMusciCollectVolume();

        boolean isCloseCapture();

        boolean isLineLiving();

        /**
         * This signature matches the one in IKuqunLinkPlayer, as do isCloseCapture, isLineLiving,
         * controlPlayVolume, pauseZegoLive and resumeZegoLive, so a class implementing both needs
         * only one method for each.
         */
        boolean controlCaptureVolume(boolean mute);

        void preInitZegoPlugin(SurfaceView watermarkSurface);

        void setOwnerMixStreamForStartFlag(boolean isOwnerMixStream);

        void controlPlayVolume(int mute);

        void resumeZegoLive();

        void pauseZegoLive();

        /**
         * This signature matches IKuqunMixPlayer.release, so a class implementing both satisfies
         * the two with one method.
         */
        void release();

        /**
         * The three getters take the same addressing arguments (order type, room, stream index,
         * key) and differ only in the type they return.
         */
        int getZegoIntByOrder(int orderType, int roomId, int streamIndex, String key);

        long getZegoLongByOrder(int orderType, int roomId, int streamIndex, String key);

        String getZegoStrByOrder(int orderType, int roomId, int streamIndex, String key);

        void startRecordWithZego(long kugouId, SdkInitParam initParam, IKuqunZegoStateListener listener);

        void setChorusPlayVolume(float volume);

        void sendMetaDataForZego(int sessionId, String logoutUserStreamId);

        void setDebugutilInt(int debugInt);
    }

    /**
     * It is declared without public, but a type nested in an interface is implicitly public and
     * static, so it is as reachable as the others here.
     */
    interface IKuqunLinkPlayer {

        boolean isZegoPlaying();

        boolean isCloseCapture();

        boolean isLineLiving();

        String getActiveStream();

        int getZegoActiveStreamCount();

        void loginRoomAndStartLive(SdkInitParam sdkParam);

        void retryLoginRoomAndStartLive();

        int getAudioTrackCount();

        void controlPlayVolume(int mute);

        boolean controlCaptureVolume(boolean mute);

        void onSoundRecord(int sampleRate, int bytePerSample, byte[] audioData);

        void pauseZegoLive();

        void resumeZegoLive();

        void seekToForChorus(long seekTime);

        void reSetHeartBeat();

        void safeStartLinkPublish(SdkInitParam sdkParam, boolean needBroadcast);

        boolean isChorusMode();

        void muteUserStream(String streamId, boolean mute);

        void muteLiveStream(boolean mute, String streamId);

        boolean hasInit();

        void initParams(SdkInitParam sdkParam);

        boolean isNeedPublishing();

        boolean isPublishing();

        void stopPublish();

        /**
         * Overload of stopPublish() that also passes a sub-code to the implementation.
         */
        void stopPublish(int playStreamSubCode);

        void enableExtendAudioTrack(boolean enableExtAudio, boolean isCaptureAudio);

        void notifyVoiceCheck(String id, Bundle msg);

        void handleReceiveVoiceCheckResult(String result);

        int checkZegoForChorusModeChange(boolean needRelease, boolean needSwitchRole);

        long getPlayDurationMs();

        void setChorusPlayVolume(float volume);

        void sendMediaSideInfo(int sessionId, String owner);

        void sendSoundLevelToLinkSdk(Map<Long, Integer> sounds);

        boolean isPlayingWithChorusMedia();

        boolean isMicSDKChange(int zegobitrate);

        void setMusicAuxVolume(int volume);

        void setEnableMusicRecord(boolean isDuet);

        boolean isChorusFocusMode();

        void setChorusFocusMode(boolean chorusFocusMode);

        boolean isZegoLiving();

        void setRecordVolume(int normalVolume);

        long getPlayPosTimeMills();

        void setChorusRole(int role, int chorusAudioBitrate);

        /**
         * Takes a map from string key to ZegoStreamResult together with the caller's current role;
         * enablePlay selects whether those streams are played or not.
         */
        void controlOtherRoomStream(int currentRole, Map<String, ZegoStreamResult> streamList, boolean enablePlay);

        void playSongWithChorusMediaPlayer(String hash, String mixUrl, int channelCount, long seekMs, long calcDelay);

        void removeAllOtherRoomStream(int currentRole);

        void setZegoStateListener(IKuqunZegoStateListener zegoStateListener);

        String getOwnerPushStreamId();

        void logoutAndRelease();
    }
}
