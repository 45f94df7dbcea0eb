package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user won a gift in the zombie-killer mini program of some star's room.
 */
public class ZombieKillerGiftChatMsg extends MobileSocketEntity {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content implements BaseEntity {
        private long kugouId;
        private String nickName = "";
        private long roomId;
        private String starNickName = "";
        private String appId = "";
        private String appName = "";
        private int appMode;
        private String giftName = "";
        private String giftPic = "";
        private int giftNum;
        private long coin;

        public long getKugouId() {
            return kugouId;
        }

        public String getNickName() {
            return nickName;
        }

        public long getRoomId() {
            return roomId;
        }

        public String getStarNickName() {
            return starNickName;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public int getAppMode() {
            return appMode;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getGiftPic() {
            return giftPic;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public long getCoin() {
            return coin;
        }
    }
}
