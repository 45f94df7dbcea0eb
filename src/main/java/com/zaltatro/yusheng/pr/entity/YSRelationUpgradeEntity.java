package com.zaltatro.yusheng.pr.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One relation upgrade: the two users (the initiator is "inti"), the relation (first level id and
 * name, the new level and its second-level name) and how the dialog draws it.
 */
public class YSRelationUpgradeEntity implements BaseEntity {
    private long kugouId;
    private String nickName;
    private String userLogo;
    private long intiKugouId;
    private String intiNickName;
    private String intiUserLogo;
    /**
     * 0 for the first relation kind; the dialog title colour falls back by it.
     */
    private int relationFirstId;
    private String relationFirstName;
    private int nowLevel;
    private String nowRelationSecondName;
    /**
     * The picture of the new level, loaded before the dialog shows.
     */
    private String nowHeadPicUrl;
    /**
     * Title colour as "#RRGGBB".
     */
    private String color;
    /**
     * Only a big level-up shows the dialog.
     */
    private boolean bigLevelUp;

    public long getKugouId() {
        return kugouId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public long getIntiKugouId() {
        return intiKugouId;
    }

    public String getIntiNickName() {
        return intiNickName;
    }

    public String getIntiUserLogo() {
        return intiUserLogo;
    }

    public int getRelationFirstId() {
        return relationFirstId;
    }

    public String getRelationFirstName() {
        return relationFirstName;
    }

    public int getNowLevel() {
        return nowLevel;
    }

    public String getNowRelationSecondName() {
        return nowRelationSecondName;
    }

    public String getNowHeadPicUrl() {
        return nowHeadPicUrl;
    }

    public String getColor() {
        return color;
    }

    public boolean isBigLevelUp() {
        return bigLevelUp;
    }
}
