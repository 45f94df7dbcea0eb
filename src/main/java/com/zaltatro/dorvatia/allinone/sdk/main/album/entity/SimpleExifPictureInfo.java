package com.zaltatro.dorvatia.allinone.sdk.main.album.entity;

/**
 * Size and rotation of a picture as its EXIF data gives them.
 */
public class SimpleExifPictureInfo {
    public int width;
    public int height;
    /** Rotation in degrees. */
    public int rotation;
}
