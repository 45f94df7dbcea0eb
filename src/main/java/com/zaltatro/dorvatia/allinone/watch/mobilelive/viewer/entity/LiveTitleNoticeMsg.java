package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The room-title notice shown on entering: a text (with an "[Img]" place for the gift image) and
 * its colour.
 */
public class LiveTitleNoticeMsg extends MobileSocketEntity {
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements BaseEntity {
        private String enterMsg;
        private String giftImg;
        /** Colour of the text as a hex string. */
        private String textColor;

        public String getEnterMsg() {
            return enterMsg;
        }

        public void setEnterMsg(String enterMsg) {
            this.enterMsg = enterMsg;
        }

        public String getGiftImg() {
            return giftImg;
        }

        public void setGiftImg(String giftImg) {
            this.giftImg = giftImg;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }
    }
}
