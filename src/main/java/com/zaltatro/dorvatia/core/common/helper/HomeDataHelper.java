/*
 * Collects home-list exposure data and reports it as statistics events. The list code feeds
 * visible rooms into reportSectionExposure, which keeps each room once in a set shared by every
 * event key. onEventStart starts a timing period for a key and empties that set.
 * onEventLiveStarShow then reports the count, the elapsed time and the user ids, and empties the
 * set again. All of this lives in static fields, so every instance shares it, and release wipes
 * it.
 */
package com.zaltatro.dorvatia.core.common.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Exposure data of the home lists: which rooms were seen while a page was shown, and the
 * statistics events that report them.
 */
public class HomeDataHelper {

    /**
     * The one current instance, bound to the activity last passed to from; it holds that activity
     * only weakly.
     */
    private static HomeDataHelper sInstance;

    /** Start times of the exposure periods, by event key. */
    private static final Map<String, Long> sEventStartTimes = new HashMap<>();
    /** Sections seen since the period of the event started, by room id. */
    private static final Map<Integer, SectionItem> sExposedSections = new LinkedHashMap<>();
    /**
     * How many times onEventRecentLiveShow has been called since the last release; nothing else
     * resets it.
     */
    private static int sRecentLiveShowCount;

    private WeakReference<Activity> mActivity;

    private HomeDataHelper(Activity activity) {
        this.mActivity = new WeakReference<>(activity);
    }

    public static void init(Activity activity) {
        from(activity);
    }

    /**
     * Reuses the instance only for the same activity; otherwise it builds a new one without
     * releasing the old one, so the static exposure state carries over.
     */
    public static synchronized HomeDataHelper from(Activity activity) {
        if (sInstance == null || sInstance.mActivity.get() != activity) {
            sInstance = new HomeDataHelper(activity);
        }
        return sInstance;
    }

    /**
     * The static maps and the counter are wiped even when a newer instance has replaced this one;
     * sInstance is cleared only if it is still this one, so a newer instance stays registered.
     */
    public void release() {
        synchronized (HomeDataHelper.class) {
            mActivity.clear();
            sEventStartTimes.clear();
            sExposedSections.clear();
            sRecentLiveShowCount = 0;
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    public static synchronized void onEventStart(String eventKey, String extra) {
        if (TextUtils.isEmpty(eventKey)) {
            return;
        }
        sEventStartTimes.put(eventKey, SystemClock.elapsedRealtime());
        // The section set is shared by every key, so starting any key restarts the exposure of all
        // open periods.
        sExposedSections.clear();
    }

    /** Reports the anchors seen since {@link #onEventStart} of the same key, and how long. */
    public static synchronized void onEventLiveStarShow(String eventKey) {
        if (TextUtils.isEmpty(eventKey)) {
            return;
        }
        // Removing the start time means a second report without a new onEventStart sends no
        // "duration".
        Long start = sEventStartTimes.remove(eventKey);
        Map<String, String> params = new HashMap<>();
        params.put("num", String.valueOf(sExposedSections.size()));
        if (start != null) {
            params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - start));
        }
        // The ids come out in the order the rooms were first seen, because the section map is a
        // LinkedHashMap.
        params.put("aids", joinUserIds());
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), eventKey, params);
        sExposedSections.clear();
    }

    public static synchronized void onEventRecentLiveShow(String pageTitle) {
        // The counter goes up before the title check, so calls with an empty title still advance
        // the value the next report sends.
        sRecentLiveShowCount++;
        if (TextUtils.isEmpty(pageTitle)) {
            return;
        }
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), pageTitle, String.valueOf(sRecentLiveShowCount));
    }

    /**
     * Unlike onEventLiveStarShow, this keeps the seen sections, so later reports count them again.
     */
    public static synchronized void onEventExposureWithClick(String exposureKey, String clickKey, int cid) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", String.valueOf(cid));
        params.put("num", String.valueOf(sExposedSections.size()));
        params.put("aids", joinUserIds());
        if (!TextUtils.isEmpty(exposureKey)) {
            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), exposureKey, params);
        }
        if (!TextUtils.isEmpty(clickKey)) {
            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), clickKey, String.valueOf(cid));
        }
    }

    /** Adds the visible sections to those seen in the current exposure period. */
    public static synchronized void reportSectionExposure(List<SectionItem> items) {
        if (items == null) {
            return;
        }
        for (SectionItem item : items) {
            // The first report of a room wins, and room ids of 0 or less are skipped; two items
            // with room 5 count as one, keeping the first one's userId.
            if (item != null && item.roomId > 0 && !sExposedSections.containsKey(item.roomId)) {
                sExposedSections.put(item.roomId, item);
            }
        }
    }

    /**
     * Comma-joins the userIds of the seen sections, for example 11 and 22 give "11,22"; with no
     * sections it returns an empty string.
     */
    private static String joinUserIds() {
        StringBuilder sb = new StringBuilder();
        for (SectionItem item : sExposedSections.values()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item.userId);
        }
        return sb.toString();
    }

    public static void appendBiParams(Map<String, String> params, CategoryAnchorInfo entity) {
        if (params == null || entity == null) {
            return;
        }
        if (!TextUtils.isEmpty(entity.recomJson)) {
            params.put("recomJson", entity.recomJson);
        }
        // roomCast and liveCast are always written, even when they are 0, while recomJson is added
        // only when it is non-empty.
        params.put("roomCast", String.valueOf(entity.roomCast));
        params.put("liveCast", String.valueOf(entity.liveCast));
    }

    public static void appendRoomInfo(Map<String, String> columns, HomeRoom room) {
        if (columns == null || room == null) {
            return;
        }
        for (Map.Entry<String, String> e : room.toUmsMap().entrySet()) {
            // Keys the caller has already set win over the room's own values.
            if (!columns.containsKey(e.getKey())) {
                columns.put(e.getKey(), e.getValue());
            }
        }
    }

    /** True when some part of the view is on screen. */
    public static boolean isItemVisible(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        // getLocalVisibleRect returns false when the view is clipped away entirely, and a
        // zero-size rect counts as not visible.
        return view.getLocalVisibleRect(rect) && rect.height() > 0 && rect.width() > 0;
    }

    /** True when the whole view is on screen. */
    public static boolean isFullyVisible(View view) {
        if (!isItemVisible(view)) {
            return false;
        }
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        // A view 200 px high with 150 px on screen gives 150 < 200, so it is not fully visible.
        return rect.height() >= view.getHeight() && rect.width() >= view.getWidth();
    }

    public static class SectionItem {
        public int roomId;
        public String dotExt;
        public long userId;
        public int position;
        public int type;
        public int recommendSource;
        public boolean subscribed;
        public boolean livingMobile;

        public SectionItem(int roomId, String dotExt, long userId, int position) {
            this.roomId = roomId;
            this.dotExt = dotExt;
            this.userId = userId;
            this.position = position;
        }

        public SectionItem(int roomId, String dotExt, long userId, int position, int type, int recommendSource) {
            this(roomId, dotExt, userId, position);
            this.type = type;
            this.recommendSource = recommendSource;
        }

        public SectionItem(int roomId, String dotExt, long userId, boolean subscribed, boolean livingMobile) {
            // Items built this way have no list position, so position is -1.
            this(roomId, dotExt, userId, -1);
            this.subscribed = subscribed;
            this.livingMobile = livingMobile;
        }
    }
}
