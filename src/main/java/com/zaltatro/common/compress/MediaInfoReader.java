package com.zaltatro.common.compress;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.zaltatro.common.compress.entity.AudioTrackInfo;
import com.zaltatro.common.compress.entity.VideoTrackInfo;
import com.zaltatro.common.player.fxplayer.hardware.HardwareSupportCheck;

import java.io.File;

/**
 * Reads what a video compression needs about a file: its video track (size, rotation, duration in
 * ms, bit rate) and its audio track.
 */
public class MediaInfoReader {

    /**
     * The first video track of the extractor's file (path is the same file). Values that cannot
     * be read stay 0; format is null when the file has no video track.
     */
    public static VideoTrackInfo readVideoTrack(String path, MediaExtractor extractor) {
        VideoTrackInfo info = new VideoTrackInfo();
        info.filePath = path;
        info.trackCount = extractor.getTrackCount();
        for (int i = 0; i < info.trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                info.format = format;
                info.mimeName = mime;
                info.width = format.containsKey(MediaFormat.KEY_WIDTH) ? format.getInteger(MediaFormat.KEY_WIDTH) : 0;
                info.height = format.containsKey(MediaFormat.KEY_HEIGHT) ? format.getInteger(MediaFormat.KEY_HEIGHT) : 0;
                if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    info.bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    info.duration = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                }
                break;
            }
        }
        readMetadata(path, info);
        return info;
    }

    // rotation is only in the container metadata; duration and bit rate are taken from there
    // when the track has none
    private static void readMetadata(String path, VideoTrackInfo info) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (info.duration <= 0) {
                info.duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            }
            if (info.bitrate <= 0) {
                info.bitrate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            }
        } catch (RuntimeException e) {
            // unreadable metadata leaves the values from the track
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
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

    /** The first audio track of the extractor's file; trackIndex -1 when there is none. */
    public static AudioTrackInfo readAudioTrack(MediaExtractor extractor) {
        AudioTrackInfo info = new AudioTrackInfo();
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                info.trackIndex = i;
                info.format = format;
                break;
            }
        }
        return info;
    }

    /** True when the device has no hardware H.264 encoder, so videos are sent uncompressed. */
    public static boolean isCompressUnsupported() {
        return !HardwareSupportCheck.isSupport(MediaFormat.MIMETYPE_VIDEO_AVC, true);
    }
}
