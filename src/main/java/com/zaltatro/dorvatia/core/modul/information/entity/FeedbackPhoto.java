package com.zaltatro.dorvatia.core.modul.information.entity;

import android.graphics.Bitmap;

/**
 * A picture the user picked to upload: held as a bitmap or as a local file path, with its upload
 * state (1 uploading, 2 uploaded, 3 failed, 0 not started) and, once uploaded, its url.
 */
public class FeedbackPhoto {
    private Bitmap bitmap;
    private String path;
    private int state;
    private String url;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getPath() {
        return path;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Frees the bitmap; the photo keeps its path and url. */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
