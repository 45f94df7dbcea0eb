package com.zaltatro.dorvatia.allinone.watch.playermanager;

import java.util.ArrayList;

/** The mic status of each user in a stream's mic info: whose mic, whether it is open, its volume. */
public class MicStatusList extends ArrayList<MicStatusList.MicStatusItem> {

    public static class MicStatusItem {
        public final String userId;
        public final boolean micOpen;
        public final int volume;

        public MicStatusItem(String userId, boolean micOpen, int volume) {
            this.userId = userId;
            this.micOpen = micOpen;
            this.volume = volume;
        }
    }
}
