/*
 * Lists the selectable material kinds, each tied to a MIME pattern, and builds EnumSets of them
 * for the selector's settings.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity;

import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of material the selector offers.
 */
public enum MimeType {
    IMAGE("image/*"),
    VIDEO("video/*"),
    /** Pictures grouped into kinds by the intelligent selection. */
    INTELLIGENT_IMAGE("image/*");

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

    /**
     * Covers plain images and videos only; the intelligent kind is left out.
     */
    public static Set<MimeType> ofAll() {
        return EnumSet.of(IMAGE, VIDEO);
    }

    public static Set<MimeType> ofIntelligentImage() {
        return EnumSet.of(INTELLIGENT_IMAGE);
    }
}
