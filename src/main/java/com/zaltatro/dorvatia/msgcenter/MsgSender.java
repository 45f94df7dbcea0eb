package com.zaltatro.dorvatia.msgcenter;

import android.util.Log;

/**
 * One channel of a native message center, bound to a command type: it sends messages (with or
 * without a head) and receives the status, data, error and release messages of that type through
 * its MsgCallback. Created and closed by MsgCenter.
 */
public class MsgSender {

    private static final String TAG = "FxPlayer/MsgSender";

    public interface MsgCallback {
        void onMessageCallback(int type, int status, byte[] msg, MsgExternData data);
    }

    private final int mType;
    private MsgCallback mCallback;
    private long mNativeSender = 0; // accessed by native methods

    public MsgSender(long nativeContext, int type, MsgCallback callback) {
        mType = type;
        mCallback = callback;
        synchronized (this) {
            if (nativeContext != 0) {
                native_setup(nativeContext, type);
            }
        }
    }

    public int getType() {
        return mType;
    }

    /** False when the sender is closed or the native side refused the message. */
    public boolean send(byte[] msg) {
        synchronized (this) {
            return mNativeSender != 0 && msg != null && native_send(msg);
        }
    }

    public boolean sendWithHead(byte[] msg, byte[] head) {
        synchronized (this) {
            return mNativeSender != 0 && msg != null && native_sendWithHead(msg, head);
        }
    }

    /** Detaches this type from the message center that owns nativeContext. */
    public void close(long nativeContext) {
        synchronized (this) {
            if (mNativeSender != 0 && nativeContext != 0) {
                native_close(nativeContext);
            }
        }
    }

    /** After release no message reaches the callback any more. */
    public void release() {
        synchronized (this) {
            if (mNativeSender != 0) {
                native_release();
            }
            mNativeSender = 0;
            mCallback = null;
        }
    }

    /** Called from the native side for every message of this sender's type. */
    private void onNativeMessage(int type, int status, byte[] msg, MsgExternData data) {
        MsgCallback callback = mCallback;
        if (callback == null) {
            Log.w(TAG, "message after release, type " + mType);
            return;
        }
        callback.onMessageCallback(type, status, msg, data);
    }

    private native void native_setup(long nativeContext, int type);

    private native boolean native_send(byte[] msg);

    private native boolean native_sendWithHead(byte[] msg, byte[] head);

    private native void native_close(long nativeContext);

    private native void native_release();
}
