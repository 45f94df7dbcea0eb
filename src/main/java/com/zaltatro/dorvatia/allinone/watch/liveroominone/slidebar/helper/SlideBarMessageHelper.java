/*
 * Keeps one lazily created, process-wide instance that loads the slide bar message center from the
 * network once and reconciles it with a list of activity messages stored as JSON in a file cache.
 * loadMessageCenter fails at once when the new slide bar is off. Otherwise it reuses the in-memory
 * entity or fetches it, then hands off to deliverResult. deliverResult either reads the stored
 * list off the main thread or reuses the list already held in memory. pruneExpired compares the
 * two lists, and when the stored list changes it is written back in the background on the io
 * scheduler.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.FileCache;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar.SlideBarApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar.entity.SlideBarActivityMessageEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar.entity.SlideBarMessageCenterEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description 侧滑消息助手
 */
public class SlideBarMessageHelper {
    /**
     * Used both as the FileCache name and as the key of the single string entry that holds the
     * JSON list.
     */
    private String cacheKey = "SlideBarMessage";
    /**
     * Opened lazily by whichever of saveToFile or readCacheSync runs first; both run on the io
     * scheduler.
     */
    private FileCache cache;
    /**
     * Set on the first successful fetch and never cleared in this class, so later loads skip the
     * network.
     */
    private SlideBarMessageCenterEntity messageCenter;
    /**
     * Stays null until the first cache read finishes; after that, deliverResult prunes this
     * in-memory list instead of reading the file again.
     */
    private List<SlideBarActivityMessageEntity> cachedList;
    private static final String TAG = "SlideBarMessage";

    public interface SlideBarMessageCallback {

        void onLoaded(SlideBarMessageCenterEntity entity);

        void onFailure();
    }

    private SlideBarMessageHelper() {

    }

    /**
     * The JVM initializes the holder class, and so the instance, on the first getInstance call,
     * which gives a lazy singleton without explicit locking.
     */
    private static final class InstanceHolder {
        static final SlideBarMessageHelper instance = new SlideBarMessageHelper();
    }

    public static SlideBarMessageHelper getInstance() {
        return InstanceHolder.instance;
    }

    private FileCache openCache() {
        return FileCache.of(DorvatiaRouter.getApplication(), cacheKey);
    }

