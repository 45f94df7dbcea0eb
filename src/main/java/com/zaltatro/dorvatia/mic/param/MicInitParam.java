package com.zaltatro.dorvatia.mic.param;

/**
 * What one mic SDK client is started with: the server config (app id, sign key, room, stream and
 * its bitrates) merged with the app's own settings. A sub client of another room starts from a
 * clone of the host's, with that room's id and anchor user.
 */
public class MicInitParam implements Cloneable {
    public String signKey;
    public String appId;
    public String userID;
    public long roomId;
    public String roomIdStr;
    public int roomType;
    public String streamName;
    public String pkId;
    public int role;
    public int appActiveState;
    /** The anchor's user id in another room, set on a sub client's param. */
    public String anchorMicUserId;

    public int audioBitrate;
    public int audioEncoderMode;
    public int videoBitrate;
    public int width;
    public int height;
    public int fps;
    public boolean multiple_16;
    public int mixMode;
    public int micPushMode;

    public boolean enableAudioPrep;
    public boolean enableVideoPrep;
    public boolean enableAudioExtra;
    public boolean useExternalMusic;
    public boolean enableHumanVoiceDetection;
    public boolean useExternLibs;
    public String externLibsPath;
    public boolean speakerMode;
    public boolean useSEI;
    public boolean sendExternData;
    public boolean useHarewareEncode;
    public boolean useHardwareDecode;
    public boolean enbleLowLatancy;
    public boolean isChoru;
    /** Null leaves the SDK's default receive mode. */
    public Boolean mAutoPlayVideo;
    public Boolean mAutoPlayAudio;
    public boolean isOpenNetworkJitter;
    public boolean enableSmallStream;
    /** True when the client also plays the rooms of a cross-room PK. */
    public boolean isMultiClient;

    public boolean isMultiClient() {
        return isMultiClient;
    }

    @Override
    public MicInitParam clone() {
        try {
            return (MicInitParam) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "MicInitParam{appId=" + appId + ", userID=" + userID + ", roomId=" + roomId + ", roomIdStr=" + roomIdStr
                + ", roomType=" + roomType + ", streamName=" + streamName + ", anchorMicUserId=" + anchorMicUserId
                + ", mixMode=" + mixMode + ", isMultiClient=" + isMultiClient + "}";
    }
}
