/*
 * Marker event that carries a single video id as a public long.
 */
package com.zaltatro.dorvatia.modul.video.message;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class VideoIdEvent implements BaseMarker {
    public long videoId;

    public VideoIdEvent(long videoId) {
        this.videoId = videoId;
    }
}
