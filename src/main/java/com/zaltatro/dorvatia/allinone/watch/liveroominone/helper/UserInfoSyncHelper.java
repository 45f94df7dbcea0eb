package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.os.SystemClock;

/**
 * Tracks when the signed-in user's info was last brought up to date: UserInfoManager calls
 * onUserInfoUpdated after each ext info reply and clear when it resets for another user.
 */
public class UserInfoSyncHelper {

    private static volatile UserInfoSyncHelper sInstance;

    private long lastUpdateTime;
    private int updateCount;

    private UserInfoSyncHelper() {
    }

    public static UserInfoSyncHelper getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoSyncHelper.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoSyncHelper();
                }
            }
        }
        return sInstance;
    }

    public synchronized void onUserInfoUpdated() {
        lastUpdateTime = SystemClock.elapsedRealtime();
        updateCount++;
    }

    public synchronized void clear() {
        lastUpdateTime = 0;
        updateCount = 0;
    }
}
