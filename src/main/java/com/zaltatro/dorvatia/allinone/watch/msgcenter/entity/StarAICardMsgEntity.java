package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Extension of a star AI card notice (type 120): the notice code, its texts, the card (id, serial
 * number, name, star, level and picture urls), the room and page it opens, the countdown and the
 * button text.
 */
public class StarAICardMsgEntity extends MsgFollowInfo implements BaseEntity {
    public long code;
    public String title = "";
    public String subhead = "";
    public String msg = "";
    public String cardSid = "";
    public String cardSno = "";
    public String cardName = "";
    public String cardStarNick = "";
    public int cardLevel;
    public String cardLocation = "";
    public String smallLocation = "";
    public String middleLocation = "";
    public String idempotent = "";
    public long roomId;
    public String h5Url = "";
    public int countdown;
    public String buttonText = "";
}
