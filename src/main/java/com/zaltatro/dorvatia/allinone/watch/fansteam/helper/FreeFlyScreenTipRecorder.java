package com.zaltatro.dorvatia.allinone.watch.fansteam.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Remembers, per room, the day on which the "free fly-screens left today" tip was shown, so that
 * the tip comes at most once a day in each room.
 */
public final class FreeFlyScreenTipRecorder {

    private static final String KEY_PREFIX = "key_free_fly_screen_tip_day_";

    private FreeFlyScreenTipRecorder() {
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** The tip was not shown in this room today. */
    public static boolean shouldShowTip(long roomId) {
        String shownDay = SpUtils.get(AppFacade.getApplication(), KEY_PREFIX + roomId, "");
        return !today().equals(shownDay);
    }

    /** Records that the tip was shown in this room today. */
    public static void markTipShown(long roomId) {
        SpUtils.put(AppFacade.getApplication(), KEY_PREFIX + roomId, today());
    }
}
