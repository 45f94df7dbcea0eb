package com.zaltatro.dorvatia.allinone.common.network.im.callback;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.msgcenter.MsgCenter;

/**
 * Hears the connection state of the native message center and logs each connect attempt with
 * its server, result code and time.
 */
public class MsgCenterCallback implements MsgCenter.MsgCenterCallback {

    private static final String TAG = "MsgCenterCallback";

    private volatile boolean connected;

    @Override
    public void onConnect(boolean connected, String ip, int port, int code, long duration) {
        this.connected = connected;
        AppLog.debug(TAG, (connected ? "connected " : "connecting ") + ip + ":" + port
                + " code=" + code + " duration=" + duration);
    }

    /** The state of the last report. */
    public boolean isConnected() {
        return connected;
    }
}
