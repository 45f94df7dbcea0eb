/*
 * Probes the given bucketAndKey with Ffprobe and returns the media's bit rate as the resolved
 * index.
 */
package com.zaltatro.dorvatia.allinone.provider.media2;

import com.zaltatro.dorvatia.allinone.common.upload.bss.BucketIndexResolver;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.Ffprobe;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.MediaInfo;

public class MediaInfoProvider implements BucketIndexResolver {

    @Override
    public int resolveIndex(String bucketAndKey) {
        MediaInfo mediaInfo = Ffprobe.getMediaInfo(bucketAndKey);
        int bitRate = 0;
        // A missing probe result and a zero or negative bit rate both yield 0.
        if (mediaInfo != null) {
            if (mediaInfo.bit_rate > 0) {
                bitRate = mediaInfo.bit_rate;
            }
        }
        return bitRate;
    }
}
