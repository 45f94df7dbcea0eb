/*
 * Carries a video track's format, mime name, file path, size, rotation, duration, bitrate and
 * track count, and checks whether all of them are usable.
 */
package com.zaltatro.common.compress.entity;

import android.media.MediaFormat;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.utils.JsonUtils;

import java.io.File;

public class VideoTrackInfo {

    public MediaFormat format;
    public String mimeName;
    public String filePath;
    public int width;
    public int height;
    public int rotation;
    public long duration;
    public int bitrate;

    public int trackCount;

    public boolean isFileReadable() {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File inputFile = new File(filePath);
        if (!inputFile.exists() || !inputFile.isFile() || !inputFile.canRead()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        return JsonUtils.JsonHelper(this);
    }

    public boolean isComplete() {
        // Width, height, duration and bitrate must be positive, while rotation and track count may
        // be 0; a format and a readable regular file are also required.
        return !(width <= 0 || height <= 0 || rotation < 0 || duration <= 0 || bitrate <= 0 || trackCount < 0 || format == null
                || !isFileReadable());
    }
}
