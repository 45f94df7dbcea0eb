package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import android.animation.TimeInterpolator;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A gift picture's flight to the room header: where it starts on screen (location), its size and
 * start scale, timing and interpolator; type 100 asks for the follow-up effect after landing.
 */
public class GiftAnimParams implements BaseEntity {
    public int[] location;
    public String imageUrl = "";
    public int width;
    public int height;
    public float scale = 1f;
    public long duration;
    public long delay;
    public TimeInterpolator interpolator;
    public int type;

    /**
     * A flight needs a start position and a size.
     */
    public boolean isValid() {
        return location != null && location.length >= 2 && width > 0 && height > 0;
    }

    public float getStartScale() {
        return scale;
    }

    public long getDuration() {
        return duration;
    }

    public long getStartDelay() {
        return delay;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }
}
