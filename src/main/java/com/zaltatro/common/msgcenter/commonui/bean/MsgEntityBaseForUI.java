package com.zaltatro.common.msgcenter.commonui.bean;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

/**
 * A message as the chat list shows it: the stored message plus the fake id a message has while
 * it is sent from this device.
 */
public class MsgEntityBaseForUI extends MsgEntity implements Comparable<MsgEntity> {

    // local id of a message sent from this device until the server gives it a msgid; -1 for none
    private long fakeMsgId = -1;
    private boolean showTime;

    // messages closer together than this share one time label
    private static final long SHOW_TIME_INTERVAL_SECONDS = 5 * 60;

    public MsgEntityBaseForUI() {
    }

    public MsgEntityBaseForUI(MsgEntity msg) {
        super(msg);
        if (msg instanceof MsgEntityBaseForUI) {
            fakeMsgId = ((MsgEntityBaseForUI) msg).fakeMsgId;
        }
    }

    public long getFakeMsgId() {
        return fakeMsgId;
    }

    public void setFakeMsgId(long fakeMsgId) {
        this.fakeMsgId = fakeMsgId;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * Shows this message's time when there is no message with a time label to compare with, or
     * when it lies at least five minutes from that message; returns whether it shows it.
     */
    public boolean judgeShowTime(MsgEntityBaseForUI last) {
        showTime = last == null || Math.abs(addtime - last.addtime) >= SHOW_TIME_INTERVAL_SECONDS;
        return showTime;
    }

    public boolean isMySend() {
        return uid == myuid;
    }

    // received messages are drawn on the left
    public boolean isLeftView() {
        return !isMySend();
    }

    public int getSendStatus() {
        return sendState;
    }

    public void setSendStatus(int sendState) {
        this.sendState = sendState;
    }

    /** Newest first: a larger addtime sorts earlier, and ties go to the larger msgid. */
    @Override
    public int compareTo(MsgEntity another) {
        if (another.addtime != addtime) {
            return Long.signum(another.addtime - addtime);
        }
        return Long.signum(another.msgid - msgid);
    }
}
