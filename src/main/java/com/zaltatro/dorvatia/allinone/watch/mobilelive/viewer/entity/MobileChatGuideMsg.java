/*
 * Carries a chat guide message: a Content object that names a user and the kind of guide, plus a
 * position kept beside it. Getters and setters read and write both. Content keeps its fields
 * public as well, so callers can use the fields directly or go through the accessors.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A guide message in the chat, built locally or sent as cmd 501: it names a user (for example the
 * top contributor) and the kind of guide by noticeType. position is where the adapter placed it.
 */
public class MobileChatGuideMsg extends MobileSocketEntity {
    public Content content;
    /**
     * position is private and lives outside Content, so it changes only through setPosition and is
     * 0 until that is called.
     */
    private int position;

    public Content getContent() {
        return content;
    }

    /**
     * Content may be set to null; getContent then returns null, so callers must check before
     * reading its fields.
     */
    public void setContent(Content content) {
        this.content = content;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * starvipLevel, starvipType and mysticStatus have no getters or setters, so code reads and
     * writes them only as public fields.
     */
    public static class Content implements BaseEntity {
        /**
         * The values of noticeType are not defined in this class.
         */
        public int noticeType;
        public long userId;
        public long kugouId;
        /**
         * nickname and userLogo start as empty strings, but setNickname and setUserLogo store
         * whatever they get, null included.
         */
        public String nickname = "";
        public String userLogo = "";
        public int richlevel;
        public int starvipLevel;
        public int starvipType;
        public int mysticStatus;

        public int getNoticeType() {
            return noticeType;
        }

        public void setNoticeType(int noticeType) {
            this.noticeType = noticeType;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getKugouId() {
            return kugouId;
        }

        public void setKugouId(long kugouId) {
            this.kugouId = kugouId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUserLogo() {
            return userLogo;
        }

        public void setUserLogo(String userLogo) {
            this.userLogo = userLogo;
        }

        public int getRichlevel() {
            return richlevel;
        }

        public void setRichlevel(int richlevel) {
            this.richlevel = richlevel;
        }
    }
}
