package com.zaltatro.dorvatia.allinone.watch.category.entity;

import android.graphics.Color;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A tag on a room or singer card. A text tag has a name and colours (a gradient when its start
 * and end colours differ); an image tag has a picture instead (tagUrl or picturePath). A tag may
 * also ask for a coloured border around the cover photo.
 */
public class FAMusicTagEntity implements BaseEntity, Serializable {
    /** The tag style version whose text tags are drawn by the card itself. */
    public static final int VERSION_FIVE = 5;
    /** Two tag names together longer than this do not fit on one line. */
    private static final int NEW_LABEL_MAX_LENGTH = 10;
    private static final String DEFAULT_TAG_COLOR = "#4D000000";

    public int tagId;
    public String tagName = "";
    public String tagColor = "";
    public String tagUrl = "";
    public String iconPath = "";
    public String picturePath = "";
    public String fontColor = "";
    public String colorStart = "";
    public String colorEnd = "";
    public String borderColor = "";
    public String photoBorderColorStart = "";
    public String photoBorderColorEnd = "";
    public int version;

    public boolean isShowVersionFiveTag() {
        return version == VERSION_FIVE && !TextUtils.isEmpty(tagName);
    }

    public boolean isShowTagImage() {
        return !TextUtils.isEmpty(picturePath);
    }

    public boolean isShowCoverBorder() {
        return !TextUtils.isEmpty(photoBorderColorStart) && !TextUtils.isEmpty(photoBorderColorEnd);
    }

    public boolean isGradientStyle() {
        return !TextUtils.isEmpty(colorStart) && !TextUtils.isEmpty(colorEnd) && !colorStart.equalsIgnoreCase(colorEnd);
    }

    /**
     * A text tag can be shown when it has a name; one without a name shows its picture (tagUrl).
     */
    public boolean canShowTag() {
        return !TextUtils.isEmpty(tagName);
    }

    /**
     * The tag colour when Color can parse it, else the default translucent black. With
     * withAlpha false, any alpha of the tag colour is dropped.
     */
    public String getSafeColor(boolean withAlpha) {
        String color = tagColor;
        try {
            int value = Color.parseColor(color);
            if (!withAlpha) {
                return String.format("#%06X", value & 0xFFFFFF);
            }
            return color;
        } catch (Exception e) {
            return DEFAULT_TAG_COLOR;
        }
    }

    /**
     * Whether the first two tag names together are too long to stand side by side.
     */
    public static boolean isNewLabelTooLong(List<FAMusicTagEntity> entities) {
        if (entities == null || entities.size() < 2) {
            return false;
        }
        int length = 0;
        for (int i = 0; i < 2; i++) {
            FAMusicTagEntity entity = entities.get(i);
            if (entity != null && entity.tagName != null) {
                length += entity.tagName.length();
            }
        }
        return length > NEW_LABEL_MAX_LENGTH;
    }
}
