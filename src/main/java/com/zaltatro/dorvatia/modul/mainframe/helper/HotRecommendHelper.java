package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.NegativeReportBiEntity;
import com.zaltatro.dorvatia.modul.mainframe.report.NegativeReport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helpers of the hot recommend list: the cache of what the list showed (follow states, negative
 * rooms), the guard dialogs in front of a negative feedback, and the dislike filter of the
 * dynamics list.
 */
public class HotRecommendHelper {

    private HotRecommendHelper() {
    }

    /**
     * Follow states of the anchors the hot list showed, by user id and room id, and the rooms the
     * user gave negative feedback on (kept across restarts by syncNegative).
     */
    public static class HotRecommendCache {
        private static final String KEY_NEGATIVE_ROOMS = "hot_recommend_negative_room_ids";
        private static final HotRecommendCache instance = new HotRecommendCache();

        private final Map<Long, Boolean> followStates = new HashMap<Long, Boolean>();
        private final Map<Integer, Long> roomUsers = new HashMap<Integer, Long>();
        private Set<Integer> negativeRoomIds;

        public static HotRecommendCache getInstance() {
            return instance;
        }

        public synchronized void save(List<CategoryAnchorItem> list) {
            if (list == null) return;
            for (CategoryAnchorItem item : list) {
                if (item == null) continue;
                followStates.put(item.getUserId(), item.isFollow());
                roomUsers.put(item.getRoomId(), item.getUserId());
            }
        }

        public void saveList(List<CategoryAnchorItem> list) {
            save(list);
        }

        public synchronized boolean hasFollowState(long userId) {
            return followStates.containsKey(userId);
        }

        public synchronized boolean getFollowState(long userId) {
            Boolean followed = followStates.get(userId);
            return followed != null && followed;
        }

        /** A followed anchor is unfollowed by a negative feedback, so the user confirms it first. */
        public boolean needConfirm(long userId) {
            return getFollowState(userId);
        }

        public synchronized void markUnfollowed(int roomId) {
            Long userId = roomUsers.get(roomId);
            if (userId != null) {
                followStates.put(userId, false);
            }
        }

        public synchronized void addNegativeRoomId(int roomId) {
            getNegativeRoomIds().add(roomId);
        }

