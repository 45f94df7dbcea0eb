/*
 * Holds one user's intimacy ranking data: identity, avatar and nick name, rank, intimacy value and
 * level, rich levels, fans plate and guard state. Integer flags such as guard, follow and lightUp
 * are read back as booleans by comparing with 1. The fans team checks pass these booleans, plus
 * the intimacy level, to FansPlateHelper.
 */
package com.zaltatro.dorvatia.allinone.watch.intimacy.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;

public class IntimacyEntity implements BaseEntity {
    public static final int MYSTIC_STATUS = 1;
    private int annualFee;
    private int arliveRichLevel;
    /**
     * String fields start as empty strings, but the setters accept null. The nick name and avatar
     * getters turn null back into "", while getPlateName returns the field as stored.
     */
    private String avatar = "";
    private int guard;
    private int intimacy;
    private int intimacyLevel;
    private boolean littleGuard;
    private long kugouId = 0;
    private String nickName = "";
    private String plateName = "";
    private int plateId = 0;
    private int level = 0;
    private int rank = 0;
    private long userId = 0;
    private int mysticStatus = 0;
    /**
     * follow and lightUp default to 1, so a fresh entity reads as following and lit until other
     * values are stored.
     */
    private int follow = 1;
    private int lightUp = 1;
    private int richLevel = 0;

    /**
     * Only the value 1 counts as lit; 0, 2 or any other value reads as unlit.
     */
    public boolean isLighted() {
        return this.lightUp == 1;
    }

    public String getNickName() {
        return this.nickName == null ? "" : this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return this.avatar == null ? "" : this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getIntimacy() {
        return this.intimacy;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public int getRichLevel() {
        return this.richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public long getKugouId() {
        return this.kugouId;
    }

    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }

    public boolean isLittleGuard() {
        return this.littleGuard;
    }

    public void setLittleGuard(boolean isLittleGuard) {
        this.littleGuard = isLittleGuard;
    }

    /**
     * Unlike the nick name and avatar getters, this can return null if null was set.
     */
    public String getPlateName() {
        return this.plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getMysticStatus() {
        return this.mysticStatus;
    }

    public void setMysticStatus(int mysticStatus) {
        this.mysticStatus = mysticStatus;
    }

    public int getArliveRichLevel() {
        return this.arliveRichLevel;
    }

    public void setArliveRichLevel(int arliveRichLevel) {
        this.arliveRichLevel = arliveRichLevel;
    }

    public int getIntimacyLevel() {
        return this.intimacyLevel;
    }

    public void setIntimacyLevel(int intimacyLevel) {
        this.intimacyLevel = intimacyLevel;
    }

    /**
     * guard is set as an int and read as a boolean, so setGuard(2) leaves isGuard false.
     */
    public boolean isGuard() {
        return this.guard == 1;
    }

    public void setGuard(int guard) {
        this.guard = guard;
    }

    public int getAnnualFee() {
        return this.annualFee;
    }

    public void setAnnualFee(int annualFee) {
        this.annualFee = annualFee;
    }

    public int getPlateId() {
        return this.plateId;
    }

    public void setPlateId(int plateId) {
        this.plateId = plateId;
    }

    public boolean isFollow() {
        return this.follow == 1;
    }

    /**
     * Membership is decided by FansPlateHelper.anyOf from the guard, little guard and follow
     * flags; the lit state and level play no part here.
     */
    public boolean isFansTeamMember() {
        return FansPlateHelper.anyOf(isGuard(), isLittleGuard(), isFollow());
    }

    /**
     * Plate visibility also depends on the lit state and the intimacy level, so a member may still
     * have a hidden plate.
     */
    public boolean isShowPlate() {
        return FansPlateHelper.isVisible(isGuard(), isLittleGuard(), isFollow(), isLighted(), this.intimacyLevel);
    }
}
