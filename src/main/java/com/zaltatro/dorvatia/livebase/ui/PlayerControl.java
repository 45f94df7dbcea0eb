package com.zaltatro.dorvatia.livebase.ui;

import android.view.View;

/**
 * 播放器控制接口
 */
public interface PlayerControl {

    /**
     * 绑定视图
     *
     * @param view 视图
     */
    void bindView(View view);

    /**
     * 设回调
     *
     * @param callback 回调接口
     */
    void setListener(PlayerCallback callback);

    /**
     * 提示信息
     *
     * @param msg  提示信息
     * @param code Code
     */
    void showTip(String msg, int code, String title);

    /**
     * 展示控制面板
     */
    void showPanel();

    /**
     * 设置静默
     */
    void setMuted(boolean muted);

    /**
     * 释放资源
     */
    void release();

    /**
     * The page is gone: the list and the callback are dropped.
     */
    void destroy();

    /**
     * 重置状态
     */
    void reset();


    /**
     * Receiver passed to setListener. It carries the play result with its message and code, and
     * progress updates as a plain int.
     */
    interface PlayerCallback {

        /**
         * 播放结果
         *
         * @param result 结果
         * @param msg    提示消息
         * @param code   Code
         */
        void onResult(String result, String msg, int code);


        /**
         * 播放进度
         *
         * @param progress 进度
         */
        void onProgress(int progress);
    }
}