        public synchronized Set<Integer> getNegativeRoomIds() {
            if (negativeRoomIds == null) {
                negativeRoomIds = new HashSet<Integer>();
                String saved = AppPrefs.getString(KEY_NEGATIVE_ROOMS, "");
                if (!TextUtils.isEmpty(saved)) {
                    for (String id : saved.split(",")) {
                        try {
                            negativeRoomIds.add(Integer.parseInt(id));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
            return negativeRoomIds;
        }

        synchronized void persistNegativeRoomIds() {
            AppPrefs.putString(KEY_NEGATIVE_ROOMS, TextUtils.join(",", getNegativeRoomIds()));
        }
    }

    /**
     * The dialogs and reports around a negative feedback on a hot list room.
     */
    public static class ExposureGuardHelper {

        public interface ConfirmListener {
            void onDismissClick(DialogInterface dialog);

            void onProceedClick(DialogInterface dialog);
        }

        public interface ActionListener {
            void onPositive(DialogInterface dialog);

            void onNegative(DialogInterface dialog);
        }

        /** Asks before a negative feedback that also unfollows the anchor. */
        public static void showConfirmDialog(Activity activity, NegativeReportBiEntity biEntity,
                                             final ConfirmListener listener, DialogInterface.OnCancelListener cancelListener) {
            if (activity == null || activity.isFinishing()) return;
            StatisticsEvents.onEvent(activity, "fx_home_negative_confirm_show", biEntity != null ? biEntity.getP1() : "");
            new AlertDialog.Builder(activity)
                    .setMessage("减少推荐后将取消关注该主播，确定吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) listener.onDismissClick(dialog);
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) listener.onProceedClick(dialog);
                        }
                    })
                    .setOnCancelListener(cancelListener)
                    .show();
        }

        /** Asks before unfollowing through a negative feedback. */
        public static void show(Context context, NegativeReportBiEntity biEntity,
                                final ActionListener listener, DialogInterface.OnCancelListener cancelListener) {
            if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) return;
            StatisticsEvents.onEvent(context, "fx_home_negative_confirm_show", biEntity != null ? biEntity.getP1() : "");
            new AlertDialog.Builder(context)
                    .setMessage("减少推荐后将取消关注该主播，确定吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) listener.onNegative(dialog);
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) listener.onPositive(dialog);
                        }
                    })
                    .setOnCancelListener(cancelListener)
                    .show();
        }

        /** Records the negative feedback on a room and reports it. */
        public static void reportNegative(Context context, int roomId, long kugouId, int type) {
            if (roomId <= 0) return;
            HotRecommendCache.getInstance().addNegativeRoomId(roomId);
            Map<String, String> params = new HashMap<String, String>();
            params.put("roomid", String.valueOf(roomId));
            params.put("kugouid", String.valueOf(kugouId));
            params.put("type", String.valueOf(type));
            if (context != null) {
                StatisticsEvents.onEvent(context, "fx_home_negative_report", params);
            }
        }

        /** Reports a click on a room card that carries the negative-feedback entry. */
        public static void reportClick(Context context, NegativeReportBiEntity biEntity) {
            if (context == null || biEntity == null) return;
            StatisticsEvents.onEvent(context, "fx_home_negative_room_click", biEntity.getP1(), biEntity.getP2());
        }

        /** Keeps the rooms given negative feedback so far across restarts. */
        public static void syncNegative(Context context) {
            HotRecommendCache.getInstance().persistNegativeRoomIds();
        }

        /**
         * Whether the item at position may become the selected one: it must be inside the list and
         * not be the one already selected.
         */
        public static boolean checkExposure(Context context, int selectedPosition, int position, int itemCount) {
            return position >= 0 && position < itemCount && position != selectedPosition;
        }

        /** Whether there is a selection to clear (selectedPosition is -1 when there is none). */
        public static boolean canClear(Context context, int selectedPosition) {
            return selectedPosition >= 0;
        }

        /**
         * Whether a tap on an item is consumed instead of opening it: while an item of the list is
         * selected for feedback, taps do not open rooms.
         */
        public static boolean shouldBlockClick(NegativeReport negativeReport, int selectedPosition, int position) {
            return negativeReport != null && selectedPosition >= 0;
        }
    }

    /**
     * Drops from the dynamics list the short videos the user said they dislike.
     */
    public static class ListProcessor {
        private static final ListProcessor instance = new ListProcessor();
        private final Set<String> dislikedVideoIds = new HashSet<String>();

        public static ListProcessor getInstance() {
            return instance;
        }

        synchronized void addDisliked(String videoId) {
            if (!TextUtils.isEmpty(videoId)) dislikedVideoIds.add(videoId);
        }

        public synchronized void process(List<DynamicsDetailEntity.DynamicsItem> list) {
            if (list == null || dislikedVideoIds.isEmpty()) return;
            Iterator<DynamicsDetailEntity.DynamicsItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                DynamicsDetailEntity.DynamicsItem item = iterator.next();
                if (item != null && item.shortVideoEntity != null && dislikedVideoIds.contains(item.shortVideoEntity.id)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Reports a "dislike" on a dynamics short video; later pages leave that video out.
     */
    public static class DislikeReporter {
        public static void report(Context context, String dynamicId, String videoId, String kugouId) {
            ListProcessor.getInstance().addDisliked(videoId);
            if (context == null) return;
            Map<String, String> params = new HashMap<String, String>();
            params.put("dynamic_id", dynamicId);
            params.put("video_id", videoId);
            params.put("kugouid", kugouId);
            StatisticsEvents.onEvent(context, "fx_dynamic_dislike_click", params);
        }
    }
}
