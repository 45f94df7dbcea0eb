/*
 * Holds the timing and error details of one gift render under its request number, for
 * FxGiftRenderManager to store and later turn into an APM report. The constructor stamps the start
 * on the elapsed-realtime clock. The first getElapsedTime call fixes the end, so the duration is
 * taken once. Each error field starts at the value the reporter treats as unset: 0 for errorCode
 * and subErrorCode2, -1 for subErrorCode and empty for subErrorCode3.
 */
package com.zaltatro.dorvatia.allinone.watch.giftRender;

import android.os.SystemClock;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FxGiftRenderBean {

    @Retention(RetentionPolicy.SOURCE)
    public @interface RenderType {
        int GIFT_SENDER_RENDER = 0;
        int GIFT_RECEIVER_RENDER = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {

        // 渲染正常
        int RENDER_OK = 0;
        // 渲染无图片
        int RENDER_NO_RES = 9000;
        // 图片加载失败
        int RENDER_PIC_LOAD_FAILED = 9001;
        // 权重图初始化失败
        int RENDER_WEIGHT_INT_FAILED = 9002;
        // 资源不存在
        int ERROR_RES_NOT_EXIT = 101;
        // shader创建失败
        int ERROR_SHADER_FAIL = 102;
        // gl出错
        int ERROR_GL_ERROR = 103;
        // MediaCodec运行错误
        int ERROR_VIDEO_CODEC_ERROR = 104;
        // 解码错误
        int ERROR_VIDEO_DECODE_ERROR = 105;
        // 渲染错误
        int ERROR_VIDEO_RENDER = 106;
        // 防重复操作
        int ERROR_WRONG_ACTION = 107;
        // MP4其他错误
        int ERROR_MP4_OTHER = 108;
        // 系统不支持
        int ERROR_SYSTEM_NOT_SUPPORT = 109;
        // 软解播放创建解码器异常
        int ERROR_SOFT_DECOER_CREATE_FAIL = 110;

        // svga解析失败
        int ERROR_SVGA_PARSE_ERROR = 200;

        // gdx错误
        int ERROR_GDX_DATA_INVALID = 300;
        int ERROR_GDX_NO_RES = 301;

        // faelv错误
        int ERROR_FAELV_OTHER = 400;
        int ERROR_FAELV_INIT_WHEN_CREATE = 401;
        int ERROR_FAELV_INIT_ILLEGAL_ARGUMENT_WITHOUT_CONFIG = 402;
        int ERROR_FAELV_BACKEND_MP4_PLAY_ERROR = 403;

    }

    /**
     * elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
     * durations stay valid.
     */
    private final long initTime;
    private final int renderType;
    private int giftId;
    private String fxReqNo = "";
    private int errorCode = 0;
    //二级错误码 -1:未设置
    private int subErrorCode = -1;
    //二级错误码2，累加后上报
    private int subErrorCode2 = 0;
    //二级错误码3，拼接后上报
    private String subErrorCode3 = "";
    private long endTime;
    private String roomId;
    /**
     * Sent as m_type 1 or 0, and set through setSubErrorCodeWithFlag.
     */
    public boolean mTypeFlag;

    /**
     * type should be a RenderType value. Any other value keeps the bean out of both manager maps
     * and out of reports.
     */
    public FxGiftRenderBean(int type, int giftId, String fxReqNo, String roomId) {
        this.renderType = type;
        this.giftId = giftId;
        this.fxReqNo = fxReqNo;
        this.initTime = SystemClock.elapsedRealtime();
        this.roomId = roomId;
    }


    /**
     * Defaults to a sender render.
     */
    public FxGiftRenderBean(int giftId, String fxReqNo, String roomId) {
        this(RenderType.GIFT_SENDER_RENDER, giftId, fxReqNo, roomId);
    }

    public int getRenderType() {
        return renderType;
    }

    @Override
    public String toString() {
        return "FxGiftRenderBean{" +
                "mId=" + giftId +
                ", mFxReqNo='" + fxReqNo + '\'' +
                ", mInitTime=" + initTime +
                ", mErrorCode=" + errorCode +
                ", mRoomId='" + roomId + '\'' +
                '}';
    }

    /**
     * The first call with endTime unset records now as the end, and later calls return the same
     * duration. For example, a bean created at 5000 ms and first read at 5800 ms gives 800 on
     * every call.
     */
    public long getElapsedTime() {
        if (endTime <= 0) {
            this.endTime = SystemClock.elapsedRealtime();
        }
        return endTime - initTime;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getFxReqNo() {
        return fxReqNo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public void setSubErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;
    }

    public int getSubErrorCode2() {
        return subErrorCode2;
    }

    /**
     * Works as a running total, because the manager passes in the old value plus the new one.
     */
    public void setSubErrorCode2(int subErrorCode2) {
        this.subErrorCode2 = subErrorCode2;
    }

    public String getSubErrorCode3() {
        return subErrorCode3;
    }

    /**
     * The manager passes the old text with the new text appended, so this builds up rather than
     * replaces.
     */
    public void setSubErrorCode3(String subErrorCode3) {
        this.subErrorCode3 = subErrorCode3;
    }
}
