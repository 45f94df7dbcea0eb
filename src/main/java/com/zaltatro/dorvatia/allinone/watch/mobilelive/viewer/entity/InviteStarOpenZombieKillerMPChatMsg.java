package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A viewer invites the star to open a mini-program game in the room: the inviter's nick name, the
 * game (app id, name, logo) and the kugou id of the star invited.
 */
public class InviteStarOpenZombieKillerMPChatMsg extends MobileSocketEntity {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content implements BaseEntity {
        private String nickName = "";
        private String appId = "";
        private String appName = "";
        private String appLogo = "";
        private long starKuoguId;

        public String getNickName() {
            return nickName;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppLogo() {
            return appLogo;
        }

        public long getStarKuoguId() {
            return starKuoguId;
        }
    }
}
