package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A lucky-koi gift win (cmd 301706): the sender (senderId, senderName) won a gift (giftInfo) in
 * the room rId (kId the Kugou id the room is opened with and checked against the user's own);
 * winFlag 1 marks a win, boxId the box to open again.
 */
public class KoiGiftWinMsg extends MobileSocketEntity {

    public Content content;

    /**
     * The win asks to be shown in the public chat ("1"), as for system broadcasts.
     */
    public boolean isShowInPublicChat() {
        return content != null && "1".equals(content.publicChat);
    }

    public static class Content implements BaseEntity {
        public long senderId;
        public String senderName = "";
        public long kId;
        public long rId;
        public String starName = "";
        public long boxId;
        public int winFlag;
        /** "1" when shown in the public chat. */
        public String publicChat = "";
        public GiftInfo giftInfo;
    }

    public static class GiftInfo implements BaseEntity {
        public String name = "";
        public String icon = "";
        public int num;
        /** The price of one gift in coins. */
        public long price;

        /** The value of the whole win: the price of one gift times the number. */
        public long getGiftValue() {
            return price * num;
        }
    }
}
