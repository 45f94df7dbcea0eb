/*
 * Reads a video's width, height and rotation with MediaMetadataRetriever into a VideoAttributes,
 * turning any failure into zero fields instead of an exception.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.VideoAttributes;

/**
 * Reads a video's width, height and rotation from its metadata.
 */
public class VideoAttributeUtils {

    /**
     * Never null; a file that is not a video or cannot be read gives attributes that are not valid.
     */
    public static VideoAttributes parse(String path, String mimeType) {
        VideoAttributes attributes = new VideoAttributes();
        // An empty mime type still goes on to the retriever. Only a non-empty type that is not
        // video is skipped; for example, "image/jpeg" returns at once.
        if (TextUtils.isEmpty(path) || (!TextUtils.isEmpty(mimeType) && !mimeType.startsWith("video/"))) {
            return attributes;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            attributes.videoWidth = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            attributes.videoHeight = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            attributes.videoRotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {
            // A failure partway through keeps the fields already read, so the width may be set
            // while the height stays 0.
            e.printStackTrace();
        } finally {
            try {
                // Release runs in finally, so the retriever is freed even after a failure.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return attributes;
    }

    private static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Missing or non-numeric metadata counts as 0; for example, " 90 " trims to 90.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
