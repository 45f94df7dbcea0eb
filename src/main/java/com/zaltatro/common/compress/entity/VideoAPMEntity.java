/*
 * Reads a video file's dimensions, rotation, duration, bitrate, size and track mime types into one
 * flat entity. It opens a MediaExtractor on the path and passes it to MediaInfoReader, first for
 * the video track and then for the audio track.
 */
package com.zaltatro.common.compress.entity;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.zaltatro.common.compress.MediaInfoReader;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;

import java.io.File;

public class VideoAPMEntity implements BaseEntity {
    public int width;
    public int height;
    public int rotation;
    public long duration;
    public int bitrate;

    public long fileSize; //文件总长度

    public String videoMimeType = "";
    public String audioMimeType = "";

    public static VideoAPMEntity parseVideoPath(String filePath) {
        // An empty path or a missing file gives null; any other path yields an entity.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return null;
        }
        MediaExtractor mExtractor = new MediaExtractor();
        VideoAPMEntity resultInfo = new VideoAPMEntity();
        // Fields are filled in order, so an exception partway leaves the remaining ones at 0 or ""
        // while the entity is still returned.
        try {
            mExtractor.setDataSource(filePath);
            VideoTrackInfo videoTrackInfo = MediaInfoReader.readVideoTrack(filePath, mExtractor);
            AudioTrackInfo audioTrackInfo = MediaInfoReader.readAudioTrack(mExtractor);
            resultInfo.width = videoTrackInfo.width;
            resultInfo.height = videoTrackInfo.height;
            resultInfo.rotation = videoTrackInfo.rotation;
            resultInfo.duration = videoTrackInfo.duration;
            resultInfo.bitrate = videoTrackInfo.bitrate;

            resultInfo.fileSize = FileUtils.getFileSize(filePath);

            // A track without a format keeps the empty mime string.
            if (videoTrackInfo.format != null) {
                resultInfo.videoMimeType = videoTrackInfo.format.getString(MediaFormat.KEY_MIME);
            }
            if (audioTrackInfo.format != null) {
                resultInfo.audioMimeType = audioTrackInfo.format.getString(MediaFormat.KEY_MIME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The extractor is released on success and on failure alike.
            mExtractor.release();
        }
        return resultInfo;
    }
}
