package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the home page and its follow tab: whether the follow list must refresh, the follow live
 * count, the new lives not yet seen and, per account, the last time the follow list was visited
 * (kept in SharedPreferences, in ms).
 */
public class HomeStatusTracker {
    /** The follow list reloads on its next show. Set by refresh(), cleared by onTipsShown(). */
    public static boolean needRefresh;
    public static boolean hasFollowLiveCount;
    public static boolean hasRedCount;
    /** The follow tab was opened since the app started. */
    public static boolean followTabShown;

    private static final String PREFS_NAME = "home_status";
    private static final String KEY_LAST_VISIT = "last_visit_";
    private static HomeStatusTracker instance;

    /** Room ids of follow lives that started since the list was last shown. */
    public final List<Long> newLiveList = new ArrayList<>();
    private final Context context;
    private int liveCount;
    private boolean foreground;
    private boolean resumed;
    private boolean locked = true;

    private HomeStatusTracker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized HomeStatusTracker getInstance(Context context) {
        if (instance == null) {
            instance = new HomeStatusTracker(context);
        }
        return instance;
    }

    public void clearNewLive() {
        newLiveList.clear();
    }

    public void setLiveCount(int liveCount) {
        this.liveCount = liveCount;
        hasFollowLiveCount = liveCount > 0;
    }

    /** The number of follows that are live, as the follow list last counted it. */
    public int getFollowCount() {
        return liveCount;
    }

    /** Time of the follow list data; recorded as the current account's last visit. */
    public void setLastUpdateTime(long lastUpdateTime) {
        saveLastVisitTime(GlobalUser.getKugouId(), lastUpdateTime);
    }

    /** The last visit time of that account's follow list, in ms; 0 when never recorded. */
    public long getLastVisitTime(long kugouId) {
        return getPrefs().getLong(KEY_LAST_VISIT + kugouId, 0L);
    }

    public void onTipsShown() {
        needRefresh = false;
    }

    public void onTabClicked(boolean followTab) {
        if (followTab) {
            followTabShown = true;
            hasRedCount = false;
            saveLastVisitTime(GlobalUser.getKugouId(), System.currentTimeMillis());
        }
    }

    public void refresh() {
        needRefresh = true;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    /** Locked until the user first turns a home page. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** The home page is shown, resumed and the user has not turned a page yet. */
    public boolean isReady() {
        return foreground && resumed && locked;
    }

    public void release() {
        newLiveList.clear();
        foreground = false;
        resumed = false;
    }

    private void saveLastVisitTime(long kugouId, long time) {
        if (kugouId <= 0 || time <= 0) {
            return;
        }
        getPrefs().edit().putLong(KEY_LAST_VISIT + kugouId, time).apply();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