    /**
     * Steps run in order: the feature check, then the in-memory message center, then the network.
     * class4Pid is passed straight to SlideBarApi.fetchMessageCenter.
     */
    public void loadMessageCenter(Class<? extends Activity> class4Pid, SlideBarMessageCallback callback) {
        if (!FAConstant.isNewSlideBarEnabled()) {
            if (callback != null) {
                callback.onFailure();
            }

            return;
        }

        if (messageCenter != null) {
            deliverResult(messageCenter, callback);
            return;
        }

        SlideBarApi.fetchMessageCenter(class4Pid, new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(final BaseEntity baseEntity) {
                // The cast assumes this request always yields a SlideBarMessageCenterEntity.
                handleEntity((SlideBarMessageCenterEntity) baseEntity);
            }

            public void handleEntity(SlideBarMessageCenterEntity entity) {
                // Stored before delivery, so any later loadMessageCenter call takes the in-memory
                // branch and makes no request.
                messageCenter = entity;
                if (DevModeHelper.getInstance().isDevelopMode()) {
                    List<SlideBarActivityMessageEntity> list = messageCenter.getMessageList(0);
                    logList("requestNewActivityNews: ", list);
                }
                deliverResult(messageCenter, callback);
            }

            @Override
            public void onFail(Integer status, String msg) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * When cachedList is still null, work continues asynchronously in fetchActivities and the
     * callback fires later on the main thread. Otherwise pruning and the callback run
     * synchronously on the caller's thread.
     */
    private void deliverResult(SlideBarMessageCenterEntity messageCenter, SlideBarMessageCallback callback) {
        if (messageCenter == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        if (cachedList == null) {
            fetchActivities(messageCenter, callback);
            return;
        }
        // Pruning can change both the server list inside messageCenter and cachedList; only a
        // changed cachedList is persisted.
        if (pruneExpired(messageCenter, cachedList)) {
            saveCache(cachedList);
        }
        if (callback != null) {
            callback.onLoaded(messageCenter);
        }
    }

    //region putStorage
    private void saveCache(final List<SlideBarActivityMessageEntity> list) {
        // The observable is subscribed with no observer, so the write just runs on the io
        // scheduler and the caller gets no completion signal.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                saveToFile((Subscriber<? super Void>) o);
            }

            public void saveToFile(Subscriber<? super Void> subscriber) {
                if (cache == null) {
                    cache = openCache();
                }
                // A null or empty list resets the stored value to an empty string, which
                // readCacheSync then reads back as an empty list.
                if (list == null || list.isEmpty()) {
                    cache.writeString(cacheKey, "");
                    return;
                }
                String str = JsonUtils.toJson(list);
                cache.writeString(cacheKey, str);
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io()).subscribe();
    }
    //endregion

    //region getStorage
    private void fetchActivities(final SlideBarMessageCenterEntity messageCenter, final SlideBarMessageCallback callback) {
        // The file is read on io, and observeOn moves onNext and onError to the main thread, so
        // cachedList and the callback are handled there.
        readCacheAsync().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<SlideBarActivityMessageEntity>>() {
            @Override
            public void onNext(List<SlideBarActivityMessageEntity> list) {
                onListLoaded(list);
            }

            @Override
            public void onCompleted() {
                unsubscribe();
            }

            @Override
            public void onError(Throwable throwable) {
                unsubscribe();
                if (callback != null) {
                    callback.onFailure();
                }
            }

            public void onListLoaded(List<SlideBarActivityMessageEntity> list) {
                boolean isListChanged = pruneExpired(messageCenter, list);
                if (isListChanged) {
                    saveCache(list);
                }

                // Kept even when empty, so later deliveries skip the file read.
                cachedList = list;

                if (!isUnsubscribed() && callback != null) {
                    callback.onLoaded(messageCenter);
                }
            }
        });
    }

    /**
     * Returns true only when at least one cached entry was dropped because its server match is
     * expired. Matching uses List.indexOf and so depends on the entity's equals. Example: a server
     * match with pushTime 100 against a cache entry with cacheTime 150 leaves the server list but
     * stays cached, and the result stays false unless the match is also expired.
     */
    private boolean pruneExpired(final SlideBarMessageCenterEntity messageCenter, final List<SlideBarActivityMessageEntity> cacheList) {
        logList("compareAndProcessList cacheList: ", cacheList);
        boolean isListChanged = false;
        if (messageCenter == null) {
            return false;
        }
        List<SlideBarActivityMessageEntity> serverList = messageCenter.getMessageList(0);
        // When either list is null or empty, nothing is compared and false is returned.
        if (serverList != null && !serverList.isEmpty() && cacheList != null && !cacheList.isEmpty()) {
            for (Iterator<SlideBarActivityMessageEntity> iter = cacheList.iterator(); iter.hasNext(); ) {
                SlideBarActivityMessageEntity cacheEntity = iter.next();
                if (cacheEntity == null) {
                    continue;
                }
                int index = serverList.indexOf(cacheEntity);
                if (index < 0) {
                    continue;
                }
                SlideBarActivityMessageEntity serverEntity = serverList.get(index);
                if (serverEntity == null) {
                    serverList.remove(index);
                    continue;
                }
                if (DevModeHelper.getInstance().isDevelopMode()) {
                    Log.d(TAG, "compareAndProcessList: \nserver = " + serverEntity.activityName + " " + formatTime(serverEntity.pushTime * 1000L) + "; \ncache = " + cacheEntity.activityName + " " + formatTime(cacheEntity.cacheTime * 1000L));
                }
                boolean removedFromServer = false;
                // A server entry pushed before its matching cache entry was stored is taken out of
                // the server list, while the cached copy is kept.
                if (serverEntity.pushTime < cacheEntity.cacheTime) {
                    serverList.remove(index);
                    removedFromServer = true;
                }
                if (serverEntity.isExpired()) {
                    // The flag stops the same index from being removed twice, which would delete a
                    // different element.
                    if (!removedFromServer) {
                        serverList.remove(index);
                    }
                    iter.remove();
                    isListChanged = true;
                }
            }
        }
        return isListChanged;
    }

    private Observable<List<SlideBarActivityMessageEntity>> readCacheAsync() {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emitCache((Subscriber<? super List<SlideBarActivityMessageEntity>>) o);
            }

            public void emitCache(Subscriber<? super List<SlideBarActivityMessageEntity>> subscriber) {
                subscriber.onNext(readCacheSync());
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io());
    }

    /**
     * Runs on the io thread through readCacheAsync and never returns null; a missing or empty
     * value gives an empty ArrayList.
     */
    private List<SlideBarActivityMessageEntity> readCacheSync() {
        if (cache == null) {
            cache = openCache();
        }
        List<SlideBarActivityMessageEntity> aList = null;
        try {
            String json = cache.readString(cacheKey);
            Log.d(TAG, "getListFromFileSync: " + json);
            if (!TextUtils.isEmpty(json)) {
                aList = JsonUtils.fromJsonList(json, SlideBarActivityMessageEntity.class);
            }
        } catch (Exception e) {
            cache.writeString(cacheKey, "");
            Log.e(TAG, "getListFromFileSync: 读取缓存时发生了异常", e);
            e.printStackTrace();
        }
        return aList == null ? new ArrayList<SlideBarActivityMessageEntity>() : aList;
    }
    //endregion

    //region Other

    public int getTotalCount() {
        // Returns 0 until a message center has been loaded.
        if (messageCenter == null) {
            return 0;
        }
        return messageCenter.getTotalCount();
    }

    public boolean isEmpty() {
        return messageCenter == null || messageCenter.isEmpty();
    }

    //endregion

    //region logger
    private void logList(String prefix, List<SlideBarActivityMessageEntity> list) {
        if (!DevModeHelper.getInstance().isDevelopMode()) {
            return;
        }
        if (list == null || list.isEmpty()) {
            Log.d(TAG, prefix + " list为空");
        } else {
            for (int i = 0; i < list.size(); i++) {
                logEntity(prefix + " i=" + i, list.get(i));
            }
        }
    }

    private void logEntity(String prefix, SlideBarActivityMessageEntity entity) {
        if (!DevModeHelper.getInstance().isDevelopMode()) {
            return;
        }
        // pushTime is treated as seconds and multiplied by 1000 to get milliseconds before
        // formatting.
        Log.d(TAG, prefix + " : " + entity.activityName + " " + formatTime(entity.pushTime * 1000L));
    }

    private String formatTime(long pushTime) {
        return TimeUtils.formatDateTime(pushTime);
    }
    //endregion
}
