package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user's fans-team badge towards the star of a room entered from a list, carried with the
 * room list for the enter-room statistics: intimacy level, role type, nameplate and lit state.
 */
public class IntimacyBiEntity implements BaseEntity {
    private int level;
    private int lightUp;
    private int type;
    private String nameplate = "";

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLightUp() {
        return lightUp;
    }

    public void setLightUp(int lightUp) {
        this.lightUp = lightUp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNameplate() {
        return nameplate;
    }

    public void setNameplate(String nameplate) {
        this.nameplate = nameplate;
    }
}
