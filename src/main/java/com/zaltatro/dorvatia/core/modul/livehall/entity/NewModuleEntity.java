package com.zaltatro.dorvatia.core.modul.livehall.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One entry module of the home top banner: its name, subtitle and background picture, and where
 * a click goes (skipType with the target in skipData: a room, a web page, the companion app, ...).
 */
public class NewModuleEntity implements BaseEntity {
    public int id;
    public String moduleName;
    public String subTitle;
    public String bgImg;
    public int skipType;
    public SkipData skipData;

    /** The click target: the room to enter, a web page (skipUrl) or the android app link. */
    public static class SkipData implements BaseEntity {
        public long kugouId;
        public long roomId;
        public String skipUrl;
        public String androidUrl;

        boolean objectEquals(SkipData other) {
            return other != null && kugouId == other.kugouId && roomId == other.roomId
                    && TextUtils.equals(skipUrl, other.skipUrl) && TextUtils.equals(androidUrl, other.androidUrl);
        }
    }

    /** Whether the other module shows and leads the same (every field equal). */
    public boolean objectEquals(NewModuleEntity other) {
        if (other == null) {
            return false;
        }
        if (id != other.id || skipType != other.skipType
                || !TextUtils.equals(moduleName, other.moduleName)
                || !TextUtils.equals(subTitle, other.subTitle)
                || !TextUtils.equals(bgImg, other.bgImg)) {
            return false;
        }
        return skipData == null ? other.skipData == null : skipData.objectEquals(other.skipData);
    }
}
