/*
 * Plain settings object carrying video, audio, output-format and push options; the constructor
 * sets only width, height and format, and every other field keeps its initial value until a caller
 * assigns it.
 */
package com.zaltatro.common.player.fxplayer;

import android.graphics.Point;

public class RecordParamer {
    public static final String FORMAT_TYPE_MP4 = "mp4";
    public static final String FORMAT_TYPE_FLV = "flv";
    public static final String FORMAT_TYPE_M4A = "ipod";

    public static final String FORMAT_TYPE_WAV = "wav";

    //视频分辨率
    public int width = 360, height = 640;
    public String path;
    public boolean useHardwareEncoder = false;
    public String mCodecName = "video/avc";
    /**
     * With these defaults the keyframe interval is 60 frames, which is three seconds at 20 fps.
     */
    public int v_fps = 20, gopSize = 60;
    public int v_bit_rate = 0;
    public int profile_level = 0;
    public boolean isH265 = false;
    public boolean useSEI = false;
    public boolean isWifi = false;
    public boolean isHuawei = false;
    public boolean useRoi = false;
    public int roiQP = 100;
    public boolean r_record_audio = true;
    public boolean r_receive_audio = false;
    public boolean system_effect_enable = true;
    public int sample_rate = 44100;
    public int channels = 2;
    public int mAudioEncoderType = 0;
    public String format = null;
    public String sessionId = null;
    public boolean enableRecordAudioCallback=false;//开关 是否调用音频录制节点采集回调
    public boolean enableMixAudioCallback=false;//开关 是否调用音频自定义混音回调

    public long roomId;
    public int cdnType;
    public int liveType;
    public String[] metaDataKey;
    public String[] metaDataValue;

    public boolean useOpenslRecorder = true;
    /**
     * Compared against the PushType_* constants below; the default is PushType_RTMP, value 1.
     */
    public int pushType = PushType_RTMP;

    public static final int PushType_FFMPEG = 0;
    public static final int PushType_RTMP = 1;
    public static final int PushType_RTMP_SRT = 2;


    public int algorithmMode = 2;

    public int recordEndTime = 0;
    public int audioSendStallThreshold = 0;//音频发包卡顿阈值
    public int videoSendStallThreshold = 0;//视频发包卡顿阈值
    public int serverConnectTimeOut = 0;//服务器连接超时

    /**
     * path, sessionId and the metadata arrays stay null until assigned.
     */
    public RecordParamer(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public Point mViewLeftCoordinate;
}
