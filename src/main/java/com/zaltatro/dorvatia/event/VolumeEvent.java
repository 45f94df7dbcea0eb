package com.zaltatro.dorvatia.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.playermanager.volume.VolumeItem;

import java.util.List;

/**
 * The voice volumes the player read from the stream, one item per speaking user.
 */
public class VolumeEvent implements BaseMarker {

    public static class VolumeData {
        public List<VolumeItem> items;
    }

    private final VolumeData data;

    public VolumeEvent(VolumeData data) {
        this.data = data;
    }

    public VolumeData getData() {
        return data;
    }
}
