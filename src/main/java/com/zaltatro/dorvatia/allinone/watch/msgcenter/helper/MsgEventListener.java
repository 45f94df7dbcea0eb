package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

/**
 * 消息事件监听器
 */
public interface MsgEventListener {

    void onStart2();

    void onStop3();

    void onCancelled();

    /**
     * The event flow ended; a listener that has nothing to tidy up keeps this.
     */
    default void onFinish() {
    }

    /**
     * statusCode is an Integer, so it may be null.
     */
    void onResult(long messageId, boolean success, Integer statusCode, String errorMessage);
}
