/*
 * Keeps the logged-in user's recently listened groups as a newest-first list. The list is loaded
 * from the disk cache when the singleton is built and written back as JSON after every add or
 * remove. Each user has a separate cache key, "recentv3" followed by the user id, so user 42 uses
 * "recentv342". The constructor registers a receiver that calls release on login or logout, so the
 * next getInstance call rebuilds the list from the new user's key.
 */
package com.zaltatro.android.kuqun.main.recentlisten;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.zaltatro.android.app.storage.cache.disk.CacheManager;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.main.recentlisten.entity.RecentListen;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 管理最近听歌的群
 */
public class RecentListenManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    private static volatile RecentListenManager instance;
    public LinkedList<RecentListen> recentListens;
    private UserStateReceiver receiver;

    private RecentListenManager() {
        // A null parse result falls back to an empty list, so the add and remove methods never see
        // null.
        recentListens = KuqunUtils.parseRecentListens(CacheManager.getInstance(AppContext.getContext()).get("recentv3" + UserInfoHelper.getUserId()));
        if (recentListens == null) {
            recentListens = new LinkedList<>();
        }

        receiver = new UserStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.fxapp.user_login_success");
        filter.addAction("com.zaltatro.android.fxapp.user_logout");
        BroadcastUtil.registerReceiver(receiver, filter);
    }

    public static RecentListenManager getInstance() {
        if (instance == null) {
            synchronized (RecentListenManager.class) {
                if (instance == null) {
                    instance = new RecentListenManager();
                }
            }
        }
        return instance;
    }

    /**
     * 往最近听歌的列表里添加，最多保留100个
     */
    public synchronized void addRecent(int groupId) {
        if (!UserInfoHelper.isLoggedIn()) {
            return;
        }
        RecentListen recentListen = new RecentListen(groupId);
        // RecentListen equality is by group id only, so this drops any existing entry for the
        // group and addFirst moves it to the front instead of duplicating it.
        recentListens.remove(recentListen);
        recentListens.addFirst(recentListen);

        // Each call adds at most one entry, so removing one keeps the cap: a full list of 100 plus
        // a new group grows to 101 and loses its oldest entry, while re-adding a listed group
        // keeps the size at 100.
        if (recentListens.size() > 100) {
            recentListens.removeLast();
        }

        Gson gson = new Gson();
        CacheManager.getInstance(AppContext.getContext()).put("recentv3" + UserInfoHelper.getUserId(), gson.toJson(recentListens));

        if (KgLog.debugEnabled)
            KgLog.logDebugWithTag("dev_kuqun_gson", "gson : " + gson.toJson(recentListens));
    }

    public synchronized void removeRecent(int groupId) {
        if (!UserInfoHelper.isLoggedIn()) {
            return;
        }
        RecentListen recentListen = new RecentListen(groupId);
        if (recentListens.contains(recentListen)) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("dev_kuqun_gson", "deleteGroupId --- 删除了群:" + groupId);
            }
            recentListens.remove(recentListen);
        }

        // The list is written back even when the group was not present.
        Gson gson = new Gson();
        CacheManager.getInstance(AppContext.getContext()).put("recentv3" + UserInfoHelper.getUserId(), gson.toJson(recentListens));

        if (KgLog.debugEnabled)
            KgLog.logDebugWithTag("dev_kuqun_gson", "gson : " + gson.toJson(recentListens));
    }

    public static synchronized void release() {
        if (instance != null) {
            BroadcastUtil.unregisterReceiver(instance.receiver);
            instance = null;
        }
    }

    private static class UserStateReceiver extends BroadcastReceiver {
        private final WeakReference<RecentListenManager> managerRef;

        public UserStateReceiver(RecentListenManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            RecentListenManager manager = managerRef.get();
            // The manager is held weakly, so a receiver whose manager has been collected does
            // nothing.
            if (manager == null) return;

            String action = intent.getAction();
            if ("com.zaltatro.android.fxapp.user_login_success".equals(action)) {
                release();
            } else if ("com.zaltatro.android.fxapp.user_logout".equals(action)) {
                release();
            }
        }
    }
}
