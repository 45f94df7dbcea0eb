/*
 * Keeps a per-login, disk-backed list of uploaded short-video items that mergeList can place into
 * a dynamics feed until each item expires. All list changes run on one single-thread executor, so
 * queued fetches, removals, syncs and key resets apply in the order they were submitted, and
 * results reach callers on the main thread. The in-memory list is loaded lazily from the file
 * cache, cleared of expired items on load, and written back as JSON whenever a change removes or
 * adds something. The static mergeList and the removeDuplicates method change the lists callers
 * pass in.
 */
package com.zaltatro.dorvatia.modul.dynamics.delegate;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zaltatro.allinone.watch.dynamic.event.SvUploadCacheChangedEvent;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.FileCache;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.ShortVideoPlayInfo;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.shortvideo.opus.entity.OpusInfoEntity;
import com.zaltatro.dorvatia.shortvideo.player.protocol.ShortVideoPlayInfoProtocol;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 动态上传缓存工具
 */
public class SvUploadCacheHelper {

    private Gson gson;
    private FileCache cacheStorage;
    /**
     * In-memory mirror of the cached list, newest first because new items are inserted at index
     * zero. It is null until first loaded or after a key reset, and the methods that use it load
     * it through loadFromCache first.
     */
    private List<DynamicsDetailEntity.DynamicsItem> dynamicsList;
    /**
     * File cache key built from the login time, so each login session reads and writes its own
     * entry; resetCacheKey recomputes it.
     */
    private String cacheKey;

    /**
     * One worker thread, so background tasks never overlap and run in submission order;
     * fetchPlayInfo blocks it while polling.
     */
    private ExecutorService executor;
    /**
     * Handler on the main looper, used to deliver callback results on the UI thread.
     */
    private Handler mainHandler;

    public SvUploadCacheHelper() {
        this.gson = new Gson();
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());

        cacheStorage = FileCache.getInstance(LiveBaseManager.getInstance().getApplication(), "SVUploadCacheHelper");

        cacheKey = "SVUploadCacheHelper" + SessionState.getLoginTime();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, lazily, on the first getInstance call, without
     * explicit locking.
     */
    private static class SingletonHolder {
        private static final SvUploadCacheHelper INSTANCE = new SvUploadCacheHelper();
    }

