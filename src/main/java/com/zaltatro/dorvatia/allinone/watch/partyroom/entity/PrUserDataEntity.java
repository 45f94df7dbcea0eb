package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A user's party room data on their user card: the relations (CP, close friends) they hold.
 */
public class PrUserDataEntity implements BaseEntity {

    private List<Relation> relationList;

    public List<Relation> getRelationList() {
        return relationList;
    }

    /**
     * One relation between the user and the one who invited them (inti...): its names, level,
     * colour and picture.
     */
    public static class Relation implements BaseEntity {
        private String nickName;
        private String userLogo;
        private String intiNickName;
        private String intiUserLogo;
        private String headPicUrl;
        private String relationFirstName;
        private String relationSecondName;
        private String color;
        private int nowLevel;

        public String getNickName() {
            return nickName;
        }

        public String getUserLogo() {
            return userLogo;
        }

        public String getIntiNickName() {
            return intiNickName;
        }

        public String getIntiUserLogo() {
            return intiUserLogo;
        }

        public String getHeadPicUrl() {
            return headPicUrl;
        }

        public String getRelationFirstName() {
            return relationFirstName;
        }

        public String getRelationSecondName() {
            return relationSecondName;
        }

        public String getColor() {
            return color;
        }

        public int getNowLevel() {
            return nowLevel;
        }
    }
}
