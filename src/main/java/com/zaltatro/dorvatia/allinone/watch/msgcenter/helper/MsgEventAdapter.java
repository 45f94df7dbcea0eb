/*
 * Gives every MsgEventListener callback an empty body, so a subclass overrides only the events it
 * cares about; being abstract, it must be subclassed.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

/**
 * 消息事件监听适配器
 * 提供 MsgEventListener 接口的默认空实现
 */
public abstract class MsgEventAdapter implements MsgEventListener {

    @Override
    public void onStart2() {
    }

    @Override
    public void onStop3() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onResult(long messageId, boolean success, Integer statusCode, String errorMessage) {
    }
}
