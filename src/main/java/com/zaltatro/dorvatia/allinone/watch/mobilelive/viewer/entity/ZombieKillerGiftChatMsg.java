package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.text.TextUtils;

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
        private long starKugouId;
        private String starNickName = "";
        private String appId = "";
        private String appName = "";
        private int appMode;
        private String giftName = "";
        private String giftPic = "";
        private int giftNum;
        private long coin;
        private int style;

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

        public long getStarKuoguId() {
            return starKugouId;
        }

        public int getStyle() {
            return style;
        }

        /** A win without a gift name has nothing to show. */
        public boolean isCanShow() {
            return !TextUtils.isEmpty(giftName);
        }
    }
}
