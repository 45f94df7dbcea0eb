package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * System line about a game video of a star, with a link to the star's room.
 */
public class GameVideoSystemMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        private String title = "";
        private long roomId;
        private long starKid;
        /** 2 when the message is meant for the star. */
        private int role;
        private int highLightType;
        private String starNickName = "";

        public String getTitle() {
            return title;
        }

        public long getRoomId() {
            return roomId;
        }

        public long getStarKid() {
            return starKid;
        }

        public int getRole() {
            return role;
        }

        public int getHighLightType() {
            return highLightType;
        }

        public String getStarNickName() {
            return starNickName;
        }
    }
}
