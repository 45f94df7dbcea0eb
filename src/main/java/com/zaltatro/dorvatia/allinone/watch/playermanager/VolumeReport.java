package com.zaltatro.dorvatia.allinone.watch.playermanager;

import java.util.ArrayList;
import java.util.List;

/**
 * The sound levels of the room's speakers at one moment: each item a user id and a volume.
 */
public class VolumeReport {
    public final List<VolumeItem> items = new ArrayList<>();

    public static class VolumeItem {
        public String userId;
        public float volume;

        public VolumeItem(String userId, float volume) {
            this.userId = userId;
            this.volume = volume;
        }
    }
}
