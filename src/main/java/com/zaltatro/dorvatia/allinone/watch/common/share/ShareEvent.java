package com.zaltatro.dorvatia.allinone.watch.common.share;

/**
 * Posted on the event bus when a share through an outside app ends. status: 0 success, 1 failure,
 * 2 cancelled, 3 app not installed; type: the share channel (1 QQ, 2 Qzone, 3 WeChat session,
 * 4 WeChat timeline, 5 Weibo); msg: the failure text, if any.
 */
public class ShareEvent {
    public int status;
    public int type;
    public String msg;
    /** Set by the receiver that has handled the event. */
    public boolean canceled;

    public ShareEvent(int status, int type, String msg) {
        this.status = status;
        this.type = type;
        this.msg = msg;
    }
}
