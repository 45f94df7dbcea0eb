package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * Chat notice that a user reached a new level. isStarLevelMsg tells a star level (richLevel then
 * holds the star level) from a rich level.
 */
public class UserUpgradeNotice extends MobileSocketEntity {
    public String nickName;
    public boolean isStarLevelMsg;
    public int richLevel;

    public UserUpgradeNotice(String nickName, boolean isStarLevelMsg, int richLevel) {
        this.nickName = nickName;
        this.isStarLevelMsg = isStarLevelMsg;
        this.richLevel = richLevel;
    }
}
