/*
 * Keeps the signed-out usage record in shared preferences as one JSON string under a fixed key.
 * loadInfo reads it back and falls back to the default record when the entry is empty or does not
 * parse. Each saveLastUpdateTime rewrites the whole record after the base class's update.
 * clearCache zeroes the in-memory progress and empties the stored entry.
 */
package com.zaltatro.dorvatia.core.modul.user.youngmode.cache;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.core.modul.user.youngmode.TimeLock;
import com.zaltatro.dorvatia.core.modul.user.youngmode.entity.YoungModeTimeLockInfo;

/**
 * 未登录态: the device's usage while nobody is signed in, kept as one stored entry.
 */
public class DefaultTimeLockCache extends BaseTimeLockCache {

    private static final String KEY_CACHE_INFO = "key_young_mode_cache_info_unlogin";

    public DefaultTimeLockCache(TimeLock.TimeLockListener listener) {
        super(listener);
    }

    @Override
    public void resetProgress() {
        // Without a loaded record there is nothing to reset or store.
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
        SpUtils.put(getContext(), KEY_CACHE_INFO, "");
    }

    @Override
    protected void saveLastUpdateTime() {
        // The base method runs first, so anything it changes in info is included in the JSON
        // written below.
        super.saveLastUpdateTime();
        if (info != null) {
            SpUtils.put(getContext(), KEY_CACHE_INFO, JsonUtil.toJson(info));
        }
    }

    @Override
    protected YoungModeTimeLockInfo loadInfo() {
        String cacheStr = SpUtils.get(getContext(), KEY_CACHE_INFO, "");
        if (!TextUtils.isEmpty(cacheStr)) {
            YoungModeTimeLockInfo stored = JsonUtil.fromJson(cacheStr, YoungModeTimeLockInfo.class);
            if (stored != null) {
                return stored;
            }
        }
        return YoungModeTimeLockInfo.getDefaultCacheInfo(false);
    }
}
