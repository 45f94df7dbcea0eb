package com.zaltatro.dorvatia.modul.absdressup.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * What a user wears on their avatar: the dress parts, the avatar body data, and whether the user
 * has never dressed up yet (isFirstTime 1).
 */
public class UserDressInfo implements BaseEntity {
    private String kugouId;
    private int sex;
    private int isFirstTime;
    private List<Part> dresses;
    private FAPBAvatarData fapbAvatarData;

    public String getKugouId() {
        return kugouId;
    }

    public void setKugouId(String kugouId) {
        this.kugouId = kugouId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIsFirstTime() {
        return isFirstTime;
    }

    public void setDresses(List<Part> dresses) {
        this.dresses = dresses;
    }

    public void setFapbAvatarData(FAPBAvatarData fapbAvatarData) {
        this.fapbAvatarData = fapbAvatarData;
    }

    /**
     * One dress part: its kind (type, subType), the item id and its colour.
     */
    public static class Part implements BaseEntity {
        private int type;
        private int subType;
        private long id;
        private String color;

        public void setType(int type) {
            this.type = type;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
