/*
 * Holds one picked picture or video: its size, rotation, length, file path or content Uri, and
 * MIME type.
 */
package com.zaltatro.dorvatia.allinone.sdk.main.album.entity;

import android.net.Uri;

/**
 * 相册选中的图片或视频，交给SDK调用方
 */
public class SimpleMaterialItem {
    public int width;
    public int height;
    /** 视频时长，毫秒 */
    public long duration;
    public int rotation;
    public String path;
    public Uri uri;
    public String mimeType;

    @Override
    public String toString() {
        // With width 720 and height 1280, the size reads as 720x1280.
        return "SimpleMaterialItem{path=" + path + ", mimeType=" + mimeType + ", " + width + "x" + height
                + ", duration=" + duration + ", rotation=" + rotation + "}";
    }
}
