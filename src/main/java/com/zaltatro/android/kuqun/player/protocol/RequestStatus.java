package com.zaltatro.android.kuqun.player.protocol;

public class RequestStatus {
    public int status;//1-成功
    public int errorCode;
    public String errorMsg;

    public String next;
    public String tag;
    public String msgId;
    public long addTime;

    @Override
    public String toString() {
        return "KuqunRequestStatus{" +
                "status=" + status +
                ", errorcode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
