/*
 * Connects a native vertical-screen pusher to Java. The constructor binds an event handler to a
 * looper and then calls vs_setup. Native code reports commands, info and errors through
 * postEventFromNative or postDataFromNative, and each report is queued as a Message that
 * VerticalScreenEventHandler turns into a VerticalStateCallback call on that looper's thread. The
 * listener set with setListener is the shared state those calls read, so callbacks run on the
 * constructing thread when it has a looper and otherwise on the main thread. The other native
 * methods start and stop pushing, switch capture and encoding, and send video frames or JSON to
 * the other end.
 */
package com.zaltatro.common.player.fxplayer.pusher.verticalscreen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class VerticalScreen {
    private static final String TAG = "VerticalScreen";

    /**
     * Java code in this class never reads or writes it; it stays 0 until native code sets it.
     */
    private long mNativeContext; // accessed by native methods
    /**
     * Null only when no looper was found at construction, and then every event from native code is
     * dropped.
     */
    private VerticalScreenEventHandler mEventHandler;
    /**
     * Receives all dispatched events and may be null or replaced at any time, so each handler
     * branch checks it for null before calling it.
     */
    private VerticalScreenParam.VerticalStateCallback mListerner;

    // Message Id definition
    public static final int MSG_VS_CMD                  = 0;
    /**
     * These are Message.what values. A command puts a CMDID_VS_* code in arg1, info puts an
     * INFOID_VS_* code in arg1 with a byte[] in obj, and an error passes arg1 and arg2 to onError.
     */
    public static final int MSG_VS_INFO                 = 1;
    public static final int MSG_VS_ERROR                = 2;

    // Command Id definition
    public static final int CMDID_VS_START_PUSHER       = 0;
    public static final int CMDID_VS_STOP_PUSHER        = 1;
    public static final int CMDID_VS_SET_WIFI_PARAM     = 2;
    public static final int CMDID_VS_SET_USB_PARAM      = 3;
    public static final int CMDID_VS_QUERY_PHONE_INFO   = 4;
    public static final int CMDID_VS_GET_CAM_PARAM      = 5;
    /**
     * Compared against arg1 of a MSG_VS_CMD message; for this command, arg2 equal to 1 means lock
     * and any other value means unlock.
     */
    public static final int CMDID_VS_CAM_LOCK_EXPOSURE  = 7;

    // Information Id definition
    public static final int INFOID_VS_PLAYER_STATE      = 0;
    public static final int INFOID_VS_CAM_PARAM_INFO    = 1;
    /**
     * Each info id carries its text in msg.obj as a byte[], which the handler decodes to a String.
     */
    public static final int INFOID_VS_STREAM_INFO       = 2;

    public VerticalScreen() {
        Looper looper;
        // Prefers the calling thread's looper so that callbacks come back on that thread, and
        // falls back to the main looper.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new VerticalScreenEventHandler(looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new VerticalScreenEventHandler(looper);
        } else {
            mEventHandler = null;
        }

        // Runs after the handler is assigned, so events that native code posts during setup
        // already have a handler to go to.
        vs_setup();
    }

    public void setListener(VerticalScreenParam.VerticalStateCallback listener) {
        mListerner = listener;
    }

    /**
     * 接收到底层推送数据
     * @param msgId      参见 VerticalScreenParam 中的定义
     * @param param1     参见 VerticalScreenParam 中的定义
     * @param param2     参见 VerticalScreenParam 中的定义
     */
    private void postEventFromNative(int msgId, int param1, int param2) {
        // Messages posted here carry no obj, so a MSG_VS_INFO sent this way is ignored by
        // handleMessage, which needs a byte[] payload.
        if (mEventHandler != null) {
            Message m = mEventHandler.obtainMessage(msgId, param1, param2);
            mEventHandler.sendMessage(m);
        }
    }

    /**
     * 接收到底层推送数据
     * @param msgId      参见 VerticalScreenParam 中的定义
     * @param param1     参见 VerticalScreenParam 中的定义
     * @param param2     参见 VerticalScreenParam 中的定义
     * @param data       Object information
     */
    private static void postDataFromNative(Object object, int msgId, int param1, int param2, byte[] data) {
        // Static, so native code passes the target instance explicitly; a null object returns
        // without posting anything.
        VerticalScreen vs = (VerticalScreen) object;
        if (vs == null) {
            return;
        }

        if (vs.mEventHandler != null) {
            // The byte[] travels in Message.obj and is turned into a String only on the handler
            // thread.
            Message m = vs.mEventHandler.obtainMessage(msgId, param1, param2, data);
            vs.mEventHandler.sendMessage(m);
        }
    }

    // 硬件编码信息，当前未实现，固定返回 0
    public long getHardwareFormatInfo(byte[] info, byte[] outData) {
        return 0L;
    }

    // native method, Setup VerticalScreen
    public native void vs_setup();

    // native method, Release VerticalScreen
    public native void vs_release();

    /**
     * 启动视频竖屏推流
     * @param pusherId 推流通道号
     */
    public native int vs_start(int pusherId, String packageName, int width, int height);

    /**
     * 停止推流
     * @param pusherId 推流通道号
     */
    public native void vs_stop(int pusherId);

    /**
     * 采集编码开关
     * @param isCapOn // 设置是否为采集 true：采集 false：不采集
     * @param isEncodeOn // 设置是否为编码 true：编码 false：不编码
     */
    public native void vs_capenc(boolean isCapOn, boolean isEncodeOn);

    /**
     * 传输视频编码数据
     * @param videoData // 视频编码数据
     * @param sendSize // 数据长度
     * @param isKeyFrame // 是否为关键帧
     * @param timeStamp // 数据的时间戳
     */
    public native int vs_sendVideoData(byte videoData[], int sendSize, boolean isKeyFrame, long timeStamp);

    /**
     * 发送Json 数据到外部端上
     * @param data // Json 数据
     * @param dataLen // 数据长度
     */
    public native int vs_sendJsonData(byte data[], int dataLen);

    /**
     * 获取视频发送队列是否堵塞
     * @return true: 当前视频发送队列已满
     */
    public native boolean vs_isVideoBufferQueueFull();

    /**
     * @return 当前秒的毫秒值
     */
    public native long vs_getCTime();

    // VS Event Handler, for msg process
    private class VerticalScreenEventHandler extends Handler {

        static final String TAG = "VerticalScreen";

        public VerticalScreenEventHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper thread chosen in the constructor.
            switch (msg.what) {
                case MSG_VS_CMD: {
                    int cmdId = msg.arg1;
                    // Unknown command ids, and every command that arrives while no listener is
                    // set, are consumed without effect.
                    if (mListerner != null) {
                        if (cmdId == CMDID_VS_START_PUSHER) {
                            mListerner.onStartSend();
                        } else if (cmdId == CMDID_VS_STOP_PUSHER) {
                            mListerner.onStopSend();
                        } else if (cmdId == CMDID_VS_SET_WIFI_PARAM) {
                            mListerner.onWifiLinkSuccess();
                        } else if (cmdId == CMDID_VS_SET_USB_PARAM) {
                            mListerner.onUsbLinkSuccess();
                        } else if (cmdId == CMDID_VS_QUERY_PHONE_INFO) {
                            mListerner.onPhoneInfo();
                        } else if (cmdId == CMDID_VS_GET_CAM_PARAM) {
                            mListerner.onGetCamParam();
                        } else if (cmdId == CMDID_VS_CAM_LOCK_EXPOSURE) {
                            boolean lockExposure = true;
                            // Only arg2 == 1 keeps the lock; for example, arg2 of 0 or 2 both pass
                            // false.
                            if(msg.arg2 != 1) {
                                lockExposure = false;
                            }
                            mListerner.lockExposure(lockExposure);
                        }
                    }
                    break;
                }

                case MSG_VS_INFO: {
                    if (msg.arg1 == INFOID_VS_PLAYER_STATE) {
                        if (msg.obj instanceof byte[]) {
                            // new String(byte[]) decodes the whole array with the platform default
                            // charset.
                            String state = new String((byte[]) msg.obj);
                            if (mListerner != null) {
                                mListerner.onUpdateStreamInfo(state);
                            }
                        }
                    } else if (msg.arg1 == INFOID_VS_CAM_PARAM_INFO) {
                        if (msg.obj instanceof byte[]) {
                            String camInfo = new String((byte[]) msg.obj);
                            if (mListerner != null) {
                                mListerner.onSetCamParam(camInfo);
                            }
                        }
                    } else if (msg.arg1 == INFOID_VS_STREAM_INFO) {
                        if (msg.obj instanceof byte[]) {
                            String streamInfo = new String((byte[]) msg.obj);
                            if (mListerner != null) {
                                mListerner.onStreamInfo(streamInfo);
                            }
                        }
                    }
                    break;
                }

                case MSG_VS_ERROR: {
                    if (mListerner != null) {
                        // arg1 and arg2 are forwarded exactly as native code gave them.
                        mListerner.onError(msg.arg1, msg.arg2);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
