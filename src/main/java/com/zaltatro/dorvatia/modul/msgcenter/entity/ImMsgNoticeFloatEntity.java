package com.zaltatro.dorvatia.modul.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One private-message notice shown in the floating bar of the main page: the message id, who sent
 * it to whom (id, name and avatar of the sender), its type and text.
 */
public class ImMsgNoticeFloatEntity implements BaseEntity {
    public final long msgid;
    public final long toKugouId;
    public final long fromKugouId;
    public final String fromLogo;
    public final String fromName;
    public final int type;
    public final String content;

    public ImMsgNoticeFloatEntity(long msgid, long toKugouId, long fromKugouId, String fromLogo, String fromName,
                                  int type, String content) {
        this.msgid = msgid;
        this.toKugouId = toKugouId;
        this.fromKugouId = fromKugouId;
        this.fromLogo = fromLogo;
        this.fromName = fromName;
        this.type = type;
        this.content = content;
    }

    /** A notice without a sender can't open a chat, so it is not shown. */
    public boolean isValid() {
        return fromKugouId > 0;
    }
}
