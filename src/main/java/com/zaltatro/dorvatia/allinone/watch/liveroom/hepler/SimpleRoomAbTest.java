/*
 * Decides whether the simplified live room is active and reports its exposure and stay time.
 * loadAbTest fills the A/B value for the current user from stored preferences. isSimpleRoomActive
 * combines that value with an app check, a room exclusion flag and a remote config switch.
 * reportExpose sends an exposure event and starts a timer; a later reportDuration sends the
 * elapsed seconds once and resets both.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

public class SimpleRoomAbTest {

    /**
     * Read once when the class loads; only 1 turns the feature on.
     */
    private static int simplifyEnabled = FAConstant.getIntConfig(FAConstantKey.fx_liveroom_simplify_enable);
    /**
     * Stays "0", which matches no group, until loadAbTest finds a stored value.
     */
    private static String abTestValue = "0";
    public static boolean simplifyRoomOn = false;
    private static boolean exposed = false;
    private static long enterTime = 0;

    public static void loadAbTest() {
        String key = "live_room_simplify_abtest_" + GlobalUser.getKugouId();
        // The key holds the user id, so each account keeps its own group; an empty stored value
        // leaves the previous value in place.
        key = SpUtils.get(AppFacade.getApplication(), key, "");
        if (!TextUtils.isEmpty(key)) {
            abTestValue = key;
        }
    }

    public static String getAbTestValue() {
        return abTestValue;
    }

    public static boolean isAbTestMatched() {
        // Groups "1" to "5" match; "0", any other text or an empty value does not.
        return !TextUtils.isEmpty(getAbTestValue()) &&
                (
                "1".equalsIgnoreCase(getAbTestValue())
                || "2".equalsIgnoreCase(getAbTestValue())
                || "3".equalsIgnoreCase(getAbTestValue())
                || "4".equalsIgnoreCase(getAbTestValue())
                || "5".equalsIgnoreCase(getAbTestValue())
        );
    }

    public static boolean isSimpleRoomActive() {
        return AppRuntime.isKugouApp()
                && !LiveRoomInOneStaticCache.isSimplifyExcluded()
                && isAbTestMatched()
                && simplifyEnabled == 1;
    }

    public static void reportExpose(Context context) {
        String source = "";
        if (LiveRoomInOneStaticCache.getEnterRoomSourceInfo() != null) {
            source = LiveRoomInOneStaticCache.getEnterRoomSourceInfo().getSource();
        }
        StatisticsEvents.onEvent(context, "fx_liveroom_simpleroomOrNot_expo", isSimpleRoomActive() ? "1" : "0", source, String.valueOf(LiveRoomInOneStaticCache.getTargetKugouId()));
        exposed = true;
        enterTime = SystemClock.elapsedRealtime();
    }

    public static void reportDuration(Context context) {
        // Runs only after reportExpose and at most once per exposure, since both flags are reset
        // below.
        if (exposed && enterTime > 0) {
            exposed = false;
            String source = "";
            if (LiveRoomInOneStaticCache.getEnterRoomSourceInfo() != null) {
                source = LiveRoomInOneStaticCache.getEnterRoomSourceInfo().getSource();
            }
            // Whole seconds, truncated: 125400 ms elapsed gives 125.
            long dur = (SystemClock.elapsedRealtime() - enterTime) / 1000L;
            enterTime = 0;
            String durString = String.valueOf(dur);
            String param = ParamBuilder.create().put("dur", durString)
                    .put("tkid ", String.valueOf(LiveRoomInOneStaticCache.getTargetKugouId()))
                    .toEscapedJson();
            StatisticsEvents.onEvent(context, "fx_liveroom_simpleroomOrNot_dur",
                    isSimpleRoomActive() ? "1" : "0",
                    source, param);
        }
    }
}
