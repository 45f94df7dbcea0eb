package com.zaltatro.dorvatia.allinone.common.helper;

import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The follow channel statistics: which entry (source, such as "lefttop_fl" or "pk_opponent") a
 * follow came from.
 * <ul>
 * <li>A follow press is reported with its source, whether it was an automatic follow, and the
 * report's extra parameters (the report calls); the source then holds the followed user as its
 * channel stat. When the follow cannot go on (login needed, cancelled), the stat is withdrawn
 * again (reportChannelStatFail, resetChannel, reportFollowCancel, removeStat).</li>
 * <li>A follow that waits for the login is kept per source (savePendingFollow and the other
 * mark calls); after the login, the page asks whether the user it shows is the one waiting and
 * not followed yet (checkPendingFollow and the other check calls), which takes the entry.</li>
 * </ul>
 * Everything lives in memory for the process; clear() drops it (on logout or account change).
 */
public final class ChannelStatHelper {

    static final String EVENT_FOLLOW = "fx_follow_channel_stat";
    static final String EVENT_WITHDRAW = "fx_follow_channel_stat_cancel";

    /** source -> the user whose follow was reported from it. */
    private static final Map<String, Long> stats = new HashMap<>();
    /** source -> the user whose follow waits for the login. */
    private static final Map<String, Long> pending = new HashMap<>();

    private ChannelStatHelper() {
    }

    // ---- reports of a follow press

    /**
     * Reports a follow from source: p1 the source, p2 "1" for an automatic follow, p3 the extra
     * parameters as JSON. The source keeps the followed user as its channel stat.
     */
    public static synchronized void report(String source, boolean autoFollow, FxFollowBiP3Entity entity) {
        if (source == null) {
            return;
        }
        long userId = entity != null ? entity.getKugou_id() : 0L;
        stats.put(source, userId);
        BiStatistics.onEvent(EVENT_FOLLOW, source, autoFollow ? "1" : "0", toJson(entity));
    }

    public static void onFollowClick(String source, boolean autoFollow, FxFollowBiP3Entity entity) {
        report(source, autoFollow, entity);
    }

    public static void reportFollowClick(String source, boolean autoFollow, FxFollowBiP3Entity entity) {
        report(source, autoFollow, entity);
    }

    public static void reportClickWithEntity(String source, boolean autoFollow, FxFollowBiP3Entity entity) {
        report(source, autoFollow, entity);
    }

    public static void reportFollowRequest(String source, boolean autoFollow, FxFollowBiP3Entity entity) {
        report(source, autoFollow, entity);
    }

    public static void recordFollowClick(String source, boolean autoFollow, FxFollowBiP3Entity entity) {
        report(source, autoFollow, entity);
    }

    public static void reportChannel(String source, boolean autoFollow, FxFollowBiP3Entity entity) {
        report(source, autoFollow, entity);
    }

    public static void reportChannelStat(String source, boolean autoFollow, FxFollowBiP3Entity entity) {
        report(source, autoFollow, entity);
    }

    public static void reportFollowBi(String source, boolean autoFollow, FxFollowBiP3Entity entity) {
        report(source, autoFollow, entity);
    }

    public static void recordFollowSource(String source, boolean autoFollow, FxFollowBiP3Entity entity) {
        report(source, autoFollow, entity);
    }

    public static void reportFollowSuccess(String source, boolean autoFollow, FxFollowBiP3Entity entity) {
        report(source, autoFollow, entity);
    }

    public static void onFollowSuccess(String source, boolean autoFollow, FxFollowBiP3Entity entity) {
        report(source, autoFollow, entity);
    }

    public static void reportFollow(String source, boolean autoFollow, FxFollowBiP3Entity entity) {
        report(source, autoFollow, entity);
    }

    public static void reportFollowResult(String source, boolean autoFollow, FxFollowBiP3Entity entity) {
        report(source, autoFollow, entity);
    }

    // ---- withdrawing a reported follow

    /**
     * Withdraws the channel stat of source when it was reported for userId, and reports the
     * withdrawal (p1 the source, p2 the user).
     */
    public static synchronized void removeStat(String source, long userId) {
        Long reported = source != null ? stats.get(source) : null;
        if (reported != null && reported == userId) {
            stats.remove(source);
            BiStatistics.onEvent(EVENT_WITHDRAW, source, String.valueOf(userId));
        }
    }

    public static void reportChannelStatFail(String source, long userId) {
        removeStat(source, userId);
    }

    public static void resetChannel(String source, long userId) {
        removeStat(source, userId);
    }

    public static void reportFollowCancel(String source, long userId) {
        removeStat(source, userId);
    }

    // ---- follows that wait for the login

    /** Keeps the follow of userId from source until the login has happened. */
    public static synchronized void savePendingFollow(String source, long userId) {
        if (source != null) {
            pending.put(source, userId);
        }
    }

    public static void markPendingFollow(String source, long userId) {
        savePendingFollow(source, userId);
    }

    public static void onFollowNeedLogin(String source, long userId) {
        savePendingFollow(source, userId);
    }

    public static void recordLoginEntry(String source, long id) {
        savePendingFollow(source, id);
    }

    public static void reportSource(String source, long id) {
        savePendingFollow(source, id);
    }

    public static synchronized boolean hasPendingFollow(String source) {
        return source != null && pending.containsKey(source);
    }

    /**
     * True when the follow waiting from source is the one of id and it is not done yet
     * (followed false); the waiting entry of source is taken either way when it names id.
     */
    public static synchronized boolean checkPendingFollow(String source, long id, boolean followed) {
        Long waiting = source != null ? pending.get(source) : null;
        if (waiting == null || waiting != id) {
            return false;
        }
        pending.remove(source);
        return !followed;
    }

    public static boolean isStatEnabled(String source, long id, boolean followed) {
        return checkPendingFollow(source, id, followed);
    }

    public static boolean isPendingFollow(String source, long id, boolean followed) {
        return checkPendingFollow(source, id, followed);
    }

    public static boolean checkChannel(String source, long id, boolean followed) {
        return checkPendingFollow(source, id, followed);
    }

    public static boolean shouldAutoFollow(String source, long id, boolean followed) {
        return checkPendingFollow(source, id, followed);
    }

    public static boolean shouldShowGuide(String source, long id, boolean followed) {
        return checkPendingFollow(source, id, followed);
    }

    public static boolean isFirstShow(String source, long id, boolean followed) {
        return checkPendingFollow(source, id, followed);
    }

    public static boolean shouldShow(String source, long id, boolean followed) {
        return checkPendingFollow(source, id, followed);
    }

    public static boolean shouldShowFollowHint(String source, long id, boolean followed) {
        return checkPendingFollow(source, id, followed);
    }

    /** Drops every channel stat and waiting follow (on logout or account change). */
    public static synchronized void clear() {
        stats.clear();
        pending.clear();
    }

    private static String toJson(FxFollowBiP3Entity entity) {
        if (entity == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("kugou_id", entity.getKugou_id());
            if (entity.getVideo_id() != null) {
                json.put("video_id", entity.getVideo_id());
                json.put("video_type", entity.getVideo_type());
            }
            if (entity.getDynamics_id() != null) {
                json.put("dynamics_id", entity.getDynamics_id());
                json.put("dynamics_type", entity.getDynamics_type());
            }
        } catch (JSONException ignored) {
            // put only fails on non-finite numbers, which these fields cannot be
        }
        return json.toString();
    }
}
