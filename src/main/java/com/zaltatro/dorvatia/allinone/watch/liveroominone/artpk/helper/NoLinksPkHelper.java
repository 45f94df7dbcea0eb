package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.NoLinksPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

/**
 * The PK without links (no mic connection) as the room's chat sees it: whether the module is on,
 * whether a socket message belongs to the PK the room holds, and its log lines.
 */
public class NoLinksPkHelper {

    private static final String TAG = "NoLinksPk";

    private NoLinksPkHelper() {
    }

    /** The no-links PK module switch of the config. */
    public static boolean isEnabled() {
        return FAConstant.isNolinksPkModuleEnabled();
    }

    /**
     * Whether the PK with this id is the no-links PK the room holds: the star's own (isStar) or
     * the one of the room the viewer watches. False while the room holds none.
     */
    public static boolean isCurrentPk(boolean isStar, int pkId) {
        NoLinksPkInfo info = isStar ? MobileLiveStaticCache.getNoLinksPk() : LiveRoomInOneStaticCache.getNoLinksPkInfo();
        return info != null && info.id == pkId;
    }

    public static void log(String msg) {
        AppLog.debug(TAG, msg);
    }
}
