/*
 * Models an audience list: the member entries, a score switch and a size. Reads are guarded, so
 * getSize never goes below zero and getAudienceVOList never returns null. Each entry exposes
 * profile and level data, with helpers that turn integer codes into booleans.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class PrAudienceListEntity implements BaseEntity {
    private List<PrAudienceEntity> audienceVOList = new ArrayList();
    private boolean scoreSwitch = true;
    private int size;

    public boolean canShowScore() {
        return this.scoreSwitch;
    }

    public int getSize() {
        // Clamps a negative size to zero: a stored -3 is reported as 0, while 5 stays 5.
        return Math.max(0, this.size);
    }

    public List<PrAudienceEntity> getAudienceVOList() {
        List<PrAudienceEntity> list = this.audienceVOList;
        // When the field is null, a new empty list is returned but not stored, so additions to it
        // are not kept.
        return list == null ? new ArrayList() : list;
    }

    /**
     * One audience member. Most fields have only getters; the exceptions are dressUrl, the charm
     * level and the rich level.
     */
    public static class PrAudienceEntity implements BaseEntity {
        private int age;
        private int cardType;
        private long coins;
        private boolean inviteStatus;
        private long kugouId;
        private boolean status;
        private long userId;
        private String dressUrl = "";
        private String userLogo = "";
        private String nickName = "";
        private int sex = 0;
        private int roomPersonStatus = 0;
        private int charmLevel = 0;
        private int partyRichLevel = 0;
        private int vipLevel = 0;
        private String vipLevelLogo = "";

        public String getDressUrl() {
            String dressUrl = this.dressUrl;
            return dressUrl == null ? "" : dressUrl;
        }

        /**
         * True only for a non-null, non-empty dressUrl, which matches getDressUrl returning a
         * non-empty string.
         */
        public boolean hasLogoDress() {
            return !TextUtils.isEmpty(this.dressUrl);
        }

        public void setDressUrl(String dressUrl) {
            this.dressUrl = dressUrl;
        }

        public String getUserLogo() {
            String userLogo = this.userLogo;
            return userLogo == null ? "" : userLogo;
        }

        public String getNickName() {
            String nickName = this.nickName;
            return nickName == null ? "" : nickName;
        }

        /**
         * sex 1 is male and 2 is female. The default 0, or any other code, makes both isMale and
         * isFemale false.
         */
        public boolean isMale() {
            return this.sex == 1;
        }

        public boolean isFemale() {
            return this.sex == 2;
        }

        public int getAge() {
            return this.age;
        }

        public long getKugouId() {
            return this.kugouId;
        }

        /**
         * True only when cardType is exactly 1.
         */
        public boolean isMc() {
            return this.cardType == 1;
        }

        public boolean isStatus() {
            return this.status;
        }

        public boolean isInviteStatus() {
            return this.inviteStatus;
        }

        /**
         * True for any roomPersonStatus other than 4, including the default 0, so a freshly built
         * entry counts as on the mic.
         */
        public boolean isMiccing() {
            return this.roomPersonStatus != 4;
        }

        public int getSex() {
            return this.sex;
        }

        public long getUserId() {
            return this.userId;
        }

        /**
         * Writes the partyRichLevel field, which getRichLevel returns; the accessor names drop the
         * "party" prefix.
         */
        public void setRichLevel(int partyRichLevel) {
            this.partyRichLevel = partyRichLevel;
        }

        public void setCharmLevel(int charmLevel) {
            this.charmLevel = charmLevel;
        }

        public int getRichLevel() {
            return this.partyRichLevel;
        }

        public int getCharmLevel() {
            return this.charmLevel;
        }

        public long getCoins() {
            return this.coins;
        }

        public int getVipLevel() {
            return this.vipLevel;
        }

        public String getVipLevelLogo() {
            return this.vipLevelLogo;
        }
    }
}
