package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A fly-screen kind offered in the chat input: its id and type (for a kind not yet usable the panel
 * acts on the type to unlock it, e.g. 1 fans team, 5 follow, 7 a kind only the full app offers),
 * its free uses left today, the input hint shown once it
 * is selected, and the day and night styles of the message it sends.
 */
public class ChatFlyScreenEntity implements BaseEntity {
    public int id;
    public int type;
    public String name;
    public String icon;
    public long price;
    public int availableFreeCount;
    public String selectHintText;
    /** 1 when the user may send this kind; else the panel acts on type to unlock it. */
    public int status;
    /** Where the unlock action of a kind with a type the panel has no own action for leads. */
    public String redirectUrl;
    public List<ChatChatFlyScreenStyle> styles;

    public String getSelectHintText() {
        return selectHintText;
    }

    public boolean isUsable() {
        return status == 1;
    }

    /** Only the fans-team kind (type 1) is sent from free uses; every other kind is paid with coins. */
    public boolean isPayType() {
        return type != 1;
    }

    public static class ChatChatFlyScreenStyle implements BaseEntity {
        /** NightModeManager.MODE_DAY or MODE_NIGHT. */
        public int mode;
        public String styleContent;
    }
}
