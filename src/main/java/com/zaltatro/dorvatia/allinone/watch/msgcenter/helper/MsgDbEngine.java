/*
 * Lifecycle contract for a message database engine; stop hands raw bytes to a DataCallback.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

/**
 * 消息中心数据库引擎接口
 */
public interface MsgDbEngine {

    boolean start();

    int getCurDB();

    void destroy();

    void stop(DataCallback callback);

    interface DataCallback {
        void onData(byte[] data);
    }
}
