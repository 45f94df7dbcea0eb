package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * Fans-team and guard values for statistics and plates: the guard level (1 little, 2 month,
 * 3 year guard, 0 none, the same values as IntimacyVo.guardLevel) and the ext value of fans events.
 */
public class FansStatHelper {
    private static boolean fansStatShown;
    private static boolean fansStatTipDone;

    /**
     * The fans team replaces the old guard plates while the room has it enabled.
     */
    public static boolean isFansTeamMode() {
        return LiveRoomInOneStaticCache.isFansTeamEnabled();
    }

    /**
     * The highest guard a user holds: year before month before little guard.
     */
    public static int getGuardLevel(boolean isLittleGuard, boolean isMonthGuard, boolean isYearGuard) {
        if (isYearGuard) {
            return 3;
        }
        if (isMonthGuard) {
            return 2;
        }
        return isLittleGuard ? 1 : 0;
    }

    /**
     * A full guard is a year guard when the annual fee is paid (annualFee 1), else a month guard.
     */
    public static int getPlateLevel(boolean isLittleGuard, boolean isGuard, int annualFee) {
        return getGuardLevel(isLittleGuard, isGuard && annualFee != 1, isGuard && annualFee == 1);
    }

    /**
     * Badge of a guard; null for a user who holds none.
     */
    public static Drawable getGuardDrawable(Context context, boolean isGuard, boolean isLittleGuard) {
        if (context == null || (!isGuard && !isLittleGuard)) {
            return null;
        }
        return ContextCompat.getDrawable(context, isGuard ? R.drawable.live_room_guard_badge : R.drawable.live_room_little_guard_badge);
    }

    /**
     * The ext value of a fans event: the two values as one escaped JSON string.
     */
    public static String buildStatParams(Object p1, Object p2) {
        return ParamBuilder.create()
                .put("p1", p1)
                .put("p2", p2)
                .toEscapedJson();
    }

    public static void setFansStatShown(boolean shown) {
        fansStatShown = shown;
    }

    public static void setFansStatTipDone(boolean done) {
        fansStatTipDone = done;
    }
}
