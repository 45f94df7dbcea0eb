/*
 * Carries the connection details (ip, port, code, duration) that status messages pass to
 * MsgCenterCallback.onConnect.
 */
package com.zaltatro.dorvatia.msgcenter;

public class MsgExternData {
    public String mIp = "";
    public int mPort = 0;
    public int mCode = 0;
    public long mDuration = 0;

    public MsgExternData(String ip, int port, int code,  long duration) {
        mIp = ip;
        mPort = port;
        mCode = code;
        mDuration = duration;
    }
}
