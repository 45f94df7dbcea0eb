/*
 * Holds the viewer's fan relationship with a host: intimacy, guard status, fan plate, light-up
 * state and a nested light-up guide. The boolean helpers turn the raw ints into flags, and
 * convertType() reduces guard status to one rank unless the server supplied one. The guide getters
 * read through lightUpGuide with fallbacks when it is null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class NewFansInfo implements BaseEntity {
    public int intimacyLevel;
    public long intimacy;
    public int guardType;
    public int littleGuard;
    public String plateName = "";
    public int plateId;
    public int lightUp = 1;//是否点亮：1表示点亮，其他无意义
    public int fansGroupGiftTabId;//收礼方礼物tab页签的id
    /**
     * Starts non-null, but the field is public, so the getters below still check for null.
     */
    public LightUpGuide lightUpGuide = new LightUpGuide();
    /**
     * -1 marks "not supplied"; any other value is returned as-is by convertType().
     */
    public int convertType = -1;

    public class LightUpGuide implements BaseEntity {
        public int type;
        public int giftId;
        public String template = "";
        public String[] images;
    }

    public boolean isLittleGuard() {
        return littleGuard == 1;
    }

    /**
     * Any non-zero guardType counts as a guard, not just 1 or 2.
     */
    public boolean isGuard() {
        return guardType != 0;
    }

    /**
     * Without a supplied value the rank is derived: guardType 2 gives 3, guardType 1 gives 2,
     * otherwise littleGuard 1 gives 1, otherwise 0. For example, guardType 1 with littleGuard 1
     * gives 2. A guardType such as 5 falls through to the littleGuard check even though isGuard()
     * is true for it.
     */
    public int convertType() {
        if (convertType != -1) {
            return convertType;
        }
        return (guardType == 2 ? 3 : (guardType == 1 ? 2 : (littleGuard == 1 ? 1 : 0)));
    }

    public boolean isAdvancedFans() {
        return isLittleGuard() || isGuard();
    }

    /**
     * Only the value 1 counts as lit; since the field defaults to 1, a fan is lit unless lightUp
     * is set to something else.
     */
    public boolean isLighted() {
        return lightUp == 1;
    }


    /**
     * 点亮引导，type 用来判断显示哪种点亮引导弹窗
     */
    public int getGiftId() {
        if (lightUpGuide != null) {
            return lightUpGuide.giftId;
        }
        return 0;
    }

    public String getTemplate() {
        if (lightUpGuide != null) {
            return lightUpGuide.template;
        }
        return "";
    }
    /**
     * Unlike getTemplate, which falls back to "", this returns null when the guide is missing; it
     * can also return null when the guide exists but its images array was never set.
     */
    public String[] getImages() {
        if (lightUpGuide != null) {
            return lightUpGuide.images;
        }
        return null;
    }

    public int getGuideType() {
        if (lightUpGuide != null) {
            return lightUpGuide.type;
        }
        return 0;
    }


    /**
     * lightUpGuide, convertType and fansGroupGiftTabId are left out of this string.
     */
    @Override
    public String toString() {
        return "NewFansInfo{" +
                "intimacyLevel=" + intimacyLevel +
                ", intimacy=" + intimacy +
                ", guardType=" + guardType +
                ", littleGuard=" + littleGuard +
                ", plateName='" + plateName + '\'' +
                ", plateId=" + plateId +
                ", lightUp=" + lightUp +
                '}';
    }
}
