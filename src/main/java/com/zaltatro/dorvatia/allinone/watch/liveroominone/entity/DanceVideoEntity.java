package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A dance video of the room in its landscape (videoH) and portrait (videoV) versions.
 */
public class DanceVideoEntity implements BaseEntity {
    public VideoItem videoH;
    public VideoItem videoV;

    public static class VideoItem implements BaseEntity {
        public String playUrl;
        /** Length in seconds. */
        public int duration;
    }
}
