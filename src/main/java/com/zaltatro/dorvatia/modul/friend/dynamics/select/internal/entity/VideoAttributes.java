package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity;

/**
 * Size and rotation read from a video file's metadata; width and height are as stored, before
 * rotation.
 */
public class VideoAttributes {
    public int videoWidth;
    public int videoHeight;
    public int videoRotation;

    public boolean isValid() {
        return videoWidth > 0 && videoHeight > 0;
    }
}
