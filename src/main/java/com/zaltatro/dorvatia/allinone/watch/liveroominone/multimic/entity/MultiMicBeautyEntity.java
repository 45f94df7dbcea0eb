package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;

/**
 * The local beauty settings handed to a multi-mic camera render: effect values, filters, makeup
 * items and the current sticker (null when none).
 */
public class MultiMicBeautyEntity implements BaseEntity {
    public ArrayList<EffectParam> effectParams;
    public ArrayList<FilterItem> filterItems;
    public ArrayList<BeautyMakeupItem> makeupParams;
    public Sticker sticker;

    public static class EffectParam implements BaseEntity {
        public int mEffectType;
        public float value;

        public EffectParam(int effectType, float value) {
            this.mEffectType = effectType;
            this.value = value;
        }
    }

    public static class FilterItem implements BaseEntity {
        public String model;
        public int filterStyle;
        public float filterStrength;

        public FilterItem(String model, int filterStyle, float filterStrength) {
            this.model = model;
            this.filterStyle = filterStyle;
            this.filterStrength = filterStrength;
        }
    }

    /** Sticker arguments in the order of the render's startSticker: path, plan, duration, mask, loop type. */
    public static class Sticker implements BaseEntity {
        public String path;
        public int plan;
        public int duration;
        public int mask;
        public int loopType;

        public Sticker(String path, int plan, int duration, int mask, int loopType) {
            this.path = path;
            this.plan = plan;
            this.duration = duration;
            this.mask = mask;
            this.loopType = loopType;
        }
    }
}
