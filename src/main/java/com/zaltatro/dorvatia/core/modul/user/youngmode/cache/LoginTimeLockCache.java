/*
 * Logged-in version of the time-lock cache, which keeps every user's progress in one preference
 * entry holding a JSON list of YoungModeTimeLockInfo. loadInfo picks the entry whose kugouId
 * matches the session user id. saveLastUpdateTime writes the timestamp and then inserts or updates
 * this user's entry in the list. clearCache empties the whole list along with the in-memory
 * progress.
 */
package com.zaltatro.dorvatia.core.modul.user.youngmode.cache;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.youngmode.TimeLock;
import com.zaltatro.dorvatia.core.modul.user.youngmode.entity.YoungModeTimeLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录态
 */
public class LoginTimeLockCache extends BaseTimeLockCache {

    public LoginTimeLockCache(TimeLock.TimeLockListener listener) {
        super(listener);
    }

    @Override
    public void resetProgress() {
        // Zeroing and saving at once puts the reset in storage, so the new cache that start builds
        // loads progress 0.
        if (info != null) {
            info.timeLockProgress = 0L;
            saveLastUpdateTime();
        }
    }

    @Override
    protected void clearCache() {
        if (info != null) {
            info.timeLockProgress = 0L;
        }
        // An empty string wipes the stored entries of all users, not only the current one, and
        // readCacheList reads it as an empty list.
        SpUtils.put(getContext(), "key_young_mode_cache_info_login", "");
    }

    @Override
    protected void saveLastUpdateTime() {
        super.saveLastUpdateTime();
        AppLog.verboseFormat(TAG, "saveYoungModeCache start, time = %s", SystemClock.elapsedRealtime());

        if (info != null) {
            List<YoungModeTimeLockInfo> cacheList = readCacheList();
            // contains and indexOf rely on equals comparing only kugouId, so an existing entry for
            // this user is updated in place instead of added twice; a new user's entry goes to the
            // front.
            if (cacheList.isEmpty() || !cacheList.contains(info)) {
                cacheList.add(0, info);
            } else {
                try {
                    YoungModeTimeLockInfo cloudInfo = cacheList.get(cacheList.indexOf(info));
                    // Only progress is copied into the stored entry, because its kugouId already
                    // equals the in-memory one.
                    cloudInfo.timeLockProgress = info.timeLockProgress;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SpUtils.put(getContext(), "key_young_mode_cache_info_login", JsonUtil.toJson(cacheList));
        }
    }

    @Override
    protected YoungModeTimeLockInfo loadInfo() {
        long userId = SessionState.getUserId();
        YoungModeTimeLockInfo rawItem = null;
        // A session user id that is not positive skips the lookup and falls back to a fresh entry
        // with zero progress.
        if (userId > 0) {
            List<YoungModeTimeLockInfo> cacheList = readCacheList();
            for (YoungModeTimeLockInfo item : cacheList) {
                if (item != null && item.kugouId == userId) {
                    rawItem = item;
                    break;
                }
            }
        }
        // The default entry takes its id from GlobalUser.getKugouId, not SessionState, so later
        // saves store the entry under that id.
        return rawItem == null ? YoungModeTimeLockInfo.getDefaultCacheInfo(true) : rawItem;
    }

    private List<YoungModeTimeLockInfo> readCacheList() {
        String cacheStr = SpUtils.get(getContext(), "key_young_mode_cache_info_login", "");
        List<YoungModeTimeLockInfo> prevList = new ArrayList<>();
        if (!TextUtils.isEmpty(cacheStr)) {
            // Parsing through a TypeToken keeps the element type, so items come back as
            // YoungModeTimeLockInfo.
            List<YoungModeTimeLockInfo> target = JsonUtil.fromJson(cacheStr, new TypeToken<List<YoungModeTimeLockInfo>>() {
            }.getType());
            if (target != null && !target.isEmpty()) {
                prevList.addAll(target);
            }
        }
        // Always a new mutable list, empty when nothing usable is stored, so callers can add to it
        // and never get null.
        return prevList;
    }

}
