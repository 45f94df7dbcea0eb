/*
 * Loads, caches and uploads the classify tab list, and reports each result to the caller's Handler
 * as a message code. refreshTabs reads the tab cache from SharedPreferences on a TaskExecutor
 * thread and sends it to ClassifyProtocol.requestTabConfig. On the reply it keeps whichever copy
 * has the larger modifyTime, and a newer local copy is uploaded through syncTabs when the user is
 * logged in. Tabs are stored as Gson JSON of LocalCacheData under a current key and a default key.
 * The codes are 258 for a tab list, 259 for a failed request, 262 for an upload with its
 * modifyTime, and 263 for a failed upload.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.classify.ClassifyProtocol;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyMoreEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabConfigData;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;

import java.util.Iterator;
import java.util.List;

public class ClassifyHelper {
    private Context context;
    private Handler handler;
    /**
     * Only ever set to a fresh LocalCacheData and never loaded from storage, so both save methods
     * overwrite its two fields and serialize whatever was saved last.
     */
    private LocalCacheData cache;

    public ClassifyHelper(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void refreshTabs() {
        if (handler == null) {
            return;
        }
        // Login state is taken before the background work, so the default-tab check can require
        // the user to be logged out both at call time and at reply time.
        final boolean needSync = SessionState.isLoggedIn();
        TaskExecutor.submit(3, new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                LocalCacheData actualCache = getTabCache();
                // Null when nothing is stored.
                List<ClassifyTabEntity> localTabs = actualCache == null ? null : actualCache.classifyTabs;
                new ClassifyProtocol().requestTabConfig(localTabs, new NetworkCallbacks.ResponseCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        handleTabs((ClassifyTabConfigData) result);
                    }

                    public void handleTabs(ClassifyTabConfigData configData) {
                        if (configData == null) {
                            onFail(null, null);
                            return;
                        }
                        // Read again on reply instead of reusing actualCache, because saves may
                        // have happened while the request was out.
                        LocalCacheData cache = getTabCache();
                        // The local copy wins only when strictly newer. With local 120 and server
                        // 100 the local copy is kept and no message is sent. With 100 and 100 the
                        // code falls through and the server list overwrites it.
                        if (cache != null && cache.modifyTime > configData.modifyTime) {
                            if (SessionState.isLoggedIn()) {
                                syncTabs(cache.classifyTabs, cache.modifyTime);
                            }
                            return;
                        }

                        // Stores the server list as the default while logged out, until a
                        // non-empty default has been recorded.
                        if (!needSync && !SessionState.isLoggedIn() && !hasSavedDefault()) {
                            saveDefaultTabs(configData.tab, configData.modifyTime);
                        }

                        // Saving strips 3001 entries from configData.tab in place, so the list
                        // sent with 258 is already filtered.
                        saveTabs(configData.tab, configData.modifyTime);
                        sendMessage(handler, configData.tab, 258);
                    }

                    @Override
                    public void onFail(Integer errorCode, String message) {
                        // Carries no payload; a null configData and a network error both end here.
                        handler.sendEmptyMessage(259);
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(null, null);
                    }
                });
            }
        });
    }

    public void syncTabs(final List<ClassifyTabEntity> tabs, final long modifyTime) {
        TaskExecutor.submit(3, new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                new ClassifyProtocol().uploadTabs(tabs, modifyTime, new NetworkCallbacks.ResponseCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        handleSync((String) result);
                    }

                    public void handleSync(String result) {
                        // The server reply is ignored; the message carries the uploaded
                        // modifyTime, boxed as a Long.
                        sendMessage(handler, modifyTime, 262);
                    }

                    @Override
                    public void onFail(Integer errorCode, String message) {
                        sendMessage(handler, null, 263);
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(null, null);
                    }
                });
            }
        });
    }

    /**
     * Removes cId 3001 entries from the caller's list in place before storing, so the list must be
     * mutable; null tabs are stored as they are.
     */
    public void saveTabs(final List<ClassifyTabEntity> tabs, final long modifyTime) {
        if (cache == null) {
            cache = new LocalCacheData();
        }
        removeFollowTab(tabs);
        cache.modifyTime = modifyTime;
        cache.classifyTabs = tabs;
        saveToPrefs("CLASSIFY_LOCAL_CACHE_TAB_KEY_V2", cache);
    }

    public void saveDefaultTabs(List<ClassifyTabEntity> tabs, long modifyTime) {
        if (cache == null) {
            cache = new LocalCacheData();
        }
        removeFollowTab(tabs);
        cache.modifyTime = modifyTime;
        cache.classifyTabs = tabs;
        saveToPrefs("CLASSIFY_LOCAL_CACHE_DEFAULT_TAB_KEY_V2", cache);
        // The flag is set only for a non-empty list, so an empty or null default lets a later
        // logged-out refresh store one again.
        if (tabs != null && tabs.size() > 0) {
            markDefaultSaved();
        }
    }

    /**
     * Copies the stored default into the current cache and returns it. With no default stored,
     * null tabs and time 0 are written, so the next server reply with a modifyTime of 0 or more
     * replaces them.
     */
    public List<ClassifyTabEntity> loadDefaultTabs() {
        LocalCacheData cache = getDefaultCache();
        long time = 0;
        List<ClassifyTabEntity> tabs = null;
        if (cache != null) {
            time = cache.modifyTime;
            tabs = cache.classifyTabs;
        }
        saveTabs(tabs, time);
        return tabs;
    }

    /**
     * A null value is skipped and the previous entry stays.
     */
    private void saveToPrefs(String key, Object value) {
        if (value == null) return;
        String entity = new Gson().toJson(value);
        SpUtils.put(DorvatiaRouter.getApplication(), key, entity);
    }

    public List<ClassifyTabEntity> getCachedTabs() {
        LocalCacheData cache = readFromPrefs("CLASSIFY_LOCAL_CACHE_TAB_KEY_V2", LocalCacheData.class);
        return cache == null ? null : cache.getClassifyTabs();
    }

    public LocalCacheData getDefaultCache() {
        return readFromPrefs("CLASSIFY_LOCAL_CACHE_DEFAULT_TAB_KEY_V2", LocalCacheData.class);
    }

    public LocalCacheData getTabCache() {
        return readFromPrefs("CLASSIFY_LOCAL_CACHE_TAB_KEY_V2", LocalCacheData.class);
    }

    private boolean hasSavedDefault() {
        Object object = SpUtils.get(DorvatiaRouter.getApplication(), "HAS_SAVE_DEFAULT_TAB_KEY", false);
        if (object instanceof Boolean) return (Boolean) object;
        return false;
    }

    private void markDefaultSaved() {
        SpUtils.put(DorvatiaRouter.getApplication(), "HAS_SAVE_DEFAULT_TAB_KEY", true);
    }

    private <T> T readFromPrefs(String key, Class<T> classOfT) {
        try {
            // With nothing stored, the null default becomes the text "null", which Gson reads as
            // null; parse errors are printed and also yield null.
            String content = String.valueOf((Object) SpUtils.get(DorvatiaRouter.getApplication(), key, null));
            return new Gson().fromJson(content, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The iterator's remove lets entries be dropped during the walk without a
     * ConcurrentModificationException.
     */
    private static void removeFollowTab(final List<ClassifyTabEntity> tabs) {
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        Iterator<ClassifyTabEntity> entityIterator = tabs.iterator();
        while (entityIterator.hasNext()) {
            ClassifyTabEntity entity = entityIterator.next();
            if (entity.getcId() == 3001) {
                AppLog.info("main_tab", "filter follow");
                entityIterator.remove();
            }
        }
    }

    private void sendMessage(Handler handler, Object value, int what) {
        Message msg = handler.obtainMessage();
        msg.obj = value;
        msg.what = what;
        msg.sendToTarget();
    }

    /**
     * Shape of the JSON stored under both cache keys; classifyMores is never assigned in this
     * class.
     */
    private class LocalCacheData implements BaseEntity {

        /**
         * 最后更新时间
         */
        private long modifyTime;
        /**
         * 子分类
         */
        private List<ClassifyTabEntity> classifyTabs;
        /**
         * 更多分类
         */
        private List<ClassifyMoreEntity> classifyMores;

        public List<ClassifyTabEntity> getClassifyTabs() {
            return classifyTabs;
        }

        public List<ClassifyMoreEntity> getClassifyMores() {
            return classifyMores;
        }
    }
}
