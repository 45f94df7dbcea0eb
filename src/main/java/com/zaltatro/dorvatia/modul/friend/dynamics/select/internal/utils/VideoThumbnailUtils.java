package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * A still frame of a video file, sized by the MediaStore thumbnail kind.
 */
public class VideoThumbnailUtils {

    private static final int MINI_MAX_SIDE = 512;
    private static final int MICRO_SIZE = 96;

    /**
     * @param kind   MediaStore.Images.Thumbnails MINI_KIND, FULL_SCREEN_KIND or MICRO_KIND
     * @param timeUs the frame time in microseconds; a negative time takes the frame the retriever
     *               picks as representative
     * @return the frame, or null when the video cannot be read
     */
    public static Bitmap createVideoThumbnail(String path, int kind, long timeUs) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            bitmap = timeUs < 0 ? retriever.getFrameAtTime() : retriever.getFrameAtTime(timeUs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            return null;
        }
        if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > MINI_MAX_SIDE) {
                float scale = MINI_MAX_SIDE / (float) max;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(scale * width), Math.round(scale * height), true);
            }
        } else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, MICRO_SIZE, MICRO_SIZE, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
}
