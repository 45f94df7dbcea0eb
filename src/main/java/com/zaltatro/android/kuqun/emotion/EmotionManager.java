/*
 * Keeps one shared list of emotion tabs (panels) and a cache of emotion groups keyed by tab id,
 * both mirrored as JSON strings in CacheManager. loadPannelData fetches tabs on an IO thread,
 * merges them with the cached list and its sorted flag, ensures the built-in default tab is
 * present, then fills emotionCache via loadCachedEmotions and saves the merged tabs.
 * updateEmotionCache and saveAllEmotions store and persist groups, getEmotions reads them, and a
 * group marked unselected counts as stale. Writes to emotionCache and its serialization hold the
 * lock array.
 */
package com.zaltatro.android.kuqun.emotion;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.android.app.storage.cache.disk.CacheManager;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.emotion.inner.EmotionGroup;
import com.zaltatro.android.kuqun.emotion.inner.EmotionInfo;
import com.zaltatro.android.kuqun.emotion.request.EmotionDataDecoder;
import com.zaltatro.android.kuqun.emotion.request.EmotionJsonParser;
import com.zaltatro.android.kuqun.emotion.top.EmotionTab;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EmotionManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before the constructor's writes are visible.
     */
    private static volatile EmotionManager instance;
    /**
     * Wrapped by Collections.synchronizedList, so single calls lock internally but a loop must
     * hold synchronized(pannels), as findPannel and getTabVersion do.
     */
    private List<EmotionTab> pannels;
    /**
     * Built-in tab with id 0; loadPannelData re-inserts it at index 0 whenever a merge leaves it
     * out.
     */
    private EmotionTab defaultPannel;
    /**
     * Maps tab id to its group of emotions; groups may be marked unselected to signal that the
     * tab's version has moved past them.
     */
    private SparseArray<EmotionGroup> emotionCache = new SparseArray<>();
    private int selectedTabId = -1;
    private boolean dataLoaded;
    private boolean loading;
    /**
     * Taken from the cached isSorted flag in getCachedPannels; when true, loadPannelData keeps the
     * cached tab order instead of the network order.
     */
    private boolean sorted;

    /**
     * Zero-length array used only as a monitor around emotionCache updates and serialization.
     */
    private static final byte[] lock = new byte[0];
    private long lastRequestTime;

    /**
     * Starts with only the default tab, selected as id 0, so the tab list is never empty before a
     * load finishes.
     */
    public EmotionManager () {
        pannels = Collections.synchronizedList(new ArrayList<EmotionTab>());
        defaultPannel = new EmotionTab(0, "默认表情", KuqunResources.DrawableRes.emotion_tab_default_icon);
        selectedTabId = 0;
        pannels.add(defaultPannel);
    }

    public static EmotionManager getInstance() {
        if (instance == null) {
            synchronized (EmotionManager.class) {
                if (instance == null) {
                    instance = new EmotionManager();
                }
            }
        }
        return instance;
    }

    public int getSelectedTabId() {
        return selectedTabId;
    }

    public boolean isSelected(int tabId) {
        return selectedTabId == tabId;
    }

    /**
     * Null or empty input leaves the current tabs untouched; otherwise the same list object is
     * refilled, so references returned earlier by getPannels see the new tabs. The default tab is
     * not re-added here.
     */
    public void setPannels(List<EmotionTab> pannels) {
        if (ListUtils.isNotEmpty(pannels)) {
            if (this.pannels != null) {
                this.pannels.clear();
            } else {
                this.pannels = Collections.synchronizedList(new ArrayList<EmotionTab>());
            }
            this.pannels.addAll(pannels);
        }
    }

    /**
     * Returns the live list, not a copy; callers that loop over it should hold
     * synchronized(pannels).
     */
    public List<EmotionTab> getPannels() {
        return pannels;
    }

    /**
     * Negative ids and an empty list give null; otherwise the first tab with a matching id is
     * returned.
     */
    public EmotionTab findPannel(int tabId) {
        if (tabId >= 0 && ListUtils.isNotEmpty(pannels)) {
            synchronized (pannels) {
                for (EmotionTab pannel : pannels) {
                    if (pannel.getId() == tabId) {
                        return pannel;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each entry of cachedTypes is cast to Integer, so any other type throws ClassCastException
     * and null throws on unboxing. Every listed type ends up cached as a selected group with
     * non-null items; a type absent from emotionsData gets an empty group, so getEmotions then
     * returns an empty list rather than null. Types not listed keep their current group.
     */
    public void updateEmotionCache(SparseArray<EmotionGroup> emotionsData, Object... cachedTypes) {
        synchronized (lock) {
            if (emotionsData == null) return;

            if (emotionCache == null) {
                emotionCache = new SparseArray<>();
            }
            for (Object obj : cachedTypes) {
                int type = (Integer) obj;
                EmotionGroup emotionGroup = emotionsData.get(type);
                if (emotionGroup == null) {
                    emotionGroup = new EmotionGroup(new ArrayList<EmotionInfo>());
                }
                if (emotionGroup.getItems() == null) {
                    emotionGroup.setItems(new ArrayList<EmotionInfo>());
                }
                emotionGroup.setSelected(true);
                emotionCache.put(type, emotionGroup);
            }
        }
    }

    /**
     * Gives null when the tab has no group, or when its group is unselected and forceGetCache is
     * false; for example an unselected group for tab 3 makes getEmotions(3, false) null while
     * getEmotions(3, true) returns its older items. Reads without taking the lock.
     */
    public List<EmotionInfo> getEmotions(int type, boolean forceGetCache) {
        if (emotionCache == null) {
            emotionCache = new SparseArray<>();
        }
        EmotionGroup emotionGroup = emotionCache.get(type);
        if (emotionGroup == null || (!emotionGroup.isSelected() && !forceGetCache)) {
            return null;
        }
        return emotionGroup.getItems();
    }

    /**
     * Without network nothing happens and both flags stay as they were; once dataLoaded is true
     * later calls do nothing either.
     */
    public void loadPannelData() {
        if (!KuqunUtils.isNetworkAvailable(AppContext.getContext())) {
            return;
        }

        if (!dataLoaded && !loading) {
            loading = true;

            rx.Observable.just((Object)null)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Object, Object>() {
                        @Override
                        public Object call(Object o) {
                            long time = SystemClock.elapsedRealtime();
                            List<EmotionTab> emotionPannels = new EmotionJsonParser().requestPannels();
                            List<EmotionTab> cachedPannels = getCachedPannels();

                            // An empty network list still counts as an update, while the cache
                            // only counts when it holds at least one tab.
                            boolean updateSuccess = emotionPannels != null;
                            boolean cacheSuccess = ListUtils.isNotEmpty(cachedPannels);

                            synchronized (pannels) {
                            // When neither source has data, the current tabs are kept and no clear
                            // happens.
                            if (updateSuccess || cacheSuccess) {
                                pannels.clear();

                                // With the next test this picks one of three cases: both sources
                                // present leads to the merge below, only the cache leads to the
                                // inner else, and only the network leads to the outer else.
                                if (!updateSuccess || cacheSuccess) {
                                    if (updateSuccess || !cacheSuccess) {
                                        // Keep the cached order for pannels the user has sorted
                                        if (sorted) {
                                            // Walks the cached order, cloning each matching
                                            // network tab into place and removing it from the
                                            // network list so it is not appended twice; tabs found
                                            // only in the cache are dropped. Example: cache
                                            // [default, B, A] and network [A, B, C] give [default,
                                            // B, A, C]. A tab whose clone is null stays in the
                                            // network list and is appended at the end.
                                            for (EmotionTab cachedPannel : cachedPannels) {
                                                if (cachedPannel.equals(defaultPannel)) {
                                                    pannels.add(defaultPannel);
                                                    continue;
                                                }
                                                Iterator<EmotionTab> iterator = emotionPannels.iterator();
                                                while (iterator.hasNext()) {
                                                    EmotionTab pannel = iterator.next();
                                                    if (cachedPannel.equals(pannel)) {
                                                        EmotionTab clone = (EmotionTab) pannel.clone();
                                                        if (clone != null) {
                                                            pannels.add(clone);
                                                            iterator.remove();
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // Network tabs the sorted walk did not place, which is all
                                        // of them when not sorted, go to the end in network order.
                                        if (ListUtils.isNotEmpty(emotionPannels)) {
                                            pannels.addAll(emotionPannels);
                                        }
                                    } else {
                                        pannels.addAll(cachedPannels);
                                    }
                                } else {
                                    if (ListUtils.isNotEmpty(emotionPannels)) {
                                        pannels.addAll(emotionPannels);
                                    }
                                }
                            }

                            // Guarantees the default tab: inserted first if absent, otherwise the
                            // equal entry gets its level set to the default tab icon resource.
                            if (!pannels.contains(defaultPannel)) {
                                pannels.add(0, defaultPannel);
                            } else {
                                for (EmotionTab pannel : pannels) {
                                    if (pannel.equals(defaultPannel)) {
                                        pannel.setLevel(KuqunResources.DrawableRes.emotion_tab_default_icon);
                                        break;
                                    }
                                }
                            }
                            }

                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("tester_emotion",
                                        "updateEmotionPannelData time = " + (SystemClock.elapsedRealtime() - time));
                            }

                            //load emotion data
                            loadCachedEmotions();

                            //update data status
                            loading = false;
                            // Only a network result marks the data as loaded, so a cache-only load
                            // leaves dataLoaded false and the next loadPannelData call fetches
                            // again; likewise only a network result is written back.
                            dataLoaded = emotionPannels != null;

                            if (dataLoaded) {
                                // Passes the flag read from the cache so a user-sorted order stays
                                // marked as sorted on the next load.
                                savePannelData(sorted);
                            }

                            return null;
                        }
                    }).subscribe();
        }
    }

    /**
     * Besides parsing, sets the sorted field from isSorted: a missing key reads as 0 and clears
     * it, while an empty or absent string leaves it unchanged. JSON errors are only printed and
     * the parser still receives the same string.
     */
    public List<EmotionTab> getCachedPannels() {
        String pannelJson = CacheManager.getInstance(AppContext.getContext()).getString("kuqun_emotion_pannel_data");
        if (!TextUtils.isEmpty(pannelJson)) {
            try {
                JSONObject jsonObject = new JSONObject(pannelJson);
                int isSorted = jsonObject.optInt("isSorted");
                sorted = isSorted == 1;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return EmotionJsonParser.parsePannels(pannelJson);
    }

    /**
     * Writes {"pannels": [...], "isSorted": 0 or 1} asynchronously on an IO thread; tabs whose
     * toJson is null are skipped, and an empty tab list stores "{}" without isSorted. The
     * parameter shadows the field of the same name.
     */
    public void savePannelData(final boolean sorted) {
        rx.Observable.just((Object)null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        try {
                            JSONObject pannelData = new JSONObject();

                            if (ListUtils.isNotEmpty(EmotionManager.this.pannels)) {
                                JSONArray contentArr = new JSONArray();
                                for (EmotionTab pannel : EmotionManager.this.pannels) {
                                    JSONObject contentJson = pannel.toJson();
                                    if (contentJson != null) {
                                        contentArr.put(contentJson);
                                    }
                                }
                                pannelData.put("pannels", contentArr);
                                pannelData.put("isSorted", sorted ? 1 : 0);
                            }

                            CacheManager.getInstance(AppContext.getContext()).putString("kuqun_emotion_pannel_data", pannelData.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }).subscribe();
    }

    /**
     * Runs on the calling thread; loadPannelData calls it from its IO map step after the tabs are
     * merged, so tab versions are current.
     */
    public void loadCachedEmotions() {
        long time = SystemClock.elapsedRealtime();

        String cachedData = CacheManager.getInstance(AppContext.getContext()).getString("kuqun_emotion_all_data");
        SparseArray<EmotionGroup> emotionList = EmotionDataDecoder.parseEmotionList(cachedData);
        if (emotionList != null && emotionList.size() != 0) {
            int size = emotionList.size();
            synchronized (lock) {
            for (int i = 0; i < size; i++) {
                int key = emotionList.keyAt(i);
                EmotionGroup emotionGroup = emotionList.get(key);
                EmotionGroup emotionGroupCache = emotionCache.get(key);
                if (emotionGroup != null) {
                    // Stays -1 when no tab matches the key. A tab version newer than the group's
                    // getIndex, which saveAllEmotions stores as ver, marks the group unselected:
                    // tab version 4 against stored ver 2 makes getEmotions return null unless
                    // forced.
                    int emotionVer = -1;
                    for (EmotionTab pannel : pannels) {
                        if (pannel != null && pannel.getId() == key) {
                            emotionVer = pannel.getVersion();
                            break;
                        }
                    }
                    if (emotionVer > emotionGroup.getIndex()) {
                        emotionGroup.setSelected(false);
                    }
                    // An in-memory group is replaced only by a decoded group with a strictly
                    // higher index, so a group from updateEmotionCache with equal index 3 survives
                    // a decoded index 3.
                    if (emotionGroupCache == null || emotionGroup.getIndex() > emotionGroupCache.getIndex()) {
                        emotionCache.put(key, emotionGroup);
                    }
                }
            }
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("tester_emotion",
                        "getCacheEmotionAllData time = " + (SystemClock.elapsedRealtime() - time));
            }
        }
    }

    /**
     * Snapshots emotionCache under the lock on an IO thread as {"emotions": [{"tabid", "icons",
     * "ver"}]}; groups with null or empty items are skipped, and an empty cache writes nothing,
     * leaving older stored data in place. The logged time counts from this call, so it includes
     * waiting for the scheduler.
     */
    public void saveAllEmotions() {
        final long time = SystemClock.elapsedRealtime();
        rx.Observable.just((Object)null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                try {
                    JSONObject emotionsData = new JSONObject();
                    synchronized (lock) {
                    if (emotionCache != null && emotionCache.size() > 0) {
                        JSONArray contentArr = new JSONArray();
                        int size = emotionCache.size();
                        for (int i = 0; i < size; i++) {
                            int key = emotionCache.keyAt(i);
                            EmotionGroup emotionGroup = emotionCache.get(key);
                            if (emotionGroup != null) {
                                List<EmotionInfo> emotions = emotionGroup.getItems();
                                if (ListUtils.isNotEmpty(emotions)) {
                                    JSONObject contentJsonObj = new JSONObject();
                                    JSONArray iconsArr = new JSONArray();
                                    for (EmotionInfo emotion : emotions) {
                                        JSONObject emotionJsonObj = emotion.toJson();
                                        if (emotionJsonObj != null) {
                                            iconsArr.put(emotionJsonObj);
                                        }
                                    }
                                    contentJsonObj.put("tabid", key);
                                    contentJsonObj.put("icons", iconsArr);
                                    contentJsonObj.put("ver", emotionGroup.getIndex());
                                    contentArr.put(contentJsonObj);
                                }
                            }
                        }
                        emotionsData.put("emotions", contentArr);
                        CacheManager.getInstance(AppContext.getContext()).putString("kuqun_emotion_all_data",
                                emotionsData.toString());
                    }
                    }
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("tester_emotion",
                                "cacheAllEmotionsData time = " + (SystemClock.elapsedRealtime() - time));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).subscribe();
    }

    /**
     * Returns the tab's rich grade when KuqunUtils.isRichLevelEnabled() is true, else its wealth
     * level, and 0 for an unknown tab.
     */
    public int getTabVersion(int tabId) {
        if (ListUtils.isNotEmpty(pannels)) {
            synchronized (pannels) {
                for (EmotionTab pannel : pannels) {
                    if (pannel != null && pannel.getId() == tabId) {
                        return KuqunUtils.isRichLevelEnabled() ? pannel.getRichGrade() : pannel.getWealthLevel();
                    }
                }
            }
        }
        return 0;
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void markRequestTime() {
        lastRequestTime = SystemClock.elapsedRealtime();
    }


    /**
     * True once more than 3000 ms have passed since markRequestTime; before the first mark
     * lastRequestTime is 0, so the comparison runs against time since boot.
     */
    public boolean isRequestTimeout() {
        if (SystemClock.elapsedRealtime() - lastRequestTime > 3 * 1000) {
            return true;
        }
        return false;
    }
}
