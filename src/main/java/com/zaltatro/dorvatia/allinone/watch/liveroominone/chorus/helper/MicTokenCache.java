/*
 * Process-wide singleton that holds mic tokens keyed by a positive mode id. A token is returned
 * only while its expireTime is still ahead of the clock.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper;

import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicTokenEntity;

public class MicTokenCache {
    private final SparseArray<MicTokenEntity> cache = new SparseArray<>();

    /**
     * The instance is created when getInstance first loads this holder class.
     */
    private static class InstanceHolder {
        private static MicTokenCache instance = new MicTokenCache();
    }

    public static MicTokenCache getInstance() {
        return InstanceHolder.instance;
    }

    public void cacheToken(int modeId, MicTokenEntity entity) {
        // A null entity or a mode id of zero or below is ignored; a later token for the same id
        // replaces the earlier one.
        if (entity != null && modeId > 0) {
            this.cache.put(modeId, entity);
        }
    }

    public MicTokenEntity getToken(int modeId) {
        if (modeId > 0 && this.cache.size() > 0) {
            MicTokenEntity entity = this.cache.get(modeId);
            // expireTime is compared with System.currentTimeMillis, so it is an absolute
            // epoch-millisecond instant. Expired tokens read as null but stay in the array until
            // removeToken or clear.
            if (entity == null || entity.expireTime <= System.currentTimeMillis()) {
                return null;
            }
            LogUtil.debug("mic-token", "getCache success");
            return entity;
        }
        return null;
    }

    public void removeToken(int modeId) {
        if (modeId > 0 && this.cache.size() > 0) {
            this.cache.remove(modeId);
        }
    }

    public void clear() {
        this.cache.clear();
    }
}
