/*
 * Defines only the screen-recording state callback: recording started, an error code, and a finish
 * code.
 */
package com.zaltatro.common.player.fxplayer.ScreenRecorder;

/**
 * 录屏参数与录屏状态回调
 */
public class ScreenRecordParam {

    /**
     * 录屏状态：开始、出错、结束（如到达最大时长）
     */
    public interface ScreenRecordStateCallback {
        void onStarted();

        void onError(int code);

        void onFinish(int code);
    }
}
