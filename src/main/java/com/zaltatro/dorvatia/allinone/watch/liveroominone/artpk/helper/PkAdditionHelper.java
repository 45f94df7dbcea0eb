package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * PK addition (加成) panels shown by other parts of the room, by source bit. While any of them
 * shows, the blood bar's own addition badge stays hidden (LiveRoomInOneStaticCache's addition
 * hide flag is the set of their bits).
 */
public final class PkAdditionHelper {
    private static final String TAG = "PkAdditionHelper";

    private PkAdditionHelper() {
    }

    /** The addition panel of source (one bit), of the given type, is now shown. */
    public static void showPkAdditionWithType(int source, int type) {
        LiveRoomInOneStaticCache.setAdditionHideFlag(LiveRoomInOneStaticCache.getAdditionHideFlag() | source);
        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, "show addition source=" + source + " type=" + type);
        }
    }

    /** The addition panel of source is gone. */
    public static void hidePkAddition(int source) {
        LiveRoomInOneStaticCache.setAdditionHideFlag(LiveRoomInOneStaticCache.getAdditionHideFlag() & ~source);
    }
}
