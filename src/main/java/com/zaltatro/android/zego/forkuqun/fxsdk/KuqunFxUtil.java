/*
 * Static helpers that convert between Kuqun and mic-SDK types. They build mix entries and log
 * strings for MicStreamInfo, turn a Zego stream result into a MicStreamInfo, move command data
 * between ByteBuffer and byte arrays, and copy SdkInitParam into a fresh object. A null input
 * gives null wherever a check exists; transToBytes and getMixInfo have no such check.
 */
package com.zaltatro.android.zego.forkuqun.fxsdk;

import com.zaltatro.android.zego.ZegoKuqunUtil;
import com.zaltatro.android.zego.kuqun.ZegoStreamResult;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class KuqunFxUtil {
    
    /**
     * Wraps the stream info and passes 0 for all four numeric constructor arguments.
     */
    public static MixUserInfo getMixInfo(MicStreamInfo micStreamInfo, boolean isSelf) {
        MixUserInfo info = new MixUserInfo(micStreamInfo,0,0,0,0);
        return info;
    }

    /**
     * Log form showing only user id and stream id; null gives null rather than throwing.
     */
    public static String getPrettyStr(MicStreamInfo info) {
        if(info == null) {
            return null;
        }
        return new StringBuilder()
                .append("MicStreamInfo{zegoUid:").append(info.userID).append(",streamID:").append(info.streamID).append("}")
                .toString();
    }

    /**
     * Each entry is followed by a newline, the last one included. A null element appears as the
     * text "null" because StringBuilder appends null strings that way. Two entries give
     * "MicStreamInfo{zegoUid:a,streamID:s1}\nMicStreamInfo{zegoUid:b,streamID:s2}\n".
     */
    public static String getPrettyStr(MicStreamInfo[] infos ) {
        if(infos == null ) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for(MicStreamInfo info : infos) {
            builder.append(getPrettyStr(info)).append("\n");
        }
        return builder.toString();
    }

    public static MicStreamInfo transToMicStreamInfo(ZegoStreamResult streamResult) {
        if(streamResult == null ) {
            return null;
        }
        // The user name is left empty; only the uid and the stream id carry over.
        return new MicStreamInfo(streamResult.getZegoUid(),"",streamResult.getStreamId());
    }

    /**
     * Rewinding copies the whole buffer from index 0 up to its limit, whatever its position was.
     * Afterwards the position sits at the limit, so reading the buffer again needs another rewind.
     * A null buffer throws.
     */
    public static byte[] transToBytes(ByteBuffer cmdData) {
        ((Buffer) cmdData).rewind();
        byte[] bytes = new byte[cmdData.remaining()];
        cmdData.get(bytes);
        return bytes;
    }

    public static ByteBuffer transToByteBuffer(byte[] cmdData) {
        return ZegoKuqunUtil.transToByteBuffer(cmdData);
    }

    /**
     * Builds a new object field by field, so later changes to the copy do not touch the caller's
     * object. Fields not listed here keep their SdkInitParam defaults. A null argument gives null.
     */
    public static SdkInitParam transSdkInitParam(SdkInitParam sdkInitParam) {
        SdkInitParam kuqunSdkInitParam = null;
        if (sdkInitParam != null) {
            kuqunSdkInitParam = new SdkInitParam();

            kuqunSdkInitParam.std_plat = sdkInitParam.std_plat;
            kuqunSdkInitParam.std_imei = sdkInitParam.std_imei;
            kuqunSdkInitParam.std_kid = sdkInitParam.std_kid;
            kuqunSdkInitParam.std_rid = sdkInitParam.std_rid;
            kuqunSdkInitParam.android_id = sdkInitParam.android_id;
            kuqunSdkInitParam.channel = sdkInitParam.channel;
            kuqunSdkInitParam.appid = sdkInitParam.appid;
            kuqunSdkInitParam.version = sdkInitParam.version;
            kuqunSdkInitParam.videoAppId = sdkInitParam.videoAppId;
            kuqunSdkInitParam.accessToken = sdkInitParam.accessToken;
            kuqunSdkInitParam.et = sdkInitParam.et;
            kuqunSdkInitParam.micType = sdkInitParam.micType;
            kuqunSdkInitParam.role = sdkInitParam.role;
            kuqunSdkInitParam.useOldVersion = sdkInitParam.useOldVersion;
            kuqunSdkInitParam.roomId = sdkInitParam.roomId;
            kuqunSdkInitParam.participantId = sdkInitParam.participantId;
            kuqunSdkInitParam.ua = sdkInitParam.ua;
            kuqunSdkInitParam.channelId = sdkInitParam.channelId;

            // Video size and rate settings, both for the stream itself and for the mixed output.
            kuqunSdkInitParam.layout = sdkInitParam.layout;
            kuqunSdkInitParam.codec = sdkInitParam.codec;
            kuqunSdkInitParam.width = sdkInitParam.width;
            kuqunSdkInitParam.height = sdkInitParam.height;
            kuqunSdkInitParam.multiple_16 = sdkInitParam.multiple_16;
            kuqunSdkInitParam.fps = sdkInitParam.fps;
            kuqunSdkInitParam.vBitrate = sdkInitParam.vBitrate;
            kuqunSdkInitParam.mixWidth = sdkInitParam.mixWidth;
            kuqunSdkInitParam.mixHeight = sdkInitParam.mixHeight;
            kuqunSdkInitParam.mixFps = sdkInitParam.mixFps;
            kuqunSdkInitParam.mixVBitrate = sdkInitParam.mixVBitrate;
            // Derived rather than copied: audioOnly true gives 1, false gives 2. Any micPushMode
            // already set on the source is ignored.
            kuqunSdkInitParam.micPushMode = sdkInitParam.audioOnly ? 1 : 2;
            kuqunSdkInitParam.useExternLibs = sdkInitParam.useExternLibs;
            kuqunSdkInitParam.externLibsPath = sdkInitParam.externLibsPath;
            kuqunSdkInitParam.useSdkChangeCheck = sdkInitParam.useSdkChangeCheck;
            kuqunSdkInitParam.enableMixStreamHeart = sdkInitParam.enableMixStreamHeart;
            kuqunSdkInitParam.useSEI = sdkInitParam.useSEI;
            kuqunSdkInitParam.speakerMode = sdkInitParam.speakerMode;
            kuqunSdkInitParam.enbleLowLatancy = sdkInitParam.enbleLowLatancy;
            kuqunSdkInitParam.isChoru = sdkInitParam.isChoru;

            // Logs the two values of the copy that set call volume and chorus mode.
            if(KgLog.isLogEnabled()){
                KgLog.logDebugWithTag("zegosound","transSdkInitParam --- 通话音量:"+kuqunSdkInitParam.speakerMode+" 合唱："+kuqunSdkInitParam.isChoru);

            }
        }
        return kuqunSdkInitParam;
    }
}
