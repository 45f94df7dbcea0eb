package com.zaltatro.shortvideo.common.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

public class MediaFileUtils {

    /**
     * Reads the play length of a media file in milliseconds. A missing path or a file the
     * retriever cannot read gives 0.
     */
    public static long getDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
