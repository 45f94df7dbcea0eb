package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A chat line about a self-portrait painted in the room, linking to the portrait.
 */
public class SelfPortraitMsg extends MobileSocketEntity {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content implements BaseEntity {
        private String message = "";
        private int type;
        private long portraitId;

        public String getMessage() {
            return message;
        }

        public int getType() {
            return type;
        }

        public long getPortraitId() {
            return portraitId;
        }
    }
}
