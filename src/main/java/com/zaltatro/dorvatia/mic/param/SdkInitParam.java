package com.zaltatro.dorvatia.mic.param;

/**
 * What a mic SDK needs to start: who and where (platform, device, user, room, channel, role),
 * the app's credentials for the mic service, the picture and mixed-picture settings, and feature
 * switches. Picture values of -1 mean "use what the server config says".
 */
public class SdkInitParam {
    // identity of the device, user, app and room
    public int std_plat;
    public String std_imei;
    public long std_kid;
    public long std_rid;
    public String android_id;
    public int channel;
    public int version;
    public int appid;
    public String ua;
    public long fxUserId;
    public long ownerId;
    public long roomId;
    public long participantId;
    public long channelId;
    public int role;
    /** Whether this side is the master of the mic session; read by the mic reporters, false until set. */
    public boolean isMaster;
    public String pkId;
    public boolean crossPK;
    public String token;
    public int appActiveState;

    // mic service credentials
    public int videoAppId;
    public String accessToken;
    public long et;

    // sdk and stream
    public int micType;
    public int micPushMode;
    public boolean audioOnly;
    public boolean muteSelf;
    public boolean zegoSwitch;
    public boolean useOldVersion;
    public boolean useExternLibs;
    public String externLibsPath;
    public boolean useSdkChangeCheck = true;
    public boolean useSEI;
    public boolean speakerMode;
    public boolean enbleLowLatancy;
    public boolean isChoru;
    public boolean mAutoPlayAudio;
    public boolean mAutoPlayVideo;
    public boolean enableSmallStream;
    public boolean isOpenNetworkJitter;
    public boolean enableHumanVoiceDetection;
    public boolean useExternalMusic;

    // captured picture
    public int layout;
    public int codec;
    public int width = -1;
    public int height = -1;
    public int fps = -1;
    public int vBitrate = -1;
    public boolean multiple_16;

    // mixed picture
    public int mixWidth = -1;
    public int mixHeight = -1;
    public int mixFps = -1;
    public int mixVBitrate = -1;
    public int mixRetryCount;
    public long requestServerMixRetryInterval;
    public boolean enableMixStreamHeart = true;

    /**
     * @return true when every mixed-picture value is set to a usable size, rate and bitrate
     */
    public boolean checkMixPara() {
        return mixWidth > 0 && mixHeight > 0 && mixFps > 0 && mixVBitrate > 0;
    }
}
