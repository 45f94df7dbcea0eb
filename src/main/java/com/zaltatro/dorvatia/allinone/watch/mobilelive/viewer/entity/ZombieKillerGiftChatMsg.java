/*
 * Builds and holds the content of a chat line about a zombie-killer gift win. getMsgContent copies
 * a ZombieKillerGiftEntity push into a new Content, setContent attaches it to a message, and
 * isCanShow decides whether the line is worth showing. Content has no setters, so outside parsing
 * its fields are written by getMsgContent, which as the enclosing class can reach them.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.game.zombiekiller.ZombieKillerGiftEntity;

/**
 * A user won a gift in the zombie-killer mini program of some star's room.
 */
public class ZombieKillerGiftChatMsg extends MobileSocketEntity {
    private Content content;

    public Content getContent() {
        return content;
    }

    /** The chat content of a global win push (cmd 6008003); null for a null push. */
    public static Content getMsgContent(ZombieKillerGiftEntity entity) {
        // A null push gives null rather than an empty Content; an empty one would fail isCanShow
        // anyway, since giftName defaults to an empty string.
        if (entity == null) {
            return null;
        }
        // Each call makes a fresh Content and copies every field, so a null string in the push
        // replaces the empty-string default.
        Content content = new Content();
        content.kugouId = entity.kugouId;
        content.nickName = entity.nickName;
        content.roomId = entity.roomId;
        content.starKugouId = entity.starKugouId;
        content.starNickName = entity.starNickName;
        content.appId = entity.appId;
        content.appName = entity.appName;
        content.appMode = entity.appMode;
        content.giftName = entity.giftName;
        content.giftPic = entity.giftPic;
        content.giftNum = entity.giftNum;
        content.coin = entity.coin;
        content.style = entity.style;
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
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
            // Only giftName is checked: null or empty hides the line, while a win with a name but
            // a giftNum or coin of 0 still shows.
            return !TextUtils.isEmpty(giftName);
        }
    }
}
