package com.zaltatro.android.kuqun.emotion;

/**
 * Answer of the member status request: whether the user may send an emotion of a tab. status is
 * the request's status (non-zero for success); errcode and errorMsg are only set when it failed.
 * desp is the server's text for the user, shown when the emotion is not allowed.
 */
public class MemberStatus {
    public int status;
    public int errcode;
    public String errorMsg;
    public boolean allow;
    public String desp;

    public int getCode() {
        return status;
    }

    public boolean isAllowed() {
        return allow;
    }

    public String getMessage() {
        return desp;
    }
}
