package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A gift guide for the party room's gift button: the image shown in place of the button for
 * duration milliseconds. Type 100 is the guide whose tap sends a gift straight away.
 */
public class GiftGuideEntity implements BaseEntity {
    public int type;
    public String imageUrl;
    /** How long the guide stays, in milliseconds. */
    public long duration;

    /** Shown only with an image and a positive duration. */
    public boolean isValid() {
        return !TextUtils.isEmpty(imageUrl) && duration > 0;
    }

    public long getDuration() {
        return duration;
    }
}
