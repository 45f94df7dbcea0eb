package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user the viewer tapped (in the chat, a list or a card), handed to the user card and the chat
 * input: who it is, and where and how the tap happened.
 */
public class MobileViewerEntity implements BaseEntity {

    /** Where the user card was opened from; the name is sent with the card's statistics. */
    public enum OpenSource {
        none, roomchat, gift, vision;

        public String getSourceName() {
            return name();
        }
    }

    public long userId;
    public long kugouId;
    public String nickName = "";
    public int richLevel;
    public String userLogo = "";
    public int starLevel;
    /** 1 when the user is a star. */
    public int isStar;
    /** 1 when the user is an admin of the room. */
    public int isAdmin;
    public boolean isFollow;
    public int fansCount;
    public String ckid = "";
    public String ckimg = "";
    /** 1 when the tap was on the sender side of a message, 0 on the receiver side; -1 skips the click statistics. */
    public int isSender;
    public boolean isFromOther;
    public boolean fromUserCard;
    public boolean isFromPKOrLinkMicBusiness;
    public boolean isHideOtherDialogs = true;
    public boolean isShowShortVideoTab;
    /** The entry the chat's @ mention was started from, sent with its statistics. */
    public int from;
    public OpenSource openSource;
}
