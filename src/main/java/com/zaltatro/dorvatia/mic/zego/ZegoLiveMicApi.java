/*
 * Adapts the Zego live-room SDK to the LiveMicApi contract. init sets the SDK's static switches
 * and builds one ZegoLiveRoom engine. joinChannel logs into the room, startPublishing and the
 * startPlay overloads drive the outgoing and incoming streams, and the anonymous SDK callbacks
 * turn engine events into mMicCallback calls that carry the value from getMicApiType. Server-side
 * mixing follows mMixMode, which init or setKgMixer chooses: mode 0 sends per-channel
 * MixStreamConfig objects to ZegoStreamMixer, mode 1 hands them to KugouStreamMixer, and mode 2
 * only reports success. Per-channel mix state lives in mMixConfigs under mixStreamLock, and a
 * cache of room streams keyed by stream ID lets callbacks attach user IDs. Most calls expect a
 * successful init first, and release detaches the callbacks and drops the engine.
 */
package com.zaltatro.dorvatia.mic.zego;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.zaltatro.dorvatia.mic.FAMediaPlayer;
import com.zaltatro.dorvatia.mic.LiveMicApi;
import com.zaltatro.dorvatia.mic.MicPusherUtil;
import com.zaltatro.dorvatia.mic.MicSdkLog;
import com.zaltatro.dorvatia.mic.MicStatus;
import com.zaltatro.dorvatia.mic.StreamQualityData;
import com.zaltatro.dorvatia.mic.kgmixer.KugouMixStreamCallback;
import com.zaltatro.dorvatia.mic.kgmixer.KugouStreamMixer;
import com.zaltatro.dorvatia.mic.kgmixer.MixerConnection;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.param.AudioData;
import com.zaltatro.dorvatia.mic.param.MicInitParam;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixSeiData;
import com.zaltatro.dorvatia.mic.param.MixStreamConfig;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.dorvatia.mic.param.VideoData;
import com.zaltatro.dorvatia.mic.param.VideoEncodeConfig;
import com.zaltatro.dorvatia.mic.request.MicConfigRequest;
import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoavkit2.audiodevice.ZegoExternalAudioDevice;
import com.zego.zegoavkit2.mediaside.IZegoMediaSideCallback;
import com.zego.zegoavkit2.mediaside.ZegoMediaSideInfo;
import com.zego.zegoavkit2.mixstream.IZegoMixStreamExCallback;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoavkit2.networktime.IZegoNetworkTimeCallback;
import com.zego.zegoavkit2.networktime.ZegoNetworkTime;
import com.zego.zegoavkit2.networktime.ZegoNetworkTimeInfo;
import com.zego.zegoavkit2.peertopeerlatencyprobe.IZegoPeerToPeerLatencyProbeCallback;
import com.zego.zegoavkit2.peertopeerlatencyprobe.ZegoPeerToPeerLatencyProbe;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2;
import com.zego.zegoliveroom.callback.IZegoAudioRouteCallback;
import com.zego.zegoliveroom.callback.IZegoCheckAudioVADCallback;
import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoAudioFrame;
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoExtPrepSet;
import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamParams;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ZegoLiveMicApi extends LiveMicApi {
    static final String TAG = "FxPlayer/ZegoLiveMicApi";
    /**
     * Holds the same number that getMicApiType returns, so callers can compare the type reported
     * in callbacks against it.
     */
    public static final int MIC_API_TYPE_ZEGO = 1;
    private ZegoLiveRoom mZegoLiveRoom;
    /**
     * Stream ID of the main published stream, taken from the init parameters; startPublishAux also
     * appends "_KG_ACC" to it to form the accompaniment stream ID.
     */
    private String mStreamName = null;
    private String mStreamId = null;
    /**
     * Local user ID, used to label this side's publish state, capture sound level and
     * voice-activity reports.
     */
    private String mUserID = null;
    /**
     * Set from param.roomIdStr in init; joinChannel and startPublishing do nothing while it is
     * null.
     */
    private String mRoomID = null;
    private String mServerMixerStreamIdPrefix;
    /**
     * Init parameters kept for later use: publishing, the aux stream and updateMixStream read its
     * flags without a null check, so they rely on init having run.
     */
    private MicInitParam micInitParam;
    private ZegoExtPrepSet zegoExtPrepSet;
    private ZegoMediaSideInfo zegoMediaSideInfo;

    private ZegoAvConfig mZegoAvConfig;
    private ZegoStreamMixer mZegoStreamMixer;
    private ZegoSoundLevelMonitor mZegoSoundLevelMonitor;
    /**
     * Copied from the init parameters only when micPushMode is 2; updateVideoEncodeConfig reuses
     * it so later resolution changes are rounded the same way.
     */
    private boolean multiple_16 = false;
    /**
     * Keeps the caller's unrounded dimensions; it stays null unless init ran with micPushMode 2,
     * so getVideoEncodeConfig returns null in audio-only setups.
     */
    private VideoEncodeConfig mCurEncodeConfig;
    /**
     * Set in init when param.useSEI is true; it switches sendMediaMessage to the
     * transformToSeiData framing.
     */
    private boolean useSEI = false;
    /**
     * Cache of room streams by stream ID. Login and stream-add events fill it, stream-delete
     * removes entries and leaveChannel clears it. Stream IDs containing "mix_" are never stored,
     * so those streams resolve to no user.
     */
    private Map<String, ZegoStreamInfo> mRoomUserInfo = new HashMap<>();
    /**
     * Created only on the chorus path of init, so getMediaPlayer returns null in all other modes.
     */
    private ZegoMediaPlayerImpl mediaPlayer;

    private KugouStreamMixer mKugouStreamMixer;
    /**
     * Forwards KugouStreamMixer results to mMicCallback: mixErr 0 becomes onServerMixStreamSuccess
     * and any other value becomes onServerMixStreamError, each with -1 as the last argument.
     */
    private final KugouMixStreamCallback mKugouMixStreamCallback = new KugouMixStreamCallback() {
        @Override
        public void onMixStreamUpdate(int mixErr, long channelId) {
            if (mixErr == 0) {
                mMicCallback.onServerMixStreamSuccess(mixErr, channelId, ZegoLiveMicApi.this.getMicApiType(),-1);
            } else {
                mMicCallback.onServerMixStreamError(mixErr, channelId, ZegoLiveMicApi.this.getMicApiType(),-1);
            }
        }

        @Override
        public void onMixStreamSocketUpdate(int type, long channelId) {
            mMicCallback.onServerMixStreamSocketStatus(type, channelId, ZegoLiveMicApi.this.getMicApiType(),-1);
        }

        @Override
        public void onKuGouMixStreamEvent(int code, KuGouMixStreamEvent.KGMixBaseParam params) {
            mMicCallback.onKuGouMixStreamEvent(code, params);
        }
    };
    /**
     * Registered with ZegoExternalVideoCapture only when enableVideoPrep is set. sendVideoFrame
     * routes frames through it, and release nulls it, so later frames return false.
     */
    private VideoCaptureFactory mFactory = new VideoCaptureFactory();

    //音频前处理回调
    private IZegoAudioPrepCallback2 mAudioPreCallback = new IZegoAudioPrepCallback2() {
        @Override
        public ZegoAudioFrame onAudioPrep(ZegoAudioFrame audioFrame) {
            // Frames pass through unchanged when no listener is set, when the frame is null, or
            // when its buffer has no capacity.
            if (mAudioPrepCallback != null && audioFrame != null && audioFrame.buffer.capacity() > 0) {
                // Copies the frame's bufLen bytes of data after rewinding to position 0.
                byte[] in = new byte[audioFrame.bufLen];
                ((Buffer) audioFrame.buffer).rewind();
                audioFrame.buffer.get(in);
                // A null result keeps the original frame. A non-null array, which may differ in
                // length, becomes a fresh direct-buffer frame that copies every format field from
                // the input except bufLen. For example, 4096 bytes in and 2048 bytes out gives
                // bufLen 2048.
                byte[] out = mAudioPrepCallback.onRecordAudioData(in, audioFrame.sampleRate, audioFrame.channels);
                if (out != null) {
                    ZegoAudioFrame audio_frame = new ZegoAudioFrame();
                    audio_frame.frameType = audioFrame.frameType;
                    audio_frame.samples = audioFrame.samples;
                    audio_frame.bytesPerSample = audioFrame.bytesPerSample;
                    audio_frame.channels = audioFrame.channels;
                    audio_frame.sampleRate = audioFrame.sampleRate;
                    audio_frame.timeStamp = audioFrame.timeStamp;
                    audio_frame.configLen = audioFrame.configLen;
                    audio_frame.bufLen = out.length;
                    audio_frame.buffer = ByteBuffer.allocateDirect(out.length);
                    ((Buffer) audio_frame.buffer).rewind();
                    audio_frame.buffer.put(out);
                    return audio_frame;
                }
            }
            return audioFrame;
        }
    };

    /**
     * Process-wide result of setSDKContext, shared by all instances; -1 means it has not been
     * called yet.
     */
    private static int sLoadState = -1;

    /**
     * Calls setSDKContext only while sLoadState is negative. A success is kept for the whole
     * process and later inits reuse it, while a negative result causes another attempt on the next
     * call. The returned context hands the given Application to the SDK.
     */
    private static int initZegoSdk(final Application application) {
        if (sLoadState < 0) {
            sLoadState = ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContext() {
                @Override
                public String getSoFullPath() {
                    return null;
                }

                @Override
                public String getLogPath() {
                    return null;
                }

                @Override
                public Application getAppContext() {
                    return application;
                }
            });
        }

        return sLoadState;
    }

    @Override
    public FAMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Turns hex text into bytes, two digits per byte with the high digit first: "0a1f" gives
     * {0x0A, 0x1F}. With an odd length the last digit is ignored, and an empty string gives null.
     * A non-hex digit, or a null argument, throws inside the try, so the stack trace is printed
     * and null is returned.
     */
    private static byte[] parseHexStr2Byte(String hexStr) {
        try {
            if (hexStr.length() < 1)
                return null;
            byte[] result = new byte[hexStr.length() / 2];
            for (int i = 0; i < hexStr.length() / 2; i++) {
                int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
                result[i] = (byte) (high * 16 + low);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean init(Application application, MicInitParam param) {
        micInitParam = param;
        // A negative load state returns false before any engine setting is made; micInitParam has
        // already been stored at that point.
        int ret = initZegoSdk(application);

        if (ret < 0) {
            return false;
        }
        boolean initret = true;
        mRoomID = param.roomIdStr;
        // speakerMode selects audio device mode 3 with headset detection and all other cases
        // select mode 2. The low-latency block below sets mode 2 again, so speakerMode combined
        // with isChoru ends up at mode 2.
        if (param.speakerMode) {
            ZegoLiveRoom.setConfig("audio_device_detect_headset=true");
            ZegoLiveRoom.setAudioDeviceMode(3);
            MicSdkLog.i(TAG, "use speakerMode!");
        } else {
            ZegoLiveRoom.setAudioDeviceMode(2);
        }
        ZegoLiveRoom.requireHardwareDecoder(param.useHardwareDecode);
        ZegoLiveRoom.requireHardwareEncoder(param.useHarewareEncode);

        // Both quality monitors use a 3000 cycle, which sets how often onPublishQualityUpdate and
        // onPlayQualityUpdate below fire.
        ZegoLiveRoom.setPublishQualityMonitorCycle(3000);
        ZegoLiveRoom.setPlayQualityMonitorCycle(3000);
        //初始化一个userid
        ZegoLiveRoom.setUser(String.valueOf(param.userID), "DorvaTia_Android_" + param.userID);

        // The external capture factory is installed only on request; without it, sendVideoFrame
        // still forwards to mFactory, but the SDK has not been given that factory.
        if (param.enableVideoPrep) {
            ZegoExternalVideoCapture.setVideoCaptureFactory(mFactory, 0);
        }
        // The registered network-time callback does nothing; getNTPTime reads the synchronized
        // time on demand instead.
        ZegoNetworkTime.setNetworkTimeCallback(networkTimeCallback);
        ZegoLiveRoom.setConfig("when_to_use_low_precision_network_time=10000");

        //超低延时模式
        if (param.enbleLowLatancy || param.isChoru) {
            // Chorus forces the same engine switches as explicit low latency. The else branch
            // writes the opposite values, so switches left by an earlier init in the same process
            // are reset.
            ZegoLiveRoom.setConfig("ultra_low_latency=true");
            ZegoLiveRoom.setConfig("prep_high_pass_filter=true");
            ZegoLiveRoom.setConfig("enable_earphone_aec_adaptive=true");
            ZegoLiveRoom.setConfig("bluetooth_capture_only_voip=true");
            ZegoLiveRoom.setConfig("auxiliary_delay_mode=0");
            ZegoLiveRoom.setConfig("ktv_adapt_device_delay=true");
            ZegoLiveRoom.setAudioDeviceMode(2);
            MicSdkLog.i(TAG, "enbleLowLatancy mode");
        } else {
            ZegoLiveRoom.setConfig("ultra_low_latency=false");
            ZegoLiveRoom.setConfig("prep_high_pass_filter=false");
            ZegoLiveRoom.setConfig("enable_earphone_aec_adaptive=false");
            ZegoLiveRoom.setConfig("bluetooth_capture_only_voip=false");
            ZegoLiveRoom.setConfig("auxiliary_delay_mode=0");
            ZegoLiveRoom.setConfig("ktv_adapt_device_delay=false");
        }
        if (param.enableAudioExtra) {
            // External capture with internal rendering goes together with the
            // ZegoExternalAudioDevice switch made after initSDK, and with startPublishing choosing
            // startCapture over enableMic.
            ZegoLiveRoom.setConfig("ext_capture_and_inner_render=true");
        }

        ZegoLiveRoom.setConfig("enable_location=false");

        mUserID = param.userID;
        mStreamName = param.streamName;
        // The engine object is created only after all static configuration above, and
        // mZegoLiveRoom stays null if init returned earlier.
        mZegoLiveRoom = new ZegoLiveRoom();
        MicSdkLog.i(TAG, "mZegoLiveRoom getAudioRouteType:" + mZegoLiveRoom.getAudioRouteType());
        mZegoLiveRoom.setZegoAudioRouteCallback(new IZegoAudioRouteCallback() {
            @Override
            public void onAudioRouteChange(int i) {
                MicSdkLog.i(TAG, "mZegoLiveRoom setZegoAudioRouteCallback type:" + i);
            }
        });
        // The try covers the appId parse and the key decode. A non-numeric appId throws
        // NumberFormatException, which sets initret to false and skips the rest of the setup.
        try {
            //appId
            long iappId = Long.parseLong(param.appId);
            //appSign
            byte[] signKey = MicPusherUtil.zegoDecrypt(parseHexStr2Byte(param.signKey));

            // initret is only the immediate return of initSDK. The final outcome arrives later in
            // onInitSDK, which reports onInitSuccess for state 0 or onInitError with Sdk_InitError
            // and the state code, provided a callback is set by then.
            initret = mZegoLiveRoom.initSDK(iappId, signKey, new IZegoInitSDKCompletionCallback() {
                @Override
                public void onInitSDK(int state) {
                    if (state == 0) {
                        MicSdkLog.i(TAG, "init zego success! appid:" + param.appId);
                        if (mMicCallback != null) {
                            mMicCallback.onInitSuccess(ZegoLiveMicApi.this.getMicApiType());
                        }
                    } else {
                        if (mMicCallback != null) {
                            MicSdkLog.i(TAG, "init zego fail! code:" + state);
                            mMicCallback.onInitError(ZegoLiveMicApi.this.getMicApiType(), MicStatus.InitError.Sdk_InitError, state);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            initret = false;
        }

        // Everything below configures the engine and runs only when initSDK accepted the request.
        if (initret) {
            if (param.enableAudioPrep) {                        //开启音频前处理回调
                // Prep frames are requested at 44100 Hz stereo, which is the format
                // mAudioPrepCallback receives in onRecordAudioData.
                zegoExtPrepSet = new ZegoExtPrepSet();
                zegoExtPrepSet.sampleRate = 44100;
                zegoExtPrepSet.channel = 2;
                mZegoLiveRoom.setAudioPrepCallback(mAudioPreCallback, zegoExtPrepSet);
            }

            if (param.enableAudioExtra) {                       //使用外部采集
                MicSdkLog.i(TAG, "enable ExternalAudioDevice!");
                ZegoExternalAudioDevice.enableExternalAudioDevice(true);
            }

            // Media side info is created on every successful init. Its flags depend on useSEI and
            // micPushMode: the second argument is false only for micPushMode 2.
            zegoMediaSideInfo = new ZegoMediaSideInfo();

            if (!param.useSEI) {
                if (param.micPushMode == 2) {
                    zegoMediaSideInfo.setMediaSideFlags(param.sendExternData, false, 0);
                } else {
                    zegoMediaSideInfo.setMediaSideFlags(param.sendExternData, true, 0);
                }
            } else {
                // Remembering this choice makes sendMediaMessage frame outgoing data with
                // transformToSeiData and send it with the non-raw flag.
                useSEI = true;
                if (param.micPushMode == 2) {
                    zegoMediaSideInfo.setMediaSideFlags(param.sendExternData, false, 1, 1, 0);
                } else {
                    zegoMediaSideInfo.setMediaSideFlags(param.sendExternData, true, 1, 1, 0);
                }
            }

            // The AV config is always built and applied. Video settings are filled in only for
            // micPushMode 2; every other mode turns the camera off and keeps the constructor
            // defaults.
            mZegoAvConfig = new ZegoAvConfig(1);
            if (param.micPushMode != 2) {
                mZegoLiveRoom.enableCamera(false);
            } else {
                multiple_16 = param.multiple_16;
                int width = param.width;
                int height = param.height;
                // Rounds each side up to a multiple of 16. For example 360x640 becomes 368x640,
                // because 360/16 = 22.5, ceil gives 23, and 23*16 = 368. Capture and encode use
                // the rounded sizes, while mCurEncodeConfig keeps 360x640.
                if (multiple_16) {
                    width = (int) (Math.ceil(param.width * 1.0f / 16.0f) * 16);
                    height = (int) (Math.ceil(param.height * 1.0f / 16.0f) * 16);
                }
                mZegoAvConfig.setVideoBitrate(param.videoBitrate);
                mZegoAvConfig.setVideoFPS(param.fps);
                mZegoAvConfig.setVideoCaptureResolution(width, height);
                mZegoAvConfig.setVideoEncodeResolution(width, height);

                mCurEncodeConfig = new VideoEncodeConfig(param.width, param.height, param.fps, param.videoBitrate);
                mCurEncodeConfig.useHarewareEncode = param.useHarewareEncode;
                mCurEncodeConfig.role = param.role;
                MicSdkLog.i(TAG, "init sdk width:" + width + " height:" + height + " fps:" + param.fps + " bitrate:" + param.videoBitrate);
            }

            mZegoLiveRoom.setAVConfig(mZegoAvConfig);


            MicSdkLog.i(TAG, "use audio mode!" + (param.audioEncoderMode == 1 ? "mp3" : "aac"));
            // audioEncoderMode 1 logs "mp3" and selects latency mode 5; any other value logs "aac"
            // and selects 4.
            if(param.audioEncoderMode == 1) {
                mZegoLiveRoom.setLatencyMode(5);
            } else {
                mZegoLiveRoom.setLatencyMode(4);
            }
            if (param.speakerMode) {
                mZegoLiveRoom.enableAECWhenHeadsetDetected(true);
            } else {
                mZegoLiveRoom.enableAECWhenHeadsetDetected(false);
            }
            // AGC is on only in chorus mode, while noise suppression is always enabled.
            mZegoLiveRoom.enableAGC(param.isChoru);
            mZegoLiveRoom.enableNoiseSuppress(true);

            // Chorus uses mono audio at a fixed 64000 bps, AEC mode 2, a peer latency probe on a
            // 3000 interval, a media player and an external audio source. Other modes use stereo
            // audio at param.audioBitrate with AEC mode 0.
            if (param.isChoru) {
                mZegoLiveRoom.setAudioChannelCount(1);
                mZegoLiveRoom.setAudioBitrate(64 * 1000);
                mZegoLiveRoom.setAECMode(2);
                ZegoPeerToPeerLatencyProbe.getInstance().enablePeerToPeerLatencyProbe(true, 0);
                ZegoPeerToPeerLatencyProbe.getInstance().setPeerToPeerLatencyProbeInterval(3000, 0);
                ZegoPeerToPeerLatencyProbe.getInstance().setZegoPeerToPeerLatencyProbeCallback(mZegoPeerToPeerLatencyProbeCallback);
                mediaPlayer = new ZegoMediaPlayerImpl(application);
                ZegoExternalAudioDevice.setAudioSource(1, 2);
            } else {
                mZegoLiveRoom.setAudioChannelCount(2);
                mZegoLiveRoom.setAudioBitrate(param.audioBitrate);
                mZegoLiveRoom.setAECMode(0);
            }

            // The handlers read mMicCallback when each event arrives, not at registration, so the
            // listener may be attached after init.
            mZegoLiveRoom.setZegoLivePublisherCallback(zegoLivePublisherCallback);
            mZegoLiveRoom.setZegoLivePlayerCallback(zegoLivePlayerCallback2);
            mZegoLiveRoom.setZegoRoomCallback(zegoRoomCallback);
            mZegoLiveRoom.setZegoLiveEventCallback(zegoLiveEventCallback);
            mZegoLiveRoom.setZegoDeviceEventCallback(zegoDeviceEventCallback);
            mZegoLiveRoom.setZegoIMCallback(zegoIMCallback);

            // The captured-audio VAD monitor runs on a 2000 cycle and reports through
            // zegoCheckAudioVADCallback only when enableHumanVoiceDetection is set.
            if (param.enableHumanVoiceDetection) {
                mZegoLiveRoom.setAudioVADStableStateCallback(zegoCheckAudioVADCallback);
                mZegoLiveRoom.enableCapturedAudioVADStableStateMonitor(true, 2000);
            }

            zegoMediaSideInfo.setZegoMediaSideCallback(zegoMediaSideCallback);

            // The monitor is configured here with a 500 cycle; startPublishing and stopPublishing
            // start and stop it.
            mZegoSoundLevelMonitor = ZegoSoundLevelMonitor.getInstance();
            mZegoSoundLevelMonitor.setCallback(zegoSoundLevelCallback);
            mZegoSoundLevelMonitor.setCycle(500);

            MicSdkLog.i(TAG, "KgMixer Init sdk mixMode: " + param.mixMode);
            // Maps the requested mix mode: 3 or 4 give mode 2, 5 gives 1, 6 gives 3, and any other
            // value gives 0. Only mode 0 gets a ZegoStreamMixer here. With mixMode 5,
            // mKugouStreamMixer stays null until setKgMixer runs.
            if (param.mixMode == 3 || param.mixMode == 4) {
                mMixMode = 2;
            } else if (param.mixMode == 5) {
                mMixMode = 1;
            } else if (param.mixMode == 6) {
                mMixMode = 3;
            } else {
                mMixMode = 0;
                mZegoStreamMixer = new ZegoStreamMixer();
                mZegoStreamMixer.setMixStreamExCallback(zegoMixStreamExCallback);
            }
        }
        return initret;
    }

    @Override
    public void setKgMixer(SdkInitParam param, MicConfigRequest.MicConfigInfo configInfo) {
        try {
            Log.i("FAMixer", "开始初始化自研混流 ZEGO SDK");
            // The mode switches to 1 before the mixer is built. If anything below throws, the
            // exception is printed and swallowed, leaving mode 1 with whatever mixer state was
            // reached; the mode-1 paths check mKugouStreamMixer for null.
            mMixMode = 1;

            // Builds the mixer around mKugouMixStreamCallback and registers this object with the
            // MixerConnection singleton, then reports onServerMixInit. The room join itself waits
            // for joinChannel.
            mKugouStreamMixer = new KugouStreamMixer(mKugouMixStreamCallback);
            mKugouStreamMixer.init(String.valueOf(param.std_kid), 1, this, mMicCallback);
            mKugouStreamMixer.setProvider(configInfo.sid, configInfo.appId);

            MixerConnection mc = MixerConnection.getInstance();
            mc.setMicApiCallback(this);
            mc.setParam(param.pkId, param.micType);
            mMicCallback.onServerMixInit();
            MicSdkLog.i(TAG, "KgMixer create,pkId: " + param.pkId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchToMicApiMixer(int reason) {
        // Moves mixing from KugouStreamMixer to ZegoStreamMixer. It takes the mixer's current
        // channel and config, sets mode 0, creates the Zego mixer if needed, re-sends the config,
        // then releases the old mixer. The re-send does nothing when the config or its url is null
        // or the engine is gone. Without a KugouStreamMixer the call is a no-op.
        if (mKugouStreamMixer != null) {
            String channelId = mKugouStreamMixer.mMixStreamID;
            MixStreamConfig config = mKugouStreamMixer.mMixStreamConfig;
            mMixMode = 0;

            if (mZegoStreamMixer == null) {
                mZegoStreamMixer = new ZegoStreamMixer();
                mZegoStreamMixer.setMixStreamExCallback(zegoMixStreamExCallback);
            }
            updateMixStream(config, channelId);
            mKugouStreamMixer.release();
            mKugouStreamMixer = null;
            MicSdkLog.e(TAG, "KgMixer zegoLiveMicApi switchToMicApiMixer: " + reason);
        }
    }

    public void switchToMicApiMixer(boolean enable, int reason) {
        // Does the same transfer as the override above, except that mMixMode is left unchanged and
        // the enable flag is not read.
        if (mKugouStreamMixer != null) {
            String channelId = mKugouStreamMixer.mMixStreamID;
            MixStreamConfig config = mKugouStreamMixer.mMixStreamConfig;

            if (mZegoStreamMixer == null) {
                mZegoStreamMixer = new ZegoStreamMixer();
                mZegoStreamMixer.setMixStreamExCallback(zegoMixStreamExCallback);
            }
            updateMixStream(config, channelId);
            mKugouStreamMixer.release();
            mKugouStreamMixer = null;
            MicSdkLog.e(TAG, "KgMixer zegoLiveMicApi switchToMicApiMixer: " + reason);
        }
    }


    @Override
    public void release() {
        // The engine teardown is serialised on this object. Callbacks and helpers are detached
        // before unInitSDK, so no handler here is still registered while the engine shuts down.
        synchronized (this) {
            if (mZegoLiveRoom != null) {
                mZegoLiveRoom.setZegoLivePublisherCallback(null);
                mZegoLiveRoom.setZegoLivePlayerCallback(null);
                mZegoLiveRoom.setZegoRoomCallback(null);
                mZegoLiveRoom.setZegoLiveEventCallback(null);
                mZegoLiveRoom.setZegoDeviceEventCallback(null);

                if (zegoMediaSideInfo != null) {
                    zegoMediaSideInfo.setZegoMediaSideCallback(null);
                    zegoMediaSideInfo = null;
                }
                // The audio prep callback and the video capture factory are unregistered whether
                // or not init installed them.
                mZegoLiveRoom.setAudioPrepCallback(null, null);
                ZegoExternalVideoCapture.setVideoCaptureFactory(null, 0);
                if (mZegoStreamMixer != null) {
                    mZegoStreamMixer.setMixStreamExCallback(null);
                    mZegoStreamMixer = null;
                }
                if (mZegoSoundLevelMonitor != null) {
                    mZegoSoundLevelMonitor.setCallback(null);
                    mZegoSoundLevelMonitor = null;
                }
                // External audio is disabled and the latency-probe callback cleared
                // unconditionally, so release also undoes the chorus and external-capture setup.
                ZegoExternalAudioDevice.enableExternalAudioDevice(false);
                ZegoPeerToPeerLatencyProbe.getInstance().setZegoPeerToPeerLatencyProbeCallback(null);
                mZegoLiveRoom.unInitSDK();
                mZegoLiveRoom.setZegoLivePublisherExCallback(null);
                mZegoLiveRoom = null;
            }
        }
        // These steps run outside the lock. Once mFactory is null, sendVideoFrame returns false.
        mZegoAvConfig = null;

        mAudioPreCallback = null;
        mFactory = null;
        // The KugouStreamMixer is stopped before it is released.
        if (mKugouStreamMixer != null) {
            mKugouStreamMixer.stopMixStream();
            mKugouStreamMixer.release();
            mKugouStreamMixer = null;
        }
        // Repeats the Zego mixer teardown for the case where mZegoLiveRoom was already null and
        // the block above was skipped.
        if (mZegoStreamMixer != null) {
            mZegoStreamMixer.setMixStreamExCallback(null);
            mZegoStreamMixer = null;
        }
        MicSdkLog.i(TAG, "ZegoLiveMicApi Release");
    }

    /**
     * Result of loginRoom. State 0 reports onJoinChannelSuccess and then onUserAdded for the
     * streams already in the room; any other state reports onJoinChannelError with the state code.
     */
    IZegoLoginCompletionCallback zegoLoginCompletionCallback = new IZegoLoginCompletionCallback() {
        @Override
        public void onLoginCompletion(int stateCode, ZegoStreamInfo[] zegoStreamInfos) {
            if (stateCode == 0) {
                MicSdkLog.i(TAG, "登录房间成功 " + mRoomID);
                if (mMicCallback != null) {
                    mMicCallback.onJoinChannelSuccess(ZegoLiveMicApi.this.getMicApiType(), mRoomID);
                }

                // Every existing stream, including "mix_" ones, goes into the reported list. Only
                // non-mix streams that are not yet cached enter mRoomUserInfo, so a repeated ID
                // keeps its first entry.
                if (zegoStreamInfos != null && zegoStreamInfos.length > 0) {
                    MicSdkLog.i(TAG, "onLoginCompletion " + zegoStreamInfos.length);
                    MicStreamInfo[] streamlist = new MicStreamInfo[zegoStreamInfos.length];
                    for (int i = 0; i < zegoStreamInfos.length; i++) {
                        streamlist[i] = new MicStreamInfo(zegoStreamInfos[i].userID, zegoStreamInfos[i].userName, zegoStreamInfos[i].streamID);
                        if (zegoStreamInfos[i].streamID != null && !mRoomUserInfo.containsKey(zegoStreamInfos[i].streamID)) {
                            MicSdkLog.i(TAG, "userID: " + zegoStreamInfos[i].userID + "  userName:" + zegoStreamInfos[i].userName + "  streamID:" + zegoStreamInfos[i].streamID);

                            if (!zegoStreamInfos[i].streamID.contains("mix_")) {
                                mRoomUserInfo.put(zegoStreamInfos[i].streamID, zegoStreamInfos[i]);
                            }
                        }
                    }
                    if (mMicCallback != null) {
                        mMicCallback.onUserAdded(ZegoLiveMicApi.this.getMicApiType(), streamlist);
                    }
                }
                // Makes sure a mode-0 session has a Zego mixer once the room is joined, for
                // example after switchToMicApiMixer was never needed.
                if (mMixMode == 0 && mZegoStreamMixer == null) {
                    mZegoStreamMixer = new ZegoStreamMixer();
                    mZegoStreamMixer.setMixStreamExCallback(zegoMixStreamExCallback);
                }

            } else {
                MicSdkLog.i(TAG, "登录房间失败, stateCode : " + stateCode + "  roomID:" + mRoomID);
                if (mMicCallback != null) {
                    mMicCallback.onJoinChannelError(ZegoLiveMicApi.this.getMicApiType(), mRoomID, MicStatus.ChannelError.SdkError_joinChannel_Error, stateCode);
                }

            }
        }
    };


    /**
     * Mix state per channelId: output settings plus the current users in mAllUser. Every writer
     * holds mixStreamLock, while getCurMixUserInfos reads it without the lock.
     */
    private Map<String, MixStreamConfig> mMixConfigs = new HashMap<>();
    private final Object mixStreamLock = new Object();

    @Override
    public boolean joinChannel(int role) {

        MicSdkLog.i(TAG, "joinChannel channelID:" + mRoomID + " roomRole:" + role);
        if (mZegoLiveRoom == null || mRoomID == null) {
            return false;
        }

        // Role 1 logs in as room role 1 and any other value as 2.
        int afterRole = 1;
        if (role == 1) {
            afterRole = 1;
        } else {
            afterRole = 2;
        }

        // Returns true as soon as the login is requested; success or failure arrives later in
        // zegoLoginCompletionCallback.
        mZegoLiveRoom.loginRoom(mRoomID, afterRole, zegoLoginCompletionCallback);

        if (mKugouStreamMixer != null) {      //如果自研混流，则加入旁路频道。
            mKugouStreamMixer.joinChannel(mRoomID);
        }

        return true;
    }

    @Override
    public void leaveChannel() {
        MicSdkLog.i(TAG, "leaveChannel");
        if (mZegoLiveRoom != null) {
            // Publishing stops before the logout, and the stream cache is cleared afterwards, so
            // later callbacks for old streams carry no user ID.
            stopPublishing();

            mZegoLiveRoom.logoutRoom();
            mRoomUserInfo.clear();

            if (mKugouStreamMixer != null) {
                mKugouStreamMixer.leaveChannel();                //自研混流时，需要把混流频道退出。
            }
        }
    }

    @Override
    public void stopPreview() {
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.stopPreview();
        }
    }

    @Override
    public void startPublishing() {
        MicSdkLog.i(TAG, "startPublishing");
        if (mZegoLiveRoom == null || mRoomID == null) {
            return;
        }

        // The capture path must match stopPublishing: external capture uses
        // ZegoExternalAudioDevice.startCapture, and otherwise the built-in mic and preview are
        // turned on.
        if (micInitParam.enableAudioExtra) {
            int ret = ZegoExternalAudioDevice.startCapture();
            MicSdkLog.i(TAG, "startCapture ret:" + ret);
        } else {
            mZegoLiveRoom.enableMic(true);
            mZegoLiveRoom.startPreview();
        }
        // Sound-level reporting runs only while publishing. The monitor is dereferenced directly,
        // so this needs a successful init.
        mZegoSoundLevelMonitor.start();

        // The main stream is published on channel 0 with mStreamName as its ID; startPublishAux
        // uses channel 1.
        ZegoPublishStreamParams params = new ZegoPublishStreamParams();
        params.streamID = mStreamName;
        params.streamTitle = "dorvatia";
        params.publishFlag = 0;
        params.channelIndex = 0;
        params.roomID = mRoomID;
        // Chorus publishing forces network-time synchronisation, and startPublishAux does the same
        // for the accompaniment stream.
        if (micInitParam.isChoru) {
            params.forceSynchronousNetworkTime = 1;
        }
        mZegoLiveRoom.startPublishingWithParams(params);
    }

    @Override
    public void stopPublishing() {
        MicSdkLog.i(TAG, "stopPublishing");
        if (mZegoLiveRoom != null) {
            // Reads enableAudioExtra again, so the capture that startPublishing opened is the one
            // that gets closed.
            if (micInitParam.enableAudioExtra) {
                int ret = ZegoExternalAudioDevice.stopCapture();
                MicSdkLog.i(TAG, "stopCapture ret:" + ret);
            } else {
                mZegoLiveRoom.enableMic(false);
                mZegoLiveRoom.stopPreview();
            }
            mZegoSoundLevelMonitor.stop();

            mZegoLiveRoom.stopPublishing();
        }
    }

    @Override
    public void startPlay(Surface surface, MicStreamInfo micStreamInfo, boolean emof) {
        MicSdkLog.i(TAG, "startPlay: surface" + surface + " streamID:" + micStreamInfo.streamID);
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.startPlayingStream(micStreamInfo.streamID, surface);
            mZegoLiveRoom.setViewMode(1, micStreamInfo.streamID);
        }
    }

    @Override
    public void startPlay(SurfaceView surfaceView, MicStreamInfo micStreamInfo) {
        MicSdkLog.i(TAG, "startPlay: streamID:" + micStreamInfo.streamID);
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.startPlayingStream(micStreamInfo.streamID, surfaceView);
            mZegoLiveRoom.setViewMode(1, micStreamInfo.streamID);
        }
    }

    @Override
    public void startPlay(Surface surface, MicStreamInfo streamInfo) {
        MicSdkLog.i(TAG, "startPlay1: streamID:" + streamInfo.streamID);
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.startPlayingStream(streamInfo.streamID, surface);
            mZegoLiveRoom.setViewMode(1, streamInfo.streamID);
        }
    }

    @Override
    public void startPlay(SurfaceView surfaceView, MicStreamInfo streamInfo, String url) {
        MicSdkLog.i(TAG, "startPlay2: streamID:" + streamInfo.streamID);
        if (mZegoLiveRoom != null) {
            ZegoStreamExtraPlayInfo playInfo = new ZegoStreamExtraPlayInfo();
            playInfo.params = "";
            if (url.contains("rtmp://")) {
                playInfo.rtmpUrls = new String[]{url};
            } else {
                playInfo.flvUrls = new String[]{url};
            }
            mZegoLiveRoom.startPlayingStream(streamInfo.streamID, surfaceView, playInfo);
            mZegoLiveRoom.setViewMode(1, streamInfo.streamID);
        }
    }

    @Override
    public void setStreamBufferLimit(MicStreamInfo streamInfo, int minLevel, int maxLevel) {
        if (mZegoLiveRoom != null) {
            MicSdkLog.i(TAG, "setStreamBufferLimit: streamID:" + streamInfo.streamID + " minBufferLevel:" + minLevel + " maxBufferLevel:" + maxLevel);
            // Only applies while the engine exists; the stream is addressed by its ID alone.
            mZegoLiveRoom.setRecvBufferLevelLimit(minLevel, maxLevel, streamInfo.streamID);        //单位毫秒
        }
    }

    @Override
    public void stopPlay(MicStreamInfo streamInfo) {
        MicSdkLog.i(TAG, "stopPlay: streamID:" + streamInfo.streamID);
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.stopPlayingStream(streamInfo.streamID);
        }
    }

    @Override
    public void setPlayerVolume(MicStreamInfo streamInfo, int volume) {
        MicSdkLog.i(TAG, "setPlayerVolume:" + volume + " streamID:" + streamInfo.streamID);
        if (mZegoLiveRoom != null) {
            // Sets the volume for one stream, whereas setAllPlayerVolume below uses the overload
            // without a stream ID.
            mZegoLiveRoom.setPlayVolume(volume, streamInfo.streamID);
        }
    }

    @Override
    public void setAllPlayerVolume(int volume) {
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.setPlayVolume(volume);
        }
    }

    /**
     * Under the lock, it reuses or creates the channel's config, overwrites its output settings
     * from pusherConfig, copies the layout from mixUserInfo, adds that user and sends the result
     * to the Zego mixer. The url comes from the first rtmp entry, so pusherConfig.rtmp must be
     * non-empty.
     */
    private void startZegoServerMixStream(MixUserInfo mixUserInfo, MicConfigRequest.PusherConfig pusherConfig, String channelId) {
        synchronized (mixStreamLock) {
            MixStreamConfig config;
            mStreamId = channelId;
            if (mMixConfigs.containsKey(channelId)) {
                config = mMixConfigs.get(channelId);
            } else {
                config = new MixStreamConfig();
                mMixConfigs.put(channelId, config);
            }

            config.url = pusherConfig.rtmp[0];
            config.streamName = pusherConfig.streamName;
            config.width = pusherConfig.width;
            config.height = pusherConfig.height;
            config.videoFramerate = pusherConfig.fps;
            config.videoBitrate = pusherConfig.vBitrate;
            config.videoCodecProfile = pusherConfig.codec;
            config.audioBitrate = pusherConfig.aBitrate;
            config.audioSampleRate = pusherConfig.sampleRate;
            config.audioChannels = pusherConfig.channels;
            config.audioCodecProfile = pusherConfig.format;
            config.layoutBackgroundImages = pusherConfig.layoutBackgroundImages;
            config.backgroundImageUrl = pusherConfig.backgroundImage;
            config.appId = pusherConfig.appId;
            config.channelId = pusherConfig.channelId;
            config.businessId = pusherConfig.businessId;
            config.starId = pusherConfig.starId;
            config.enableSoundLevel = mixUserInfo.enableSoundLevel;
            config.layoutType = mixUserInfo.layoutType;
            config.layoutUsers = mixUserInfo.layoutUsers;

            config.updateMixUser(mixUserInfo);
            updateMixStream(config, channelId);
        }

    }

    private void startKgServerMixStream(MixUserInfo mixUserInfo, MicConfigRequest.PusherConfig pusherConfig, String channelId) {
        MixStreamConfig config;
        // Returns before taking the lock when no KugouStreamMixer exists, so nothing is stored for
        // the channel in that case.
        if (mKugouStreamMixer == null) {
            return;
        }
        synchronized (mixStreamLock) {
        if (mMixConfigs.containsKey(channelId)) {
            config = mMixConfigs.get(channelId);
        } else {
            config = new MixStreamConfig();
            mMixConfigs.put(channelId, config);
        }
        config.url = pusherConfig.rtmp[0];
        config.streamName = pusherConfig.streamName;
        config.width = pusherConfig.width;
        config.height = pusherConfig.height;
        config.videoFramerate = pusherConfig.fps;
        config.videoBitrate = pusherConfig.vBitrate;
        config.videoCodecProfile = pusherConfig.codec;
        config.audioBitrate = pusherConfig.aBitrate;
        config.audioSampleRate = pusherConfig.sampleRate;
        config.audioChannels = pusherConfig.channels;
        config.audioCodecProfile = pusherConfig.format;
        config.backgroundImageUrl = pusherConfig.backgroundImage;
        // Unlike the Zego path, this path also copies kgmImage, which updateKgMixerBackgroup falls
        // back to.
        config.kgmImage = pusherConfig.kgmImage;
        config.layoutBackgroundImages = pusherConfig.layoutBackgroundImages;
        config.appId = pusherConfig.appId;
        config.channelId = pusherConfig.channelId;
        config.businessId = pusherConfig.businessId;
        config.starId = pusherConfig.starId;
        config.enableSoundLevel = mixUserInfo.enableSoundLevel;
        config.layoutType = mixUserInfo.layoutType;
        config.layoutUsers = mixUserInfo.layoutUsers;

        config.updateMixUser(mixUserInfo);

        // The background is chosen from the layout of the users already merged into the config,
        // before the token and stream settings are pushed.
        updateKgMixerBackgroup(config);

        // The token is hex-decoded and then decrypted. If the hex text is empty or invalid, the
        // mixer receives a null token.
        byte[] decodeToken = parseHexStr2Byte(pusherConfig.mixUserToken);
        byte[] zegoDecodeToken = null;
        if (decodeToken != null) {
            zegoDecodeToken = MicPusherUtil.zegoDecrypt(decodeToken);
        }
        mKugouStreamMixer.setMixToken(zegoDecodeToken);
        mKugouStreamMixer.setVideoConfig(pusherConfig.vBitrate, pusherConfig.fps, pusherConfig.width, pusherConfig.height, 2, pusherConfig.codec);
        mKugouStreamMixer.setAudioConfig(pusherConfig.aBitrate, pusherConfig.sampleRate, pusherConfig.channels, pusherConfig.format);

        // The mixer gets the full rtmp array, while the Zego path uses only its first entry.
        mKugouStreamMixer.setPublishParam(pusherConfig.rtmp, pusherConfig.streamName);

        // Users are synced before startMixStream so the mixer starts with the current layout.
        SyncKugouMixUser(config, channelId);
        mKugouStreamMixer.startMixStream();
        }
    }


    /**
     * Reset by startMixStream and set on the first Zego mix success. Once it is true,
     * zegoMixStreamExCallback suppresses state 82000150.
     */
    boolean mMixSuccess = false;

    @Override
    public void startMixStream(MixUserInfo mixUserInfo, MicConfigRequest.PusherConfig pusherConfig, String channelId) {

        // The flag is reset before the null check, so even a call with a null pusherConfig clears
        // the earlier success.
        mMixSuccess = false;
        MicSdkLog.i(TAG, "startMixStream:" + channelId + " mMixMode:" + mMixMode);

        if (pusherConfig == null) {
            return;
        }

        // Mode 2 mixes nothing locally and immediately reports onMixStreamSuccess with the pusher
        // stream name.
        if (mMixMode == 2) {

            MicSdkLog.i(TAG, "mMixMode:" + mMixMode + "server mixer");
            if (mMicCallback != null) {
                mMicCallback.onMixStreamSuccess(getMicApiType(), pusherConfig.streamName);
            }

        } else if (mMixMode == 1) {

            //这里需要处理主播和连麦用户同步问题
            startKgServerMixStream(mixUserInfo, pusherConfig, channelId);

        } else if (mMixMode != 3 && mMixMode == 0) {

            startZegoServerMixStream(mixUserInfo, pusherConfig, channelId);
        }
    }

    /**
     * Copies the users into an array in the map's iteration order, pushes SEI data and the user
     * list, then saves the config under the channel. It returns without calling the mixer when
     * there is no mixer, no config or no users.
     */
    private void SyncKugouMixUser(MixStreamConfig config, String channelId) {
        if (mKugouStreamMixer == null || config == null || config.mAllUser == null || config.mAllUser.isEmpty()) {
            return;
        }

        MixUserInfo[] playlist = new MixUserInfo[config.mAllUser.size()];
        int mIndex = 0;
        for (MixUserInfo info : config.mAllUser.values()) {
            playlist[mIndex] = info;
            mIndex++;
        }
        mKugouStreamMixer.updateSeiData(playlist, config);

        mKugouStreamMixer.updateMixUser(playlist);
        mKugouStreamMixer.saveMixConfig(config, channelId);
    }

    @Override
    public void updateAndRemoveMixer(MixUserInfo[] mixUserInfo, String channelId) {
        MicSdkLog.i(TAG, "updateAndRemoveMixer:" + channelId + " mMixMode:" + mMixMode);
        //需要先清空pk下麦者
        synchronized (mixStreamLock) {
            if (mMixConfigs.containsKey(channelId)) {
                MixStreamConfig config = mMixConfigs.get(channelId);
                if (config != null && config.mAllUser != null) {
                    config.mAllUser.clear();
                }
            }

            updateMixUser(mixUserInfo, channelId);
        }
    }

    @Override
    public void updateMixUser(MixUserInfo[] mixUserInfo, String channelId) {
        MicSdkLog.i(TAG, "updateMixUser:" + channelId + " mMixMode:" + mMixMode);
        // A null array returns at once, without creating a config for the channel.
        if (mixUserInfo != null) {
            synchronized (mixStreamLock) {
                MixStreamConfig config;
                if (mMixConfigs.containsKey(channelId)) {
                    config = mMixConfigs.get(channelId);
                } else {
                    config = new MixStreamConfig();
                    mMixConfigs.put(channelId, config);
                }

                if (config != null) {
                    for (int i = 0; i < mixUserInfo.length; i++) {
                        // Entries lacking streamInfo or a userID are skipped. Each accepted entry
                        // overwrites layoutType and layoutUsers, so the last accepted one wins:
                        // with three entries where the third has no streamInfo, the layout comes
                        // from the second.
                        if (mixUserInfo[i] != null && mixUserInfo[i].streamInfo != null && mixUserInfo[i].streamInfo.userID != null) {
                            config.updateMixUser(mixUserInfo[i]);

                            config.layoutType = mixUserInfo[i].layoutType;
                            config.layoutUsers = mixUserInfo[i].layoutUsers;
                        }
                    }

                    // Before startMixStream has set config.url, mode 1 and mode 0 only store the
                    // users; mode 0 also stops inside updateMixStream. Modes 2 and 3 always just
                    // store them.
                    if (mMixMode == 1) {
                        if (mKugouStreamMixer != null && config.url != null) {
                            SyncKugouMixUser(config, channelId);
                            updateKgMixerBackgroup(config);            //每次更新
                            mKugouStreamMixer.startMixStream();
                        }
                    } else if (mMixMode == 0) {
                        updateMixStream(config, channelId);
                    }
                }

            }
        }
    }

    /**
     * Uses the mixLayout of the last user visited that has one. If config.layoutBackgroundImages
     * maps that layout, its kgmImage is used; otherwise config.kgmImage is. For example, users
     * with layouts "a" and then null choose "a". config.mAllUser must be non-null.
     */
    private void updateKgMixerBackgroup(MixStreamConfig config) {
        Iterator<Map.Entry<String, MixUserInfo>> iterator = config.mAllUser.entrySet().iterator();
        String layoutTemplate = null;
        while (iterator.hasNext()) {
            Map.Entry<String, MixUserInfo> entry = iterator.next();
            MixUserInfo mixUserInfo = entry.getValue();
            if (mixUserInfo.mixLayout != null) {
                layoutTemplate = mixUserInfo.mixLayout;
            }
        }
        if (config.layoutBackgroundImages != null && layoutTemplate != null) {
            MicConfigRequest.BackgroundImage backgroundImage = config.layoutBackgroundImages.get(layoutTemplate);
            if (backgroundImage != null) {
                mKugouStreamMixer.setBackgroundImage(backgroundImage.kgmImage);            //更新背景图
            } else {
                mKugouStreamMixer.setBackgroundImage(config.kgmImage);            //更新背景图
            }
        } else {
            mKugouStreamMixer.setBackgroundImage(config.kgmImage);            //更新背景图
        }
    }

    @Override
    public void deleteStream(MixUserInfo[] mixUserInfo, String channelId) {
        MicSdkLog.i(TAG, "deleteStream:" + channelId + " mMixMode:" + mMixMode);
        synchronized (mixStreamLock) {
            MixStreamConfig config = null;
            if (mMixConfigs.containsKey(channelId)) {
                config = mMixConfigs.get(channelId);
            }

            // An unknown channel leaves nothing to remove. Users are removed by userID, and modes
            // 2 and 3 only update the stored config.
            if (config != null) {
                for (int i = 0; i < mixUserInfo.length; i++) {
                    if (mixUserInfo[i] != null && mixUserInfo[i].streamInfo != null && mixUserInfo[i].streamInfo.userID != null) {
                        config.removeUser(mixUserInfo[i].streamInfo.userID);
                    }
                }

                if (mMixMode != 2) {
                    if (mMixMode == 1) {
                        if (mKugouStreamMixer != null) {
                            SyncKugouMixUser(config, channelId);
                            updateKgMixerBackgroup(config);            //每次更新
                            mKugouStreamMixer.startMixStream();
                        }
                    } else if (mMixMode == 0) {
                        updateMixStream(config, channelId);
                    }
                }
            }
        }
    }

    private void updateMixStream(MixStreamConfig config, String channelId) {
        // Does nothing without an engine, a config, a Zego mixer or an output url. The url is only
        // set by startZegoServerMixStream or startKgServerMixStream, so user updates sent before a
        // start are not pushed.
        if (mZegoLiveRoom == null || config == null || mZegoStreamMixer == null || config.url == null) {
            return;
        }
        MicSdkLog.i(TAG, "updateMixStream:" + channelId + " mMixMode:" + mMixMode);
        ZegoMixStreamConfig zegoMixStreamConfig = new ZegoMixStreamConfig();
        // The mix has a single output, and it is a URL target.
        zegoMixStreamConfig.outputList = new ZegoMixStreamOutput[1];
        zegoMixStreamConfig.outputList[0] = new ZegoMixStreamOutput();
        zegoMixStreamConfig.outputList[0].isUrl = true;
        zegoMixStreamConfig.outputList[0].target = config.url;

        int iIndex = 0;
        ZegoMixStreamInfo[] mixStreamInfoList = null;
        String strLayoutID = null;
        if (config.mAllUser.size() > 0) {
            mixStreamInfoList = new ZegoMixStreamInfo[config.mAllUser.size()];

            Iterator<Map.Entry<String, MixUserInfo>> iterator = config.mAllUser.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, MixUserInfo> entry = iterator.next();
                MixUserInfo mixUserInfo = entry.getValue();

                mixStreamInfoList[iIndex] = new ZegoMixStreamInfo();
                mixStreamInfoList[iIndex].streamID = mixUserInfo.streamInfo.streamID;
                // Fractional positions become pixels of the output and are truncated by the int
                // cast. With 720x1280, left 0.5, top 0.25, right 1.0 and bottom 0.75, the
                // rectangle is 360, 320, 720, 960.
                mixStreamInfoList[iIndex].left = (int) (config.width * mixUserInfo.left);
                mixStreamInfoList[iIndex].top = (int) (config.height * mixUserInfo.top);
                mixStreamInfoList[iIndex].right = (int) (config.width * mixUserInfo.right);
                mixStreamInfoList[iIndex].bottom = (int) (config.height * mixUserInfo.bottom);
                mixStreamInfoList[iIndex].volume = mixUserInfo.volume;

                // A soundLevelID of -1 leaves the SDK field at its default.
                if (mixUserInfo.soundLevelID != -1) {
                    mixStreamInfoList[iIndex].soundLevelID = mixUserInfo.soundLevelID;
                }
                if(mixUserInfo.mixLayout != null) {
                    strLayoutID = mixUserInfo.mixLayout;
                }
                iIndex++;
            }
        }

        // With no users, inputStreamList stays null.
        zegoMixStreamConfig.outputWidth = config.width;
        zegoMixStreamConfig.outputHeight = config.height;
        zegoMixStreamConfig.inputStreamList = mixStreamInfoList;
        // When both a layout map and a layout ID exist, the output background is that layout's
        // backgroundImageId, and nothing is assigned if the map has no entry for it. Otherwise
        // backgroundImageUrl is used.
        if (config.layoutBackgroundImages != null && strLayoutID != null) {
            MicConfigRequest.BackgroundImage backgroundImage = config.layoutBackgroundImages.get(strLayoutID);
            if (backgroundImage != null) {
                zegoMixStreamConfig.outputBackgroundImage = backgroundImage.backgroundImageId;
            }
        } else {
            zegoMixStreamConfig.outputBackgroundImage = config.backgroundImageUrl;
        }
        zegoMixStreamConfig.outputBitrate = config.videoBitrate;
        zegoMixStreamConfig.outputFps = config.videoFramerate;
        zegoMixStreamConfig.outputAudioBitrate = config.audioBitrate;
        zegoMixStreamConfig.channels = config.audioChannels;
        zegoMixStreamConfig.outputAudioConfig = config.audioCodecProfile;
        zegoMixStreamConfig.withSoundLevel = config.enableSoundLevel;

        // The layout description repeats the same users with their fractional coordinates and
        // becomes the value getMixLayoutData returns.
        MixSeiData.LayoutData layoutData = new MixSeiData.LayoutData();
        layoutData.channelId = config.channelId;
        layoutData.appId = config.appId;
        layoutData.businessId = config.businessId;
        layoutData.starId = config.starId;

        layoutData.layoutType = config.layoutType;
        layoutData.layoutUsers = config.layoutUsers;

        if (config.mAllUser.size() > 0) {
            Iterator<Map.Entry<String, MixUserInfo>> iterator = config.mAllUser.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, MixUserInfo> entry = iterator.next();
                MixUserInfo mixUserInfo = entry.getValue();
                MixSeiData.InputItemData inputItemData = new MixSeiData.InputItemData(mixUserInfo.streamInfo.userID, mixUserInfo.left, mixUserInfo.top, mixUserInfo.right, mixUserInfo.bottom);

                layoutData.inputs.add(inputItemData);
            }
        }

        mLayoutData = layoutData;

        MixSeiData.toByteBufferJson(layoutData);

        // Chorus mixes align their input streams and use a minimum play buffer of 200.
        if (micInitParam.isChoru) {
            zegoMixStreamConfig.streamAlignmentType = 1;
            zegoMixStreamConfig.minPlayStreamBufferLength = 200;        //200ms
        }
        // Reports arrive in zegoMixStreamExCallback.
        if (mZegoStreamMixer != null) {
            mZegoStreamMixer.mixStreamEx(zegoMixStreamConfig, channelId);
        }
    }

    /**
     * Takes values 0 to 3. init, setKgMixer and switchToMicApiMixer write it, and several mix
     * methods read it outside mixStreamLock, so it is volatile.
     */
    private volatile int mMixMode;
    /**
     * Replaced as a whole on each updateMixStream, so readers never see a half-built layout.
     */
    private volatile MixSeiData.LayoutData mLayoutData;

    @Override
    public Map<String, MixUserInfo> getCurMixUserInfos(String channelId) {
        if (mMixConfigs == null) {
            return null;
        }
        MixStreamConfig config = mMixConfigs.get(channelId);
        if (config == null) {
            return null;
        }
        return config.mAllUser;
    }

    @Override
    public MixSeiData.LayoutData getMixLayoutData() {
        return mLayoutData;
    }

    @Override
    public void stopMixStream(String channelId) {
        MicSdkLog.i(TAG, "stopMixStream:" + channelId + " mMixMode:" + mMixMode);
        synchronized (mixStreamLock) {
            MixStreamConfig config = null;
            if (mMixConfigs.containsKey(channelId)) {
                config = mMixConfigs.get(channelId);
            }

            // The channel's users are removed and its entry dropped from mMixConfigs. In mode 1
            // the emptied config is synced and the KugouStreamMixer stopped; in mode 0 the emptied
            // config is re-sent to the Zego mixer, and nothing is sent when the channel had no
            // config.
            if (config != null) {
                config.removeAllUser();
            }
            mMixConfigs.remove(channelId);

            if (mMixMode == 2) {
                MicSdkLog.i(TAG, "mMixMode:" + mMixMode + "server mixer");

            } else if (mMixMode == 1) {
                if (mKugouStreamMixer != null) {
                    SyncKugouMixUser(config, channelId);
                    mKugouStreamMixer.stopMixStream();
                }
            } else if (mMixMode != 3) {
                if (mMixMode == 1) {
                    if (mKugouStreamMixer != null) {
                        SyncKugouMixUser(config, channelId);
                        mKugouStreamMixer.stopMixStream();
                    }
                } else {
                    updateMixStream(config, channelId);
                }
            }
        }
    }


    private void startPublishAux() {
        if (mZegoLiveRoom == null) {
            return;
        }
        // Channel 1 gets latency mode 4, stereo audio, the init audio bitrate and alignment on,
        // independent of the main stream's settings.
        mZegoLiveRoom.setLatencyModeByChannel(4, 1);
        mZegoLiveRoom.setAudioChannelCountByChannel(2, 1);
        mZegoLiveRoom.setAudioBitrate(micInitParam.audioBitrate, 1);

        mZegoLiveRoom.setStreamAlignmentProperty(1, 1);
        ZegoPublishStreamParams params = new ZegoPublishStreamParams();

        // The "_KG_ACC" suffix makes zegoLivePublisherCallback drop failure reports for this
        // stream.
        params.streamID = mStreamName + "_KG_ACC";
        params.streamTitle = "dorvatia";
        params.publishFlag = 0;
        params.channelIndex = 1;
        params.roomID = mRoomID;
        if (micInitParam.isChoru) {
            params.forceSynchronousNetworkTime = 1;
        }

        MicSdkLog.i(TAG, "startPublishAux :" + mStreamName + "_KG_ACC");
        mZegoLiveRoom.startPublishingWithParams(params);
    }

    private void stopPublishAux() {
        if (mZegoLiveRoom != null) {
            MicSdkLog.i(TAG, "stopPublishAux :" + mStreamName + "_KG_ACC");
            // Stops only channel 1, leaving the main stream running.
            mZegoLiveRoom.stopPublishing(1);
        }
    }

    /**
     * Kept registered by init, but it does nothing; network time is read when needed.
     */
    IZegoNetworkTimeCallback networkTimeCallback = new IZegoNetworkTimeCallback() {
        @Override
        public void onNetworkTimeSynchronized() {

        }
    };

    @Override
    public long getNTPTime() {
        ZegoNetworkTimeInfo info = ZegoNetworkTime.getNetworkTimeInfo();
        long ntpTime = 0;
        // Returns 0 until the SDK reports a positive timestamp.
        if (info.timestamp > 0) {
            ntpTime = info.timestamp;
        }
        return ntpTime;
    }

    @Override
    public void switchChorusRole(int role) {
        // Roles 2 and 3 publish the aux stream and any other role stops it. Roles 1 and 2 turn on
        // alignment for channel 0, and role 0 alone aligns played streams. For example, role 3
        // publishes aux but turns both alignments off. mZegoLiveRoom is used without a null check,
        // so this must run between init and release.
        if (role == 3 || role == 2) {
            startPublishAux();
        } else {
            stopPublishAux();
        }

        if (role == 2 || role == 1) {
            mZegoLiveRoom.setStreamAlignmentProperty(1, 0);
        } else {
            mZegoLiveRoom.setStreamAlignmentProperty(0, 0);
        }

        if (role == 0) {
            mZegoLiveRoom.setPlayStreamsAlignmentProperty(1);
        } else {
            mZegoLiveRoom.setPlayStreamsAlignmentProperty(0);
        }
    }

    @Override
    public void startPreview(SurfaceView surfaceView) {

    }

    /**
     * Always returns 0.
     */
    @Override
    public int getConnectState() {
        return 0;
    }

    /**
     * The value 1 identifies this backend in the callbacks it raises.
     */
    @Override
    public int getMicApiType() {
        return 1;
    }

    @Override
    public boolean sendVideoFrame(VideoData videoData) {
        if (mFactory != null) {
            return mFactory.sendVideoFrame(videoData);
        }
        return false;
    }

    @Override
    public boolean sendRecordAudioFrame(AudioData audioData) {
        // Returns false without an engine or with empty data.
        if (mZegoLiveRoom != null && audioData != null && audioData.data != null && audioData.data.length > 0) {
            com.zego.zegoavkit2.entities.ZegoAudioFrame audio_frame = new com.zego.zegoavkit2.entities.ZegoAudioFrame();
            audio_frame.frameType = 4097;
            audio_frame.sampleRate = audioData.samplerate;
            audio_frame.channels = audioData.channels;

            audio_frame.buffer = ByteBuffer.allocateDirect(audioData.data.length);
            ((Buffer) audio_frame.buffer).rewind();
            audio_frame.buffer.put(audioData.data);
            ((Buffer) audio_frame.buffer).limit(audioData.data.length);
            ((Buffer) audio_frame.buffer).rewind();

            // Assumes 16-bit samples, so channels must be nonzero. For example, 4096 bytes of
            // stereo give 4096 / (2 * 2) = 1024 samples.
            audio_frame.samples = audioData.data.length / (audioData.channels * 2);//2字节
            audio_frame.bufLen = audioData.data.length;

            return ZegoExternalAudioDevice.onRecordAudioFrame(audio_frame);
        }
        return false;
    }

    @Override
    public VideoEncodeConfig getVideoEncodeConfig() {
        return mCurEncodeConfig;
    }

    @Override
    public void updateVideoEncodeConfig(VideoEncodeConfig config) {
        MicSdkLog.i(TAG, "updateVideoEncodeConfig");
        // Does nothing before init or after release. When it runs, it rounds like init if
        // multiple_16 is set and stores the config object as given, unrounded.
        if (mZegoLiveRoom != null && mZegoAvConfig != null) {
            int width = config.width;
            int height = config.height;
            if (multiple_16) {
                width = (int) (Math.ceil(config.width * 1.0f / 16.0f) * 16);
                height = (int) (Math.ceil(config.height * 1.0f / 16.0f) * 16);
            }

            mZegoAvConfig.setVideoBitrate(config.bitRate);
            mZegoAvConfig.setVideoFPS(config.frameRate);
            mZegoAvConfig.setVideoCaptureResolution(width, height);
            mZegoAvConfig.setVideoEncodeResolution(width, height);
            mZegoLiveRoom.setAVConfig(mZegoAvConfig);
            mCurEncodeConfig = config;
        }

    }

    private IZegoPeerToPeerLatencyProbeCallback mZegoPeerToPeerLatencyProbeCallback = new IZegoPeerToPeerLatencyProbeCallback() {
        @Override
        public void onPeerToPeerLatencyProbeResult(String s, int i) {
            MicSdkLog.i(TAG, "onPeerToPeerLatencyProbeResult :" + s + " delay:" + i);
            // Only the delay value is forwarded; the probed string is just logged.
            if (mMicCallback != null) {
                mMicCallback.onPeerToPeerLatency(ZegoLiveMicApi.this.getMicApiType(), i);
            }
        }
    };

    /**
     * Drops the first four bytes, then appends a 2-byte big-endian payload length and the same
     * eight bytes held in KG_MD5. For example, 20 input bytes give a 16-byte payload, length bytes
     * 0x00 0x10 and 26 bytes in total. Input of five bytes or fewer returns null.
     */
    private byte[] transformToSeiData(byte[] data) {

        if (data == null || data.length <= 5) {              //如果数据没有
            return null;
        }

        int dataLength = data.length - 4;
        byte[] seiData = new byte[dataLength + 10];
        System.arraycopy(data, 4, seiData, 0, dataLength);

        // payload length (2 bytes, big endian) after the payload
        int indexValues = dataLength;
        seiData[indexValues] = (byte) ((dataLength >> 8) & 0xFF);
        indexValues++;
        seiData[indexValues] = (byte) (dataLength & 0xFF);
        //最后添加md5的数据指纹
        indexValues++;
        seiData[indexValues] = 0x5a;

        indexValues++;
        seiData[indexValues] = (byte) 0xea;

        indexValues++;
        seiData[indexValues] = 0x15;

        indexValues++;
        seiData[indexValues] = 0x16;

        indexValues++;
        seiData[indexValues] = (byte) 0xc9;

        indexValues++;
        seiData[indexValues] = (byte) 0xf5;

        indexValues++;
        seiData[indexValues] = 0x48;

        indexValues++;
        seiData[indexValues] = (byte) 0xc1;
        return seiData;
    }

    @Override
    public void sendMediaMessage(byte[] data) {
        if (mZegoLiveRoom == null || data == null) {
            return;
        }
        // Plain mode sends the bytes as they are with the third argument true. SEI mode sends the
        // transformToSeiData framing with false, and silently drops messages of five bytes or
        // fewer. After release, mZegoLiveRoom is null, so the early return runs before
        // zegoMediaSideInfo is touched.
        if (useSEI == false) {
            ByteBuffer msg_buffer = ByteBuffer.allocateDirect(data.length);
            ((Buffer) msg_buffer).rewind();
            msg_buffer.put(data);
            ((Buffer) msg_buffer).limit(data.length);
            ((Buffer) msg_buffer).rewind();
            zegoMediaSideInfo.sendMediaSideInfo(msg_buffer, data.length, true, 0);
        } else {
            byte[] seiData = transformToSeiData(data);
            if (seiData != null) {
                ByteBuffer bufferData = ByteBuffer.allocateDirect(seiData.length);
                ((Buffer) bufferData).rewind();
                bufferData.put(seiData);
                ((Buffer) bufferData).limit(seiData.length);
                ((Buffer) bufferData).rewind();
                zegoMediaSideInfo.sendMediaSideInfo(bufferData, seiData.length, false, 0);
            }
        }
    }

    @Override
    public void setRecordVolume(int volume) {
        MicSdkLog.i(TAG, "setRecordVolume:" + volume);
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.setCaptureVolume(volume);
        }
    }

    @Override
    public void enableInEarMonitoring(boolean enable) {
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.enableLoopback(enable);
        }
    }

    @Override
    public void setInEarMonitoringVolume(int volume) {
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.setLoopbackVolume(volume);
        }
    }

    @Override
    public void changeAudioRoute(int route) {
        if (mZegoLiveRoom != null) {
            // Route 2 turns the built-in speaker off and any other value turns it on.
            if (route == 2) {
                mZegoLiveRoom.setBuiltInSpeakerOn(false);
            } else {
                mZegoLiveRoom.setBuiltInSpeakerOn(true);
            }
        }
    }

    @Override
    public void enableLowLatancy(MicStreamInfo streamInfo, boolean enable) {
        // The enable flag is not read: every call applies the fixed 10 to 30 buffer range to the
        // stream.
        if (mZegoLiveRoom != null && streamInfo != null) {
            MicSdkLog.i(TAG, "enableLowLatancy:" + streamInfo.streamID);
            mZegoLiveRoom.setRecvBufferLevelLimit(10, 30, streamInfo.streamID);        //单位毫秒
        }
    }

    private IZegoRoomCallback zegoRoomCallback = new IZegoRoomCallback() {
        @Override
        public void onKickOut(int reason, String roomId, String customReason) {
            MicSdkLog.i(TAG, "onKickOut: " + roomId + " error:" + reason);
            if (mMicCallback != null) {
                mMicCallback.onConnectionStateChanged(ZegoLiveMicApi.this.getMicApiType(), MicStatus.ConnectionState.State_ConnectFail, reason);
            }

        }

        @Override
        public void onDisconnect(int errorCode, String roomId) {
            // A disconnect produces two reports in this order: onLocalPushFailed with no stream
            // info, then State_DisConnect.
            MicSdkLog.i(TAG, "onDisconnect: " + roomId + " error:" + errorCode);
            if (mMicCallback != null) {
                mMicCallback.onLocalPushFailed(ZegoLiveMicApi.this.getMicApiType(), MicStatus.PushError.SdkError, errorCode, null);
            }
            if (mMicCallback != null) {
                mMicCallback.onConnectionStateChanged(ZegoLiveMicApi.this.getMicApiType(), MicStatus.ConnectionState.State_DisConnect, errorCode);
            }
        }

        @Override
        public void onReconnect(int errorCode, String roomId) {
            MicSdkLog.i(TAG, "onReconnect: " + roomId + " error:" + errorCode);
            if (mMicCallback != null) {
                mMicCallback.onConnectionStateChanged(ZegoLiveMicApi.this.getMicApiType(), MicStatus.ConnectionState.State_Connected, errorCode);
            }
        }

        @Override
        public void onTempBroken(int errorCode, String roomId) {
            if (mMicCallback != null) {
                mMicCallback.onConnectionStateChanged(ZegoLiveMicApi.this.getMicApiType(), MicStatus.ConnectionState.State_ReConnecting, errorCode);
            }
        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] zegoStreamInfos, String roomId) {
            //更新主播列表
            if (type == 2001) {
                // Streams whose ID contains "mix_" are skipped but leave their array slot null, so
                // onUserAdded listeners must accept null entries.
                if (zegoStreamInfos != null) {
                    MicSdkLog.i(TAG, "onStreamUpdated add " + zegoStreamInfos.length);
                    MicStreamInfo[] streamlist = new MicStreamInfo[zegoStreamInfos.length];
                    for (int i = 0; i < zegoStreamInfos.length; i++) {
                        MicSdkLog.i(TAG, "userID: " + zegoStreamInfos[i].userID + "  userName:" + zegoStreamInfos[i].userName + "  streamID:" + zegoStreamInfos[i].streamID);
                        if (zegoStreamInfos[i].streamID.contains("mix_") == false) {
                            streamlist[i] = new MicStreamInfo(zegoStreamInfos[i].userID, zegoStreamInfos[i].userName, zegoStreamInfos[i].streamID);
                            if (zegoStreamInfos[i].streamID != null && !mRoomUserInfo.containsKey(zegoStreamInfos[i].streamID)) {
                                mRoomUserInfo.put(zegoStreamInfos[i].streamID, zegoStreamInfos[i]);
                            }
                        }
                    }

                    if (mMicCallback != null) {
                        mMicCallback.onUserAdded(ZegoLiveMicApi.this.getMicApiType(), streamlist);
                    }
                }
            } else if (type == 2002) {
                // Removals mirror additions: "mix_" streams leave null slots, and the others are
                // dropped from mRoomUserInfo before onUserDeleted.
                MicSdkLog.i(TAG, "onStreamUpdated delete " + zegoStreamInfos.length);
                MicStreamInfo[] streamlist = new MicStreamInfo[zegoStreamInfos.length];
                for (int i = 0; i < zegoStreamInfos.length; i++) {
                    MicSdkLog.i(TAG, "userID: " + zegoStreamInfos[i].userID + "  userName:" + zegoStreamInfos[i].userName + "  streamID:" + zegoStreamInfos[i].streamID);
                    if (zegoStreamInfos[i].streamID.contains("mix_") == false) {
                        streamlist[i] = new MicStreamInfo(zegoStreamInfos[i].userID, zegoStreamInfos[i].userName, zegoStreamInfos[i].streamID);
                        if (zegoStreamInfos[i].streamID != null) {
                            mRoomUserInfo.remove(zegoStreamInfos[i].streamID);
                        }
                    }
                }

                if (mMicCallback != null) {
                    mMicCallback.onUserDeleted(ZegoLiveMicApi.this.getMicApiType(), streamlist);
                }
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onRecvCustomCommand(String senderUserID, String senderUserName, String content, String s2) {

        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomId) {

        }

        @Override
        public void onTokenWillExpired(String s, int i) {

        }

        @Override
        public void onNetworkQuality(String s, int i, int i2) {

        }
    };

    private IZegoMixStreamExCallback zegoMixStreamExCallback = new IZegoMixStreamExCallback() {
        @Override
        public void onMixStreamExConfigUpdate(int stateCode, String mixStreamID, ZegoMixStreamResultEx zegoMixStreamResultEx) {
            MicSdkLog.i(TAG, "onMixStreamExConfigUpdate stateCode:" + stateCode + " mixStreamID:" + mixStreamID);
            // State 0 reports success and sets mMixSuccess. Any other code is reported as an
            // error, except 82000150 after a success: a failure before any success is reported
            // even with that code, but the same code after a success is ignored.
            if (stateCode == 0) {
                mMicCallback.onMixStreamSuccess(ZegoLiveMicApi.this.getMicApiType(), mixStreamID);
                mMixSuccess = true;
            } else if (!mMixSuccess || stateCode != 82000150) {
                mMicCallback.onMixStreamError(ZegoLiveMicApi.this.getMicApiType(), mixStreamID, MicStatus.MixStreamError.Sdk_MixStream_Error, stateCode);
            }
        }
    };

    private IZegoLivePublisherCallback zegoLivePublisherCallback = new IZegoLivePublisherCallback() {
        @Override
        public void onPublishStateUpdate(int state, String streamID, HashMap<String, Object> info) {
            // The stream info always names this user, whichever stream the state concerns.
            MicStreamInfo micStreamInfo = new MicStreamInfo(mUserID, "DorvaTia_Android_" + mUserID, streamID);
            if (state == 0) {
                MicSdkLog.i(TAG, "start publish success! " + streamID);

                if (mMicCallback != null) {
                    mMicCallback.onLocalPushSuccess(ZegoLiveMicApi.this.getMicApiType(), micStreamInfo);
                }
            } else {
                MicSdkLog.i(TAG, "start publish fail, err:" + state + " streamID:" + streamID);
                if (streamID != null) {
                    // Failures of the aux stream, whose ID ends in "_KG_ACC", are logged but never
                    // reach onLocalPushFailed.
                    if (streamID.contains("_KG_ACC")) {
                        MicSdkLog.i(TAG, "伴奏流推流失败,回调过滤");
                        return;
                    }
                }
                if (mMicCallback != null) {
                    mMicCallback.onLocalPushFailed(ZegoLiveMicApi.this.getMicApiType(), MicStatus.PushError.SdkError, state, micStreamInfo);
                }
            }
        }

        @Override
        public void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality qualityInfo) {
            if (mMicCallback != null) {
                StreamQualityData streamQualityData = new StreamQualityData();
                streamQualityData.width = qualityInfo.width;
                streamQualityData.height = qualityInfo.height;
                // The SDK's fps values are truncated to int when copied.
                streamQualityData.capVideo = (int) qualityInfo.vcapFps;
                streamQualityData.encVideo = (int) qualityInfo.vencFps;
                streamQualityData.senVideo = (int) qualityInfo.vnetFps;

                streamQualityData.capAudio = (int) qualityInfo.acapFps;
                streamQualityData.encAudio = (int) qualityInfo.anetFps;
                streamQualityData.senAudio = (int) qualityInfo.anetFps;

                streamQualityData.rtt = qualityInfo.rtt;
                streamQualityData.pktLostRate = qualityInfo.pktLostRate;
                streamQualityData.quality = qualityInfo.quality;
                streamQualityData.totalBytes = qualityInfo.totalBytes;
                streamQualityData.audioBytes = qualityInfo.audioBytes;
                streamQualityData.videoBytes = qualityInfo.videoBytes;

                mMicCallback.onPublishQualityUpdate(ZegoLiveMicApi.this.getMicApiType(), streamQualityData);
            }
        }

        @Override
        public void onCaptureVideoSizeChangedTo(int i, int i1) {

        }

        @Override
        public void onCaptureVideoFirstFrame() {

        }

        @Override
        public void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

        }

        @Override
        public void onCaptureAudioFirstFrame() {

        }
    };

    private IZegoLivePlayerCallback2 zegoLivePlayerCallback2 = new IZegoLivePlayerCallback2() {
        @Override
        public void onPlayStateUpdate(int state, String streamID) {
            MicSdkLog.i(TAG, "onPlayStateUpdate " + state);
            // The user ID comes from the stream cache and is null for unknown or "mix_" streams;
            // the user name is always null.
            ZegoStreamInfo zegoStreamInfo = getUserInfoForStreamID(streamID);
            MicStreamInfo micStreamInfo = new MicStreamInfo((zegoStreamInfo == null) ? null : zegoStreamInfo.userID, null, streamID);
            if (state == 0) {
                if (mMicCallback != null) {
                    mMicCallback.onPlaySuccess(ZegoLiveMicApi.this.getMicApiType(), micStreamInfo);
                }
            } else {
                if (mMicCallback != null) {
                    mMicCallback.onPlayFailed(ZegoLiveMicApi.this.getMicApiType(), micStreamInfo, MicStatus.PlayError.SdkError, state);
                }
            }
        }

        @Override
        public void onInviteJoinLiveRequest(int i, String s, String id, String nickname) {

        }

        @Override
        public void onRecvEndJoinLiveCommand(String s, String id, String nickname) {

        }

        @Override
        public void onVideoSizeChangedTo(String streamID, int width, int height) {
            MicSdkLog.i(TAG, "onVideoSizeChangedTo");
            if (mMicCallback != null) {
                ZegoStreamInfo zegoStreamInfo = getUserInfoForStreamID(streamID);
                mMicCallback.onPlayVideoSize(ZegoLiveMicApi.this.getMicApiType(), new MicStreamInfo((zegoStreamInfo == null) ? null : zegoStreamInfo.userID, null, streamID), width, height);
            }
        }

        @Override
        public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality qualityInfo) {
            if (mMicCallback != null) {
                ZegoStreamInfo zegoStreamInfo = getUserInfoForStreamID(streamID);
                MicStreamInfo micStreamInfo = new MicStreamInfo((zegoStreamInfo == null) ? null : zegoStreamInfo.userID, null, streamID);

                // The quality fields are copied one by one into the listener's PlayStreamQuality
                // type.
                PlayStreamQuality gdQuality = new PlayStreamQuality();
                gdQuality.vnetFps = qualityInfo.vnetFps;
                gdQuality.vdjFps = qualityInfo.vdjFps;
                gdQuality.vdecFps = qualityInfo.vdecFps;
                gdQuality.vrndFps = qualityInfo.vrndFps;
                gdQuality.vkbps = qualityInfo.vkbps;

                gdQuality.anetFps = qualityInfo.anetFps;
                gdQuality.adjFps = qualityInfo.adjFps;
                gdQuality.adecFps = qualityInfo.adecFps;
                gdQuality.arndFps = qualityInfo.arndFps;
                gdQuality.akbps = qualityInfo.akbps;

                gdQuality.audioBreakRate = qualityInfo.audioBreakRate;
                gdQuality.videoBreakRate = qualityInfo.videoBreakRate;

                gdQuality.rtt = qualityInfo.rtt;
                gdQuality.pktLostRate = qualityInfo.pktLostRate;
                gdQuality.quality = qualityInfo.quality;
                gdQuality.delay = qualityInfo.delay;
                gdQuality.isHardwareVdec = qualityInfo.isHardwareVdec;
                gdQuality.width = qualityInfo.width;
                gdQuality.height = qualityInfo.height;
                mMicCallback.onPlayQualityUpdate(ZegoLiveMicApi.this.getMicApiType(), micStreamInfo, gdQuality);
            }
        }

        @Override
        public void onRecvRemoteVideoFirstFrame(String streamID) {
            MicSdkLog.i(TAG, "onRecvRemoteVideoFirstFrame");
            if (mMicCallback != null) {
                ZegoStreamInfo zegoStreamInfo = getUserInfoForStreamID(streamID);
                // No render size is known at receive time, so -1, -1 is passed.
                mMicCallback.onFirstFrameRendered(ZegoLiveMicApi.this.getMicApiType(), new MicStreamInfo((zegoStreamInfo == null) ? null : zegoStreamInfo.userID, null, streamID), -1, -1);
            }
        }

        @Override
        public void onRenderRemoteVideoFirstFrame(String s) {

        }

        @Override
        public void onRecvRemoteAudioFirstFrame(String s) {

        }

        @Override
        public void onRemoteMicStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onVideoDecoderError(int i, int i1, String s) {

        }

        @Override
        public void onRemoteCameraStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onRemoteSpeakerStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onPlayVideoSuperResolutionUpdate(String streamID, int status, int arg) {

        }

        @Override
        public void onPlayStatsUpdate(ZegoPlayStats zegoPlayStats) {

        }
    };
    private IZegoLiveEventCallback zegoLiveEventCallback = new IZegoLiveEventCallback() {
        @Override
        public void onLiveEvent(int wEventType, HashMap<String, String> param) {
            if (mMicCallback != null) {
                // Adds a "UserID" entry to the SDK's own map when the stream is cached, before
                // forwarding it.
                if ((param != null) && (param.containsKey("StreamID"))) {
                    String streamID = param.get("StreamID");
                    if (!TextUtils.isEmpty(streamID)) {
                        ZegoStreamInfo zegoStreamInfo = getUserInfoForStreamID(streamID);
                        if (zegoStreamInfo != null) {
                            param.put("UserID", zegoStreamInfo.userID);
                        }
                    }
                }
                MicSdkLog.i(TAG, "onLiveEvent: " + wEventType);
                // map Zego event codes to MicStatus event codes; unknown codes pass through unchanged
                int eventType = wEventType;
                // For example, SDK event 1 is forwarded as 7 and 7 as 1, while 11 and 12 are not
                // listed and pass through as they are.
                switch (wEventType) {
                    case 1:
                        eventType = 7;
                        break;
                    case 2:
                        eventType = 8;
                        break;
                    case 3:
                        eventType = 10;
                        break;
                    case 4:
                        eventType = 11;
                        break;
                    case 5:
                        eventType = 9;
                        break;
                    case 6:
                        eventType = 12;
                        break;
                    case 7:
                        eventType = 1;
                        break;
                    case 8:
                        eventType = 2;
                        break;
                    case 9:
                        eventType = 4;
                        break;
                    case 10:
                        eventType = 5;
                        break;
                    case 13:
                        eventType = 3;
                        break;
                    case 14:
                        eventType = 6;
                        break;
                    default:
                        break;
                }
                mMicCallback.onLiveEvent(ZegoLiveMicApi.this.getMicApiType(), eventType, param);
            }
        }

        @Override
        public void onStreamEvent(int i, String s, HashMap<String, String> hashMap) {

        }
    };

    private IZegoDeviceEventCallback zegoDeviceEventCallback = new IZegoDeviceEventCallback() {
        @Override
        public void onDeviceError(String deviceName, int errorCode) {
            MicSdkLog.i(TAG, "onDeviceError: " + deviceName + " code:" + errorCode);
            if (mMicCallback != null) {
                // Any device error becomes onRecorderError; the device name and code are only
                // logged.
                mMicCallback.onRecorderError(ZegoLiveMicApi.this.getMicApiType());
            }
        }
    };

    private ZegoStreamInfo getUserInfoForStreamID(String streamID) {
        // Returns null for a null ID or for any stream not in the cache.
        if (streamID != null && mRoomUserInfo.containsKey(streamID)) {
            return mRoomUserInfo.get(streamID);
        }
        return null;
    }

    /**
     * The same eight bytes that transformToSeiData appends; onRecvMediaSideInfo compares the last
     * eight received bytes with them to pick the decoder.
     */
    byte[] KG_MD5 = {0x5a, (byte) 0xea, 0x15, 0x16, (byte) 0xc9, (byte) 0xf5, 0x48, (byte) 0xc1};

    private byte[] analysisKgSeiData(byte[] data, int dataLength) {
        try {
            // Skips the first four bytes, as the plain path does.
            byte[] validData = new byte[dataLength - 4];
            System.arraycopy(data, 4, validData, 0, validData.length);
            byte[] resultData = new byte[validData.length];
            int index = 0;
            for (int i = 0; i < validData.length; ) {
                if (i + 3 < validData.length) {
                    // Drops the 0x03 from any 00 00 03 x run where x is 0 to 3, so 00 00 03 01
                    // becomes 00 00 01; all other bytes are copied unchanged.
                    if (validData[i] == 0x00 && validData[i + 1] == 0x00 && validData[i + 2] == 0x03 && (validData[i + 3] == 0x01 || validData[i + 3] == 0x02 || validData[i + 3] == 0x03 || validData[i + 3] == 0x00)) {
                        resultData[index] = validData[i];
                        index++;
                        resultData[index] = validData[i + 1];
                        index++;
                        i = i + 3;
                        continue;
                    }
                }
                resultData[index] = validData[i];
                index++;
                i++;
            }
            // After unescaping, the last ten bytes are the 2-byte big-endian length and the
            // eight-byte marker, and the payload ends just before them. For example, 26 unescaped
            // bytes with length 16 give payload bytes 0 to 15. A bad length or negative index
            // throws, and the catch turns that into null.
            byte[] realData = new byte[((resultData[index - 10] << 8) & 0xff00) | (resultData[index - 9] & 0xff)];
            System.arraycopy(resultData, index - 10 - realData.length, realData, 0, realData.length);
            return realData;
        } catch (Exception e) {
        }
        return null;
    }

    private IZegoMediaSideCallback zegoMediaSideCallback = new IZegoMediaSideCallback() {
        @Override
        public void onRecvMediaSideInfo(String streamID, ByteBuffer buffer, int len) {
            if (mMicCallback != null) {
                // Messages of four bytes or fewer are ignored. Without the KG_MD5 trailer the
                // first four bytes are dropped and the rest delivered; with it the data goes
                // through analysisKgSeiData, and a null result delivers nothing.
                if (len > 4) {
                    byte[] data = new byte[len];
                    ((Buffer) buffer).rewind();

                    buffer.get(data);

                    boolean is_Format = false;
                    if (len > 8) {
                        byte[] md5Data = new byte[8];
                        System.arraycopy(data, len - 8, md5Data, 0, md5Data.length);
                        if (Arrays.equals(md5Data, KG_MD5)) {
                            is_Format = true;
                        }
                    }
                    byte[] mediaData = null;
                    if (!is_Format) {
                        mediaData = new byte[len - 4];
                        System.arraycopy(data, 4, mediaData, 0, mediaData.length);
                    } else {
                        byte[] realData = analysisKgSeiData(data, len);
                        if (realData != null) {
                            mediaData = realData;
                        }
                    }
                    if (mediaData != null) {
                        ZegoStreamInfo zegoStreamInfo = getUserInfoForStreamID(streamID);
                        // Senders found in the cache are reported with user ID and name, and
                        // unknown senders with the stream ID alone.
                        if (zegoStreamInfo != null) {
                            mMicCallback.onMediaInfo(ZegoLiveMicApi.this.getMicApiType(), new MicStreamInfo(zegoStreamInfo.userID, zegoStreamInfo.userName, zegoStreamInfo.streamID), mediaData, -1);
                        } else {
                            mMicCallback.onMediaInfo(ZegoLiveMicApi.this.getMicApiType(), new MicStreamInfo(null, null, streamID), mediaData, -1);
                        }
                    }
                }
            }
        }
    };

    private IZegoSoundLevelCallback zegoSoundLevelCallback = new IZegoSoundLevelCallback() {
        @Override
        public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {
            if (mMicCallback != null) {
                // One entry per reported stream, with the user ID from the cache or null.
                MicStreamInfo[] streamlist = new MicStreamInfo[zegoSoundLevelInfos.length];
                float[] soundLevels = new float[zegoSoundLevelInfos.length];
                for (int i = 0; i < zegoSoundLevelInfos.length; i++) {
                    String streamID = zegoSoundLevelInfos[i].streamID;

                    // userInfo
                    ZegoStreamInfo zegoStreamInfo = getUserInfoForStreamID(streamID);
                    String userID = (zegoStreamInfo == null) ? null : zegoStreamInfo.userID;

                    streamlist[i] = new MicStreamInfo(userID, null, streamID);
                    soundLevels[i] = zegoSoundLevelInfos[i].soundLevel;
                }

                mMicCallback.onPlaySoundLevelUpdate(ZegoLiveMicApi.this.getMicApiType(), streamlist, soundLevels);
            }
        }

        @Override
        public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo) {
            if (mMicCallback != null) {
                // The captured level is attributed to the local user and the stream the SDK names.
                mMicCallback.onLocalSoundLevelUpdate(ZegoLiveMicApi.this.getMicApiType(), new MicStreamInfo(mUserID, null, zegoSoundLevelInfo.streamID), zegoSoundLevelInfo.soundLevel);
            }
        }
    };


    private IZegoIMCallback zegoIMCallback = new IZegoIMCallback() {
        @Override
        public void onUserUpdate(ZegoUserState[] zegoUserStates, int updateType, String s) {

        }

        @Override
        public void onRecvRoomMessage(String s, ZegoRoomMessage[] zegoRoomMessages) {

        }

        @Override
        public void onRecvBigRoomMessage(String s, ZegoBigRoomMessage[] zegoBigRoomMessages) {

        }

        @Override
        public void onUpdateOnlineCount(String s, int i) {

        }
    };

    /**
     * The music-mixing, media-player, cross-room, custom-command and audio-only play entry points
     * below are empty in this implementation.
     */
    @Override
    public void startMixMusicData() {

    }

    @Override
    public void pauseMixMusic(boolean enable) {

    }

    @Override
    public void flushMusicExternalData() {

    }

    @Override
    public void stopMixMusicData() {

    }

    @Override
    public void startMediaPlayer(String url, long startTimeMs) {

    }

    @Override
    public void writeMusicExternalData(AudioData data) {

    }

    @Override
    public void connectOtherRoom(String roomId, String userId) {

    }

    @Override
    public void disConnectOtherRoom(String roomId) {

    }

    @Override
    public void sendCustomCommand(String command) {

    }

    @Override
    public void setExternalMusicVolume(int volume, int channel) {

    }

    @Override
    public void setMediaPublishVolume(int volume) {

    }

    @Override
    public void startPlayAudio(MicStreamInfo streamInfo) {

    }

    @Override
    public void stopPlayAudio(MicStreamInfo streamInfo) {

    }


    private IZegoCheckAudioVADCallback zegoCheckAudioVADCallback = new IZegoCheckAudioVADCallback() {
        @Override
        public void onCapturedAudioVADStateUpdate(int state) {        //人声检测回调。
            if (mMicCallback != null) {
                MicStreamInfo streamInfo = new MicStreamInfo(mUserID, "DorvaTia_Android_" + mUserID, mStreamName);
                // State 1 is reported as 1 and any other state as 0, labelled with the local user
                // and main stream name.
                mMicCallback.onCapturedAudioVADStateUpdate(ZegoLiveMicApi.this.getMicApiType(), streamInfo, state == 1 ? 1 : 0);
            }
        }

        @Override
        public void onAudioPrepVADStateUpdate(int state){

        }
    };
}
