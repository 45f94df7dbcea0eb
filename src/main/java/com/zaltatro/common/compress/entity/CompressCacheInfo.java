/*
 * Describes one cached compressed video: its file, dimensions, bitrate, duration and per-track
 * values. isValid checks that the entry has a path and a name. checkDuration re-reads the file's
 * duration and requires it to equal the stored one. matchesInfo compares the entry with a source
 * VideoTrackInfo. equals and hashCode cover the same six fields, so entries behave consistently as
 * keys in hash-based collections.
 */
package com.zaltatro.common.compress.entity;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.io.File;
import java.util.HashMap;

/**
 * 缓存视频实体类
 *
 */
public class CompressCacheInfo {

    public String name;
    public String cacheKey;

    public String filePath;
    public int width;
    public int height;
    public int bitrate;

    /**
     * 视频时长
     */
    public long duration;

    /**
     * Maps a track index to the int passed to putValue, which that method names bitrate.
     */
    private HashMap<Integer, Integer> trackMap = new HashMap<Integer, Integer>();

    /**
     * The time fields stay -1 until a caller sets them.
     */
    public long startTime = -1;
    public long endTime = -1;

    public long createTime = -1;
    public long modifiedTime = -1;


    public CompressCacheInfo(String name) {
        super();
        this.name = name;
    }

    public int getValue(int trackIndex) {
        // An index that was never put gives -1 rather than a stored value.
        if (!trackMap.containsKey(trackIndex)) {
            return -1;
        }
        int result = -1;
        try {
            result = trackMap.get(trackIndex);
        } catch (Exception e) {
            // 发生异常崩溃
            e.printStackTrace();
        }
        return result;
    }

    public void putValue(int trackIndex, int bitrate) {
        if (trackMap == null) {
            return;
        }
        trackMap.put(trackIndex, bitrate);
    }

    public boolean isValid() {
        // Both the path and the name must be non-empty; a missing or empty file still counts as
        // valid here.
        return !(TextUtils.isEmpty(filePath)) && !(TextUtils.isEmpty(name));
    }

    /**
     * 比较信息,宽高相同，或则bitrate大于trackInfo的bitrate
     */
    public boolean matchesInfo(VideoTrackInfo trackInfo) {
        // Passes when there is no track to compare, when the dimensions are identical, or when
        // this entry's bitrate is higher. For example, a 1280x720 entry at 2,000,000 matches a
        // 1920x1080 track at 1,500,000 on bitrate alone, while equal bitrates with different sizes
        // fail.
        return (trackInfo == null) || (width == trackInfo.width && height == trackInfo.height) ||
                bitrate > trackInfo.bitrate;
    }

    /**
     * 校验时长
     */
    public boolean checkDuration() {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        long fileLength = file.length();
        if (fileLength <= 0) {
            return false;
        }
        // Any file whose name contains "fxv" is rejected before its metadata is read.
        if (file.getName().contains("fxv")) {
            AppLog.debug("REQ-11716_compress", "文件不包含文件前缀：" + file.getName());
            return false;
        }
        // Stays 0 when the metadata is missing or cannot be parsed, so such a file passes only if
        // the stored duration is also 0.
        long filerDuration = 0;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
            // 获取视频时长
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(duration)) {
                filerDuration = Long.parseLong(duration);
            }
        } catch (Exception e) {
            AppLog.debug("REQ-11716_compress", "文件存在但无法解析：" + filePath);
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppLog.debug("REQ-11716_compress", "待输出文件的视频时长" + filerDuration);
        // An exact match is required; the metadata duration is in milliseconds, so the stored
        // duration must use the same unit to pass.
        return filerDuration == duration;
    }

    @Override
    public boolean equals(Object arg0) {
        // Equality compares the fields that hashCode uses.
        if (arg0 instanceof CompressCacheInfo) {
            CompressCacheInfo other = (CompressCacheInfo) arg0;
            return TextUtils.equals(cacheKey, other.cacheKey) && TextUtils.equals(name, other.name)
                    && width == other.width && height == other.height && bitrate == other.bitrate
                    && duration == other.duration;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The 0x7FFFFFFF mask clears the sign bit, so the hash is never negative; duration is
        // truncated to int before mixing.
        return 0x7FFFFFFF & (
                ((((((cacheKey.hashCode() * 31 + name.hashCode()) * 31 + width) * 31 + height) * 31 + bitrate) * 31 +
                        (int) duration)));
    }
}
