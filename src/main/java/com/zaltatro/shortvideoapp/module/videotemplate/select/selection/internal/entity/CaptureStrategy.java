package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity;

/**
 * Where a photo taken from the selection is stored: the file provider's authority and whether
 * the file goes to the public pictures folder.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
