package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TopHeadLineConfig;

/**
 * The live room's configs loaded at app start, so a room finds them cached: the top headline
 * setting of the user that the title bar asks for.
 */
public class LiveRoomConfigHelper {

    private LiveRoomConfigHelper() {
    }

    public static void load() {
        TopHeadLineConfig.getInstance().fetchEnabled(null);
    }
}
