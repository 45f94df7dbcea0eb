package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity;

/**
 * A picture's size and rotation as its EXIF data records them.
 */
public class ExifPictureInfo {
    public int width;
    public int height;
    /** Clockwise rotation in degrees: 0, 90, 180 or 270. */
    public int rotation;

    /** The EXIF data gave a size. */
    public boolean isValid() {
        return width > 0 && height > 0;
    }
}
