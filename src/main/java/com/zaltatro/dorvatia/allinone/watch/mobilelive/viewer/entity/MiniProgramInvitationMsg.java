package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Invitation in the chat to open a mini program.
 */
public class MiniProgramInvitationMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String appId = "";
        public String appName = "";
        public int appMode;
        /** The card drawn in the chat: logo, title, subtitle and button text. */
        public CardContent content;
    }

    public static class CardContent implements BaseEntity {
        public String logo = "";
        public String title = "";
        public String subTitle = "";
        public String buttonText = "";
    }
}
