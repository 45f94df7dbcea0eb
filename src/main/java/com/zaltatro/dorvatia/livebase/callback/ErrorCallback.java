package com.zaltatro.dorvatia.livebase.callback;

/**
 * 错误回调接口
 */
public interface ErrorCallback {

    /**
     * 消息
     *
     * @param msg 消息
     */
    void onMessage(String msg);

    /**
     * 未捕获的错误
     *
     * @param e 异常
     */
    void onUncaught(Throwable e, Thread thread);

    /**
     * The signed-in user the reports are filed under.
     *
     * @param userId 用户id
     */
    void setUserId(String userId);
}
