package com.zaltatro.dorvatia.shortvideo.upload;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

/**
 * The cover pictures of a short video: a picture file, or the frame of a video at a time, as a
 * bitmap, and a bitmap as JPEG within a size (BitmapUtils does the decoding and compressing).
 */
public class ShortVideoBitmapUtil {

    public static Bitmap loadImageBitmap(String path) {
        return BitmapUtils.decodeFile(path);
    }

    /** The frame of the video at timeMs (the closest one), or null when it cannot be read. */
    public static Bitmap loadVideoFrame(String path, long timeMs) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(Math.max(0, timeMs) * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException | OutOfMemoryError e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static ByteArrayOutputStream compressBitmap(Bitmap bitmap, int maxBytes, int quality) {
        return BitmapUtils.compress(bitmap, maxBytes, quality);
    }
}
