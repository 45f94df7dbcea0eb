package com.zaltatro.dorvatia.shortvideo.upload;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * Takes the decoded frame nearest to a moment of a video file, not just the key frame before it.
 */
public class VideoFrameExtractor {

    /**
     * @param filePath the video file
     * @param timeInMs the moment, in milliseconds
     * @return the frame at its original size, or null when the file cannot be read
     */
    public static Bitmap extractFrame(String filePath, long timeInMs) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            return retriever.getFrameAtTime(Math.max(0L, timeInMs) * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
