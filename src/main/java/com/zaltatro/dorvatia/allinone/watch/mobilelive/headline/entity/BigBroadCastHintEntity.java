package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Gift headline shown as a big broadcast, on a gradient from leftColor to rightColor between
 * leftIcon and rightIcon.
 */
public class BigBroadCastHintEntity extends GiftsHintEntity {
    public Config mobileConfig;

    public static class Config implements BaseEntity {
        public String leftColor = "";
        public String rightColor = "";
        public String leftIcon = "";
        public String rightIcon = "";
        /** The parsed colours of leftColor and rightColor. */
        public int startColor;
        public int endColor;
    }
}
