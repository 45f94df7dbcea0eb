/*
 * Process-wide singleton that remembers which child tab should come first under each parent tab.
 * It persists that choice in the disk cache under kuqun_tab_sort_config as a JSON array. Both
 * reading and saving call ensureLoaded, which parses the cached JSON only while the in-memory list
 * is null or empty. saveTabSort updates or appends an entry, then rewrites the whole array.
 */
package com.zaltatro.android.kuqun.main.normal.helper;

import android.text.TextUtils;

import com.zaltatro.android.app.storage.cache.disk.CacheManager;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyTabManager {
    /**
     * volatile so the double-checked locking in getInstance cannot hand out a partly constructed
     * instance.
     */
    private static volatile ClassifyTabManager instance;
    private List<KuQunClassifyTabInfo> classifyTabs;
    private List<TabSortItem> tabSortList;

    public static ClassifyTabManager getInstance(){
        if (instance == null){
            //双重判空和同步锁 实现单例
            synchronized (ClassifyTabManager.class) {
                if (instance == null) {
                    instance = new ClassifyTabManager();
                }
            }
        }
        return instance;
    }

    private ClassifyTabManager(){
    }


    /**
     * 获取大分类
     */
    public KuQunClassifyTabInfo getMainClassifyTab(){
        // Returns null when the list was never set or holds no non-null tab with tabId 3; the
        // first match wins.
        if (classifyTabs == null){
            return null;
        }
        for (KuQunClassifyTabInfo classifyTab : classifyTabs) {
            if (classifyTab!=null&&classifyTab.tabId == 3){
                return classifyTab;
            }
        }
        return null;
    }

    /**
     * 获取缓存的tab排序数据
     */
    private void ensureLoaded() {
        // Reloads on every call while the list is empty, not only the first time. An empty or
        // unparsable cache is therefore re-read each time, and tabSortList may end up null.
        if (tabSortList == null || tabSortList.size() == 0) {
           String sortJsonStr = CacheManager.getInstance(AppContext.getContext()).getString("kuqun_tab_sort_config");
           tabSortList =parseSortConfig(sortJsonStr);
        }
    }
    /**
     * 保存子tab的排序
     */
    public void saveTabSort(int parentTabId, int firstChildTabId,String childTabName) {
        // If an entry for parentTabId exists, only its firstChildTabId is replaced and its stored
        // childTabName is kept; otherwise a new entry is appended. For example, with [{1,10,"a"}]
        // cached, saveTabSort(1,12,"b") gives [{1,12,"a"}], and saveTabSort(2,20,"c") then adds
        // {2,20,"c"}.
        ensureLoaded();
        if (ListUtils.isNotEmpty(tabSortList)) {
            boolean repeated = false;
            for (TabSortItem tabSortItem : tabSortList) {
                if (tabSortItem.parentTabId == parentTabId) {
                    repeated = true;
                    tabSortItem.firstChildTabId = firstChildTabId;
                    break;
                }
            }
            if (!repeated) {
                TabSortItem childTab = new TabSortItem();
                childTab.parentTabId = parentTabId;
                childTab.firstChildTabId = firstChildTabId;
                childTab.childTabName = childTabName;
                tabSortList.add(childTab);
            }
            // The whole list is written back on each save, so memory and cache match.
            saveSortConfig(tabSortList);
        } else {
            // Reached when nothing usable was cached; starts a fresh list holding just this entry.
            tabSortList = new ArrayList<>();
            TabSortItem tabSortItem = new TabSortItem();
            tabSortItem.firstChildTabId = firstChildTabId;
            tabSortItem.parentTabId = parentTabId;
            tabSortItem.childTabName = childTabName;
            tabSortList.add(tabSortItem);
            saveSortConfig(tabSortList);
        }

    }

    /**
     * 获取父tab对应的首个子tab id，没有则返回-1
     */
    public int getFirstChildTabId(int parentTabId) {
        // Returns -1 when there is no sort data or no entry has this parentTabId; the first
        // matching entry wins.
        ensureLoaded();
        if (tabSortList == null||tabSortList.size() == 0){
            return -1;
        }
        for (TabSortItem tabSortItem : tabSortList) {
            if (parentTabId == tabSortItem.parentTabId){
                return tabSortItem.firstChildTabId;
            }
        }
        return -1;
    }

    /**
     * Returns null for an empty string. For malformed JSON the exception is printed and an empty
     * list comes back, because the list exists before the JSONArray constructor throws.
     */
    private List<TabSortItem> parseSortConfig(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        List<TabSortItem> tabSortList = null;
        try {
            tabSortList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsObj = jsonArray.optJSONObject(i);
                    if (jsObj != null) {
                        TabSortItem tabSortItem = new TabSortItem();
                        // Missing keys give 0 for the ids and an empty string for the name.
                        tabSortItem.parentTabId = jsObj.optInt("parentTabId");
                        tabSortItem.firstChildTabId = jsObj.optInt("firstChildTabId");
                        tabSortItem.childTabName = jsObj.optString("childTabName");
                        tabSortList.add(tabSortItem);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tabSortList;
    }

    private void saveSortConfig(List<TabSortItem> tabSortList) {
        // An empty list is not written, so the cache keeps its previous content in that case.
        if (tabSortList == null || tabSortList.size() == 0)
            return;
        JSONArray jsonArray = new JSONArray();
        for (TabSortItem t : tabSortList) {
            JSONObject jsObj = new JSONObject();
            try {
                jsObj.put("parentTabId", t.parentTabId);
                jsObj.put("firstChildTabId", t.firstChildTabId);
                jsObj.put("childTabName", t.childTabName);
                jsonArray.put(jsObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        CacheManager.getInstance(AppContext.getContext()).putString("kuqun_tab_sort_config", jsonArray.toString());
    }

    /**
     * One persisted sort record, written with the same three key names that parseSortConfig reads
     * back.
     */
    public static class TabSortItem{
        public int parentTabId;
        public int firstChildTabId;
        public String childTabName;
    }
}