    public static SvUploadCacheHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取动态播放地址并加入缓存
     *
     * @param key   动态播放key
     */
    public void fetchItemsAsync(final String key, final DynamicsItemsCallback callback) {
        // Polling and disk writes run on the executor. The changed event is posted from that
        // worker thread before the callback is posted to the main thread. The list the callback
        // gets includes the new item whenever one was added.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<DynamicsDetailEntity.DynamicsItem> list = fetchPlayInfo(key);
                EventBus2.getDefault().post(new SvUploadCacheChangedEvent());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // This is a snapshot of the helper's list, like the one loadList
                            // hands out.
                            callback.onItemsLoaded(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * 异步移除指定id的稿件
     */
    public void removeVideoAsync(final String id) {
        // Queued behind any earlier fetch or sync on the same executor; there is no completion
        // callback.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                removeVideo(id);
            }
        });
    }

    public void removeVideosAsync(final Set<String> ids) {
        // Same as removeVideoAsync but for a batch; the caller's set is read later on the worker
        // thread, not copied here.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                removeVideos(ids);
            }
        });
    }

    /**
     * 将稿件与接口返回的列表同步
     * 时间晚于接口列表最后一条 且接口返回中不存在的稿件会被移除
     */
    public void syncWithOpusList(List<OpusInfoEntity> list) {
        // The id set and lastTime are taken on the caller's thread before queuing, so later
        // changes to the given list do not affect the sync. The last entry holds the oldest time
        // only if the list is newest first.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Example: page times 300, 200, 100 with ids a, b, c give lastTime 100. A cached item d at
        // 150 is newer than the page's end yet absent from it, so it is removed. A cached item at
        // 50 is kept because the page does not reach that far.
        final long lastTime = list.get(list.size() - 1).time;
        final Set<String> ids = new HashSet<>();
        for (int i = 0; i < list.size(); i++) {
            ids.add(list.get(i).id);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                removeStale(ids, lastTime);
            }
        });
    }

    /**
     * 获取缓存列表
     */
    public void loadList(final DynamicsItemsCallback callback) {
        // Loads lazily, drops expired items and persists only if any were removed, then hands a
        // copy to the main-thread callback so the UI never iterates the live list.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<DynamicsDetailEntity.DynamicsItem> list;
                synchronized (this) {
                    if (dynamicsList == null) {
                        dynamicsList = loadFromCache();
                    }
                    if (removeInvalid(dynamicsList)) {
                        saveList(dynamicsList);
                    }
                    list = new ArrayList<>(dynamicsList);
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            Log.d("SVUploadCacheHelper", "getList: " + list.size());
                            callback.onItemsLoaded(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * 将稿件缓存列表与动态列表合并
     * 需要保证两个list都是按时间降序排序
     */
    public static List<DynamicsDetailEntity.DynamicsItem> mergeList(List<DynamicsDetailEntity.DynamicsItem> dynamicsList,
                                                                    List<DynamicsDetailEntity.DynamicsItem> cacheList) {
        // A null cacheList becomes a new empty list, so the result is never null.
        if (cacheList == null) {
            cacheList = new ArrayList<>();
        }

        // With no dynamics items, the cache list is returned as it is and nothing is merged.
        if (dynamicsList == null || dynamicsList.isEmpty()) {
            Log.d("SVUploadCacheHelper", "mergeList: cacheList empty");
            return cacheList;
        }

        // With an empty cache, the dynamics items are copied into cacheList itself, which is
        // returned; dynamicsList is left untouched in this case.
        if (cacheList.isEmpty()) {
            cacheList.addAll(dynamicsList);
            return cacheList;
        }

        int size = dynamicsList.size();
        int cacheSize = cacheList.size();
        List<DynamicsDetailEntity.DynamicsItem> newList = new ArrayList<>();
        int i = 0;
        int index1 = 0;
        // Two-pointer merge that stops once either list is used up. Dynamics items past the stop
        // point are not added here but stay in dynamicsList for the caller. Example: dynamics
        // times 500, 300, 100 and cache time 400 give 500 then 400. The loop ends with i = 1, so
        // only the 500 item is removed from dynamicsList, leaving 300 and 100.
        while (i < size && index1 < cacheSize) {
            DynamicsDetailEntity.DynamicsItem item = dynamicsList.get(i);
            DynamicsDetailEntity.DynamicsItem cacheItem = cacheList.get(index1);
            // A dynamics item with the same id as the current cache item is passed over without
            // being added. The cache item is then compared with the next post.
            if (item.shortVideoEntity == null ||
                    (cacheItem.shortVideoEntity == null
                            || !TextUtils.equals(cacheItem.shortVideoEntity.id, item.shortVideoEntity.id))) {
                // 稿件时间新于当前帖子，或稿件为置顶/推荐时优先放入
                if (cacheItem.addTime > item.addTime || cacheItem.isTop == 1 || cacheItem.isHot == 1) {
                    newList.add(cacheItem);
                    // Only the cache pointer advances, so the same dynamics item is compared with
                    // the next cache item.
                    index1++;
                    continue;
                } else {
                    newList.add(item);
                }
            }
            // Reached both after adding a dynamics item and after skipping a duplicate, so i
            // counts every dynamics item consumed.
            i++;
        }

        if (i > 0) {
            // 已合并的帖子从原列表中移除
            removeRange(dynamicsList, 0, i);
        }

        // Reached when dynamicsList ran out first; the leftover cache items follow in their own
        // order.
        if (index1 < cacheSize) {
            newList.addAll(cacheList.subList(index1, cacheSize));
        }

        Log.d("SVUploadCacheHelper", "mergeList: " + newList.size());

        return newList;
    }

    /**
     * 从列表头部移除 to - from 个元素
     */
    public static List<DynamicsDetailEntity.DynamicsItem> removeRange(List<DynamicsDetailEntity.DynamicsItem> list, int from, int to) {
        // A null or empty list, a negative from, or a to past the size returns the list unchanged.
        // Removal always starts at the head, so from only sets the count; from 1 and to 3 remove
        // the first two items.
        if (list == null || list.isEmpty() || from < 0 || to > list.size()) {
            return list;
        }

        for (Iterator<DynamicsDetailEntity.DynamicsItem> itr = list.iterator(); from < to && itr.hasNext(); from++) {
            itr.next();
            itr.remove();
        }
        return list;
    }

    /**
     * Runs on the executor and blocks it for up to five tries, each waiting 1.5 s before
     * requesting. A fetch takes at least 1.5 s, and about 7.5 s plus request time when no response
     * carries a b_link. An interrupt is printed and the loop goes on.
     */
    private List<DynamicsDetailEntity.DynamicsItem> fetchPlayInfo(String key) {
        ShortVideoPlayInfo info = null;
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            info = new ShortVideoPlayInfoProtocol(LiveBaseManager.getInstance().getApplication()).requestPlayInfo(key);

            if (info != null && !TextUtils.isEmpty(info.b_link)) {
                break;
            }
        }

        // Only the last response is used. If it still lacks b_link, it falls back to ori_size_link
        // before conversion.
        if (info != null) {
            if (TextUtils.isEmpty(info.b_link)) {
                info.b_link = info.ori_size_link;
            }
            addItem(info.convertToDynamicItem());
        }

        // Returns a copy under the lock so the caller can read it while later tasks change
        // dynamicsList.
        synchronized (this) {
            if (dynamicsList == null) {
                dynamicsList = loadFromCache();
            }
            return new ArrayList<>(dynamicsList);
        }
    }

    /**
     * 从列表中移除指定id的稿件
     */
    private synchronized void removeVideo(String id) {
        // An empty id does nothing. Items with no shortVideoEntity are removed along with the
        // matching id, and the file is written only when something was removed.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        if (dynamicsList == null) {
            dynamicsList = loadFromCache();
        }

        if (dynamicsList.isEmpty()) {
            return;
        }

        boolean isChanged = false;
        for (Iterator<DynamicsDetailEntity.DynamicsItem> itr = dynamicsList.iterator(); itr.hasNext(); ) {
            DynamicsDetailEntity.DynamicsItem item = itr.next();
            if (item.shortVideoEntity == null || id.equals(item.shortVideoEntity.id)) {
                itr.remove();
                isChanged = true;
            }
        }

        if (isChanged) {
            saveList(dynamicsList);
        }
    }

    /**
     * Same rules as removeVideo, but with a set of ids: a null or empty set does nothing, and
     * video-less items are dropped too.
     */
    private synchronized void removeVideos(Set<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }

        if (dynamicsList == null) {
            dynamicsList = loadFromCache();
        }

        if (dynamicsList.isEmpty()) {
            return;
        }


        boolean isChanged = false;
        for (Iterator<DynamicsDetailEntity.DynamicsItem> itr = dynamicsList.iterator(); itr.hasNext(); ) {
            DynamicsDetailEntity.DynamicsItem item = itr.next();
            if (item.shortVideoEntity == null || ids.contains(item.shortVideoEntity.id)) {
                itr.remove();
                isChanged = true;
            }
        }
        if (isChanged) {
            saveList(dynamicsList);
        }
    }

    /**
     * An item is stale when it has no video, or when it is newer than time and its id is not in
     * ids; items at or before time are kept. The file is rewritten only on change.
     */
    private synchronized void removeStale(Set<String> ids, long time) {
        if (ids == null || ids.isEmpty()) {
            return;
        }

        if (dynamicsList == null) {
            dynamicsList = loadFromCache();
        }

        if (dynamicsList.isEmpty()) {
            return;
        }

        boolean isChanged = false;
        for (Iterator<DynamicsDetailEntity.DynamicsItem> itr = dynamicsList.iterator(); itr.hasNext(); ) {
            DynamicsDetailEntity.DynamicsItem item = itr.next();
            if (item.shortVideoEntity == null || (item.addTime > time && !ids.contains(item.shortVideoEntity.id))) {
                itr.remove();
                isChanged = true;
            }
        }

        if (isChanged) {
            saveList(dynamicsList);
        }
    }

    /**
     * Also replaces dynamicsList with the given list. An empty list is stored as an empty string,
     * which loadFromCache skips instead of parsing.
     */
    private synchronized void saveList(List<DynamicsDetailEntity.DynamicsItem> list) {
        dynamicsList = list;
        if (list == null || list.isEmpty()) {
            cacheStorage.put(cacheKey, "");
        } else {
            String jsonString = gson.toJson(list);
            cacheStorage.put(cacheKey, jsonString);
        }
    }

    /**
     * Null items are ignored. The item goes to index zero to keep the newest-first order that
     * mergeList expects.
     */
    private synchronized void addItem(DynamicsDetailEntity.DynamicsItem item) {
        if (item == null) {
            return;
        }

        if (dynamicsList == null) {
            dynamicsList = loadFromCache();
        }
        dynamicsList.add(0, item);
        saveList(dynamicsList);
    }

    /**
     * 移除超过缓存时长的稿件
     */
    private static boolean removeInvalid(List<DynamicsDetailEntity.DynamicsItem> list) {
        // Edits the list in place and returns whether anything was removed, so callers write the
        // file only when the list really changed.
        if (list == null || list.isEmpty() || list.isEmpty()) {
            return false;
        }

        boolean change = false;
        for (Iterator<DynamicsDetailEntity.DynamicsItem> itr = list.iterator(); itr.hasNext(); ) {
            DynamicsDetailEntity.DynamicsItem item = itr.next();
            if (isExpired(item)) {
                change = true;
                itr.remove();
            }
        }

        return change;
    }


    /**
     * Parses the file only while dynamicsList is null. Bad JSON is printed and the stored entry
     * cleared, so the next load starts empty instead of failing again. Afterwards the list is
     * non-null with no expired items, and the same object is returned, so callers that assign the
     * result keep one shared list.
     */
    private synchronized List<DynamicsDetailEntity.DynamicsItem> loadFromCache() {
        if (dynamicsList == null) {
            String cacheContent = cacheStorage.get(cacheKey);
            try {
                if (!TextUtils.isEmpty(cacheContent)) {
                    // Gson needs a parameterized ArrayList type to build elements of the right
                    // class; a plain class token would not carry the element type.
                    Type type = new ArrayListTypeToken(DynamicsDetailEntity.DynamicsItem.class);
                    dynamicsList = gson.fromJson(cacheContent, type);
                }
            } catch (Exception e) {
                e.printStackTrace();
                cacheStorage.put(cacheKey, "");
            }
        }

        if (dynamicsList == null) {
            dynamicsList = new ArrayList<>();
        }

        if (removeInvalid(dynamicsList)) {
            saveList(dynamicsList);
        }

        return dynamicsList;
    }

    /**
     * Runs on the executor after a login status change. The new login time gives a new key, and
     * clearing dynamicsList first makes loadFromCache read the new entry instead of returning the
     * old session's list.
     */
    private synchronized void resetCacheKey() {
        cacheKey = "SVUploadCacheHelper" + SessionState.getLoginTime();
        dynamicsList = null;
        dynamicsList = loadFromCache();
    }

    // 移除list中与tailList重复的视频
    public boolean removeDuplicates(List<DynamicsDetailEntity.DynamicsItem> list, List<DynamicsDetailEntity.DynamicsItem> tailList) {
        // Edits list in place and returns true if anything was removed. It also queues removeVideo
        // for each removed id, so the duplicate later leaves the stored cache too. Items in list
        // without a video are never matched, and the scan stops early once list is empty.
        if (list == null || list.isEmpty() || tailList == null || tailList.isEmpty()) {
            return false;
        }

        boolean hasChange = false;

        for (int i = 0; i < tailList.size() && list.size() != 0; i++) {
            Iterator<DynamicsDetailEntity.DynamicsItem> itr = list.iterator();
            final DynamicsDetailEntity.DynamicsItem tailItem = tailList.get(i);
            if (tailItem.shortVideoEntity != null) {
                while (itr.hasNext()) {
                    final DynamicsDetailEntity.DynamicsItem item = itr.next();
                    if (item.shortVideoEntity != null && TextUtils.equals(tailItem.shortVideoEntity.id, item.shortVideoEntity.id)) {
                        AppLog.debug("SVUploadCacheHelper", "removeDuplicatedVideo: " + item.shortVideoEntity.id);
                        itr.remove();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                removeVideo(item.shortVideoEntity.id);
                            }
                        });
                        hasChange = true;
                    }
                }
            }
        }

        return hasChange;
    }

    /**
     * The current time is taken in seconds and compared with addTime. An item is expired only when
     * its age is strictly greater than the limit; for example, now 1000, addTime 400 and limit 500
     * give 600 > 500, so it is expired.
     */
    private static boolean isExpired(DynamicsDetailEntity.DynamicsItem item) {
        return System.currentTimeMillis() / 1000 - item.addTime > FAConstant.getSvUploadCacheTime();
    }

    public void onLoginEvent(UserStatusEvent event) {
        // Only these two status codes trigger a reset. Queuing it on the executor lets earlier
        // tasks finish against the old key first.
        if (event.code == 257 || event.code == 260) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    resetCacheKey();
                }
            });
        }
    }

    /**
     * Minimal ParameterizedType that describes ArrayList of the given element type and is used as
     * the Gson target type. The owner type is null because ArrayList is a top-level class.
     */
    private static class ArrayListTypeToken implements ParameterizedType {
        private Type elementType;

        private ArrayListTypeToken(Type elementType) {
            this.elementType = elementType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{elementType};
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
