package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity;

import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of material the selector offers.
 */
public enum MimeType {
    IMAGE("image/*"),
    VIDEO("video/*");

    private final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(VIDEO);
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}
