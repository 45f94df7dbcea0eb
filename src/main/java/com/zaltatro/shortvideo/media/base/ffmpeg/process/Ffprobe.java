package com.zaltatro.shortvideo.media.base.ffmpeg.process;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

/**
 * Reads what a media file holds: size and rotation of the video, bit rate and the durations of the
 * whole file and of its video and audio streams (see {@link MediaInfo}).
 */
public class Ffprobe {

    /**
     * @param path the media file
     * @return what the file holds, or null when it is missing or cannot be read
     */
    public static MediaInfo getMediaInfo(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        MediaInfo info = new MediaInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.v_rotate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.bit_rate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            info.duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        readStreamDurations(path, info);
        return info;
    }

    /**
     * Takes the duration of the first video and the first audio stream; a stream the file lacks
     * keeps 0.
     */
    private static void readStreamDurations(String path, MediaInfo info) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !format.containsKey(MediaFormat.KEY_DURATION)) {
                    continue;
                }
                double seconds = format.getLong(MediaFormat.KEY_DURATION) / 1000000.0;
                if (mime.startsWith("video/") && info.video_duration == 0) {
                    info.video_duration = seconds;
                } else if (mime.startsWith("audio/") && info.audio_duration == 0) {
                    info.audio_duration = seconds;
                }
            }
        } catch (Exception ignored) {
            // the durations of the streams stay 0
        } finally {
            extractor.release();
        }
    }

    private static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
