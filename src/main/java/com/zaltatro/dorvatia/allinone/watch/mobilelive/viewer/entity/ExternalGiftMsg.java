package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A gift that a user in the room through another app sent (socket 305701). The chat shows it as a
 * send-gift line marked as external, with the gift's value when it has a price.
 */
public class ExternalGiftMsg extends MobileSocketEntity {
    private ExternalGiftMsgContent content;

    public ExternalGiftMsgContent getContent() {
        return content;
    }

    public static class ExternalGiftMsgContent implements BaseEntity {
        private ExternalUserInfo fromUserInfo;
        private ExternalUserInfo toUserInfo;
        /** The count as the other app sends it, a decimal string. */
        private String giftNum = "";
        private String strGiftName = "";
        private String strGiftURL = "";
        /** Price of one gift in star coins; 0 for a free item. */
        private int price;
        private int specialType;

        public ExternalUserInfo getFromUserInfo() {
            return fromUserInfo;
        }

        public ExternalUserInfo getToUserInfo() {
            return toUserInfo;
        }

        public String getGiftNum() {
            return giftNum;
        }

        public String getStrGiftName() {
            return strGiftName;
        }

        public String getStrGiftURL() {
            return strGiftURL;
        }

        public int getPrice() {
            return price;
        }

        public int getSpecialType() {
            return specialType;
        }
    }

    /** Sender or receiver of an external gift. */
    public static class ExternalUserInfo implements BaseEntity {
        private String strNickName = "";

        public String getStrNickName() {
            return strNickName;
        }
    }
}
