/*
 * Loads the native message-center libraries once per process and keeps one native-backed MsgCenter
 * per integer type, created on demand and released on removal. A caller obtains an instance, calls
 * start with a config, and opens or closes further senders per type. Start also opens an internal
 * sender whose status messages become MsgCenterCallback.onConnect calls. Start, stop and
 * createSender act only while mNativeContext is non-zero.
 */
package com.zaltatro.dorvatia.msgcenter;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MsgCenter {

    private static final String TAG = "FxPlayer/MsgCenter";
    private static Map<Integer, MsgCenter> sMsgCenters = new HashMap<Integer, MsgCenter>();
    /**
     * Shared by every instance and read on each status message, so a callback set after start
     * still receives later updates.
     */
    private static MsgCenterCallback sCallback = null;
    public static final int MsgCenter_PushMode = 100000;
    public static final int MsgCenter_PushMode_backup = 1000001;

    public interface MsgCenterCallback {
        public void onConnect(boolean connected, String ip, int port, int code, long duration);
    }

    public static final int MsgCenterStatus_connecting = 0;
    public static final int MsgCenterStatus_connected = 1;

    public static void setMsgCenterCallback(MsgCenterCallback call) {
        sCallback = call;
    }

    // load lib
    private static final Object loadMutex = new Object();
    /**
     * Volatile so that the unlocked fast-path check in loadLibs sees a true written under
     * loadMutex by another thread.
     */
    volatile static boolean loadSuccess = false;

    public static boolean loadLibs() {
        if (loadSuccess) {
            return true;
        }
        // The second test inside the lock keeps two threads from both loading the libraries.
        synchronized (loadMutex) {
            try {
                if (!loadSuccess) {
                    // msgcenter_jni loads before msgcenter, and native_init runs after both;
                    // loadSuccess is set last, so a failure at any step leaves it false.
                    System.loadLibrary("msgcenter_jni");
                    System.loadLibrary("msgcenter");
                    native_init();
                    loadSuccess = true;
                }
            } catch (Throwable e) {
                Log.e(TAG, "load lib error !");
                e.printStackTrace();
            }
        }
        return loadSuccess;
    }

    private static void LogCallback(int level, byte[] tag, byte[] log) {
        Log.i(new String(tag), new String(log));
    }

    static {
        // Runs at class initialization, so the first use of MsgCenter attempts the load, and a
        // load failure does not stop the class from initializing.
        loadLibs();
    }

    private static final int DEFAULT_SENDER_CMD = 9999;
    private MsgSender mInnerSender = null;
    private native void native_construct();
    private native void native_release();


    public static final int MSGTYPE_STATUS = 0;
    public static final int MSGTYPE_DATA = 1;
    public static final int MSGTYPE_ERROR = 2;
    public static final int MSGTYPE_RELEASE = 3;

    /**
     * The first call for a type constructs the instance, later calls return the same object, and
     * all of this happens under the class lock.
     */
    public static MsgCenter getInstance(int type) {
        synchronized (MsgCenter.class) {
            if (!sMsgCenters.containsKey(type)) {
                sMsgCenters.put(type, new MsgCenter());
            }
            return sMsgCenters.get(type);
        }
    }

    /**
     * The instance leaves the map under the lock but is released outside it; a later getInstance
     * for that type builds a fresh one.
     */
    public static void removeInstance(int type) {
        MsgCenter center = null;
        synchronized (MsgCenter.class) {
            center = sMsgCenters.get(type);
            if (center != null) {
                sMsgCenters.remove(type);
            }
        }
        if (center != null) {
            center.release();
        }
    }

    public MsgCenter() {
        native_construct();
    }

    private native static boolean native_init();

    private long mNativeContext = 0; // accessed by native methods
    private Map<Integer, MsgSender> mSenders = new HashMap<Integer, MsgSender>();
    private final Object mSendMutex = new Object();

    /**
     * Holds both locks, so it waits for any running start, stop, createSender or closeSender;
     * zeroing mNativeContext turns later start, stop and createSender calls into no-ops.
     */
    private void release() {
        synchronized (this) {
            synchronized (mSendMutex) {
                if (mNativeContext != 0) {
                    native_release();
                }
                mNativeContext = 0;
            }
        }
    }

    public void start(MsgCenterConfig config) {
        synchronized (this) {
            if (mNativeContext != 0) {
                native_start(config);
                mInnerSender = new MsgSender(mNativeContext, DEFAULT_SENDER_CMD, new MsgSender.MsgCallback() {
                    @Override
                    public void onMessageCallback(int type, int status, byte[] msg, MsgExternData data) {
                        // Only status messages with extern data are handled: status 0 maps to
                        // onConnect(false, ...), status 1 maps to onConnect(true, ...), and
                        // anything else is ignored.
                        if (type == MSGTYPE_STATUS && data != null) {
                            if (status == MsgCenterStatus_connecting) {
                                if (sCallback != null) {
                                    sCallback.onConnect(false, data.mIp, data.mPort, data.mCode, data.mDuration);
                                }
                            } else if (status == MsgCenterStatus_connected) {
                                if (sCallback != null) {
                                    sCallback.onConnect(true, data.mIp, data.mPort, data.mCode, data.mDuration);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    private native void native_start(MsgCenterConfig config);


    public void stop() {
        synchronized (this) {
            if (mNativeContext != 0) {
                native_stop();
            }
        }
    }

    private native void native_stop();

    /**
     * Returns null, not the existing sender, when the type is already open or the native context
     * is gone.
     */
    public MsgSender createSender(int type, MsgSender.MsgCallback callback) {
        synchronized (mSendMutex) {
            MsgSender sender = null;
            if (!mSenders.containsKey(type) && mNativeContext != 0) {
                sender = new MsgSender(mNativeContext, type, callback);
                mSenders.put(type, sender);
            }
            return sender;
        }
    }

    /**
     * No-op for an unknown type; otherwise it closes and releases the sender, then frees the type
     * for createSender.
     */
    public void closeSender(int type) {
        synchronized (mSendMutex) {
            if (mSenders.containsKey(type)) {
                MsgSender sender = mSenders.get(type);
                sender.close(mNativeContext);
                sender.release();
                mSenders.remove(type);
            }
        }
    }

}
