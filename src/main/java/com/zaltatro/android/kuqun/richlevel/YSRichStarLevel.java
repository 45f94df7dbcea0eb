/*
 * Holds a user's rich level, star level and active flag as ints. Gson fills them through the
 * SerializedName keys, parseFromJson fills them from a nested "rich_info" object, and the Parcel
 * constructor restores them. The static helpers compare two instances to tell whether the rich
 * level or its active state changed, or whether the star level changed. Another helper tests
 * whether a rich level reaches the global notification threshold.
 */
package com.zaltatro.android.kuqun.richlevel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import org.json.JSONObject;

public class YSRichStarLevel implements Parcelable, BaseEntity {

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads the fields in the
     * same order that writeToParcel writes them.
     */
    public static final Creator<YSRichStarLevel> CREATOR = new Creator<YSRichStarLevel>() {
        @Override
        public YSRichStarLevel createFromParcel(Parcel in) {
            return new YSRichStarLevel(in);
        }

        @Override
        public YSRichStarLevel[] newArray(int size) {
            return new YSRichStarLevel[size];
        }
    };

    @SerializedName("rich_grade")
    private int richLevel;

    @SerializedName("star_grade")
    private int starLevel;

    /**
     * Stored as an int; only the value 1 counts as active in isActive().
     */
    @SerializedName("active")
    private int isActive;

    //全局通知等级界限：46级起
    private static final int GLOBAL_NOTIFY_LEVEL = 46;

    public YSRichStarLevel() {
    }

    protected YSRichStarLevel(Parcel in) {
        richLevel = in.readInt();
        starLevel = in.readInt();
        isActive = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of rich, star, then active must stay in step with the reads in the
        // Parcel constructor.
        dest.writeInt(richLevel);
        dest.writeInt(starLevel);
        dest.writeInt(isActive);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public int getActive() {
        return isActive;
    }

    public boolean isActive() {
        return isActive == 1;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public static YSRichStarLevel parseFromJson(JSONObject jsonObject) {
        YSRichStarLevel starLevelMsg = new YSRichStarLevel();
        // When "rich_info" is absent, the returned object keeps all three fields at 0; optInt
        // likewise yields 0 for any missing key inside it.
        JSONObject jsonRichInfo = jsonObject.optJSONObject("rich_info");
        if (jsonRichInfo != null) {
            starLevelMsg.setRichLevel(jsonRichInfo.optInt("rich_grade"));
            starLevelMsg.setStarLevel(jsonRichInfo.optInt("star_grade"));
            starLevelMsg.setIsActive(jsonRichInfo.optInt("active"));
        }
        return starLevelMsg;
    }

    /**
     * A null target gives false, while currentRichStarInfo must be non-null. Active values are
     * compared through isActive(), so 0 against 2 is not a change, but 0 against 1 is.
     */
    public static boolean isRichLevelChange(YSRichStarLevel currentRichStarInfo, YSRichStarLevel targetRichStarInfo) {
        if (targetRichStarInfo == null) {
            return false;
        }
        //财富等级或财富等级点亮状态发生变化
        return currentRichStarInfo.getRichLevel() != targetRichStarInfo.getRichLevel()
                || currentRichStarInfo.isActive() != targetRichStarInfo.isActive();
    }

    public static boolean isStarLevelChange(YSRichStarLevel currentRichStarInfo, YSRichStarLevel targetRichStarInfo) {
        if (targetRichStarInfo == null) {
            return false;
        }
        //明星等级发生变化
        return currentRichStarInfo.getStarLevel() != targetRichStarInfo.getStarLevel();
    }

    /**
     * 46 gives true and 45 gives false.
     */
    public static boolean isGlobalNotifyLevel(int richLevel) {
        return richLevel >= GLOBAL_NOTIFY_LEVEL;
    }
}
