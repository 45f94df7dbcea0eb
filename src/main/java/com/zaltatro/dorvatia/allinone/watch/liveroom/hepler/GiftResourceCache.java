/*
 * Keeps a process-wide cache of gift resource info loaded through GiftResInfoProtocol, indexed
 * both by gift id and as a list. The single instance is built lazily with double-checked locking
 * and starts a load at once. Each successful response replaces both collections with new ones,
 * keeping only non-null entries whose adtEffect is not empty. A response served from cache can
 * start another request, either when it is more than a day old or when it fails.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.GiftResInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftResInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取礼物资源信息并缓存
 *
 */
@SuppressWarnings("deprecation")
@Deprecated
public class GiftResourceCache {

    /**
     * volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private volatile static GiftResourceCache instance;

    private SparseArray<GiftResInfoEntity> entitiesById = null;
    private List<GiftResInfoEntity> entityList = null;
    private Context appContext = null;
    private boolean isLoading = false;

    public static GiftResourceCache getInstance(Context context){

        if(instance == null){
            synchronized (GiftResourceCache.class){
                if(instance == null){
                    // Keeps the application context rather than the passed one, so the singleton
                    // does not hold an activity alive.
                    instance = new GiftResourceCache(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private GiftResourceCache(Context context){
        appContext = context;

        loadGifts(false);
    }

    public void loadGifts(boolean cacheFirst){
        // Set before the request and cleared in onFinish, it marks a load in progress.
        isLoading = true;

        new GiftResInfoProtocol(appContext).request(cacheFirst, new NetworkCallbacks.ListCallback<GiftResInfoEntity>(){

            @Override
            public void onDataParsed(List<GiftResInfoEntity> data) {
                if(data == null){
                    // A null list is handled as a failure with code -1.
                    onFail(-1, "");
                    return;
                }

                entitiesById = new SparseArray<>();
                entityList = new ArrayList<>();
                for(GiftResInfoEntity entity: data){
                    if(entity == null){
                        continue;
                    }
                    if(TextUtils.isEmpty(entity.adtEffect)){
                        continue;
                    }
                    // A repeated id overwrites the earlier entry in entitiesById, but both entries
                    // stay in entityList.
                    entitiesById.put(entity.id, entity);
                    entityList.add(entity);
                }

                // 24*3600*1000 is 86,400,000 ms, one day; the stale cached data stays applied
                // while a further request is started.
                if (isFromCache() && (System.currentTimeMillis() - getLastUpdateTime() > 24*3600*1000)) {
                    loadGifts(true);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if(isFromCache()){
                    loadGifts(true);
                }
            }

            @Override
            public void onFinish(){
                isLoading = false;
            }

            @Override
            public void onNetworkError() {

            }
        });
    }
}
