/*
 * Holds mic tokens per room id in a process-wide SparseArray behind a lazily created singleton.
 * Tokens arrive either through cacheToken or from requestToken, which asks the party protocol for
 * the current room's token, then stores and forwards the reply. getCachedToken treats an entry as
 * absent once its expireTime is no longer after the current epoch millis. Such entries stay stored
 * until removeToken or clearTokens drops them.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.app.Activity;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicTokenEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

public class MicTokenCache {
    private final SparseArray<MicTokenEntity> tokenCache = new SparseArray<>();

    public static MicTokenCache getInstance() {
        return MicTokenCache.SingletonHolder.INSTANCE;
    }

    public void cacheToken(int roomId,MicTokenEntity micTokenEntity) {
        // Null tokens and room ids of 0 or less are ignored. A second token for the same room
        // replaces the first.
        if (micTokenEntity == null || roomId <= 0) {
            return;
        }
        tokenCache.put(roomId, micTokenEntity);
    }

    public MicTokenEntity getCachedToken(int roomId) {
        MicTokenEntity micTokenEntity;
        // Example: a token with expireTime set to now + 60000 is returned for the next minute.
        // After that the method returns null, but the entry remains in the cache.
        if (roomId > 0 && tokenCache.size() > 0 && (micTokenEntity = tokenCache.get(roomId)) != null && micTokenEntity.expireTime > System.currentTimeMillis()) {
            AppLog.debug("mic-token", "getCache success");
            return micTokenEntity;
        }
        return null;
    }

    public void removeToken(int roomId) {
        if (roomId > 0 && tokenCache.size() > 0) {
            tokenCache.remove(roomId);
        }
    }

    public void clearTokens() {
        tokenCache.clear();
    }



    public void requestToken(Activity activity) {
        // The room id is captured when the request starts. handleToken drops the reply if the
        // current room has changed by the time it arrives, so a late answer is never stored under
        // the new room.
        final int roomId = LiveRoomInOneStaticCache.getRoomId();
        PartyProtocolFactory.getProtocol().requestMicToken(roomId, new ObjectCallback<MicTokenEntity>() {

            @Override
            public void onSuccess(MicTokenEntity baseEntity) {
                MicTokenEntity entity = baseEntity;
                handleToken(entity);
            }

            // Failures and network errors are ignored, which leaves the cache as it was.
            @Override
            public void onFail(Integer i, String str) {
            }

            @Override
            public void onNetworkError() {
            }

            public void handleToken(MicTokenEntity data) {
                if (data != null && roomId == LiveRoomInOneStaticCache.getRoomId()) {
                    tokenCache.put(roomId, data);
                    // The token is kept in memory and also saved through the adapter's
                    // onMicToken.
                    persistToken(roomId, data);

                }
            }

        }, activity.getClass());
    }

    /**
     * The int room id widens to long for the adapter call.
     */
    private void persistToken(long roomId, MicTokenEntity micTokenEntity) {
        AdapterRegistry.getInstance().getPartyRoomHelper().onMicToken(roomId, micTokenEntity);
    }


    /**
     * The holder class defers creating the instance until getInstance first runs, relying on JVM
     * class initialisation for a single instance.
     */
    private static class SingletonHolder {
        private static MicTokenCache INSTANCE = new MicTokenCache();
    }


}
