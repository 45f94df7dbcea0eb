/*
 * Marker event with no data; only its type carries meaning.
 */
package com.zaltatro.dorvatia.modul.video.message;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class VideoEmptyEvent implements BaseMarker {
    public VideoEmptyEvent() {
    }
}
