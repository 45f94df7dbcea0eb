/*
 * Tracks which tabs show a red point, keeping the latest tab list both in a static field and as
 * JSON in shared preferences. saveTabs merges a fresh list with the stored one to decide each
 * tab's red point, then saves the result and keeps it in memory. clearRedPoint and hasRedPoint
 * work only on that in-memory list, so until saveTabs has run in the process, clearRedPoint does
 * nothing and hasRedPoint returns false.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.modul.mainframe.entity.TabListEntity;

import java.lang.reflect.Type;
import java.util.List;

//Tab列表的红点状态，保存在SharedPreferences中
public class TabRedPointStore {
    private static List<TabListEntity> tabs;

    public static void clearRedPoint(String tabName) {
        if (tabs == null) {
            return;
        }
        for (TabListEntity tab : tabs) {
            // Tabs are matched by name and only the first match is used; the list is written to
            // storage again only when a red point actually goes off.
            if (tab.getName().equals(tabName)) {
                if (tab.isRedPoint()) {
                    tab.setRedPoint(false);
                    SharedPreferences sp = AppFacade.getContext()
                            .getSharedPreferences("tab_list", Context.MODE_PRIVATE);
                    String json = JsonUtils.toJson(tabs);
                    sp.edit().putString("sp_key_tab_list", json).apply();
                }
                break;
            }
        }
    }

    public static void saveTabs(List<TabListEntity> tabs) {
        if (tabs == null) {
            return;
        }
        SharedPreferences sp = AppFacade.getContext()
                .getSharedPreferences("tab_list", Context.MODE_PRIVATE);
        String json = sp.getString("sp_key_tab_list", "");
        List<TabListEntity> histTabs = null;
        try {
            // Stored JSON that is missing or cannot be read leaves histTabs null, so every tab is
            // treated as new.
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<TabListEntity>>() {
                }.getType();
                histTabs = gson.fromJson(json, type);
            }
        } catch (Exception e) {

        }



        if (histTabs == null) {
            for (TabListEntity tab : tabs) {
                tab.setRedPoint(tab.getHint() > 0);
            }
        } else {
            for (int i = 0; i < tabs.size(); i++) {
                TabListEntity tab = tabs.get(i);
                boolean exist = false;
                for (int j = 0; j < histTabs.size(); j++) {
                    TabListEntity hisTab = histTabs.get(j);
                    if (hisTab.getName().equals(tab.getName())) {
                        // Hint counts decide the point: stored 3 and new 5 turns it on, new 2
                        // turns it off, and an equal count keeps a stored red point on without
                        // turning any off.
                        if (tab.getHint() > hisTab.getHint()) {
                            tab.setRedPoint(true);
                        } else if (tab.getHint() < hisTab.getHint()) {
                            tab.setRedPoint(false);
                        } else {
                            if (hisTab.isRedPoint()) {
                                tab.setRedPoint(true);
                            }
                        }
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    // A tab absent from history shows a red point whenever its hint is above zero.
                    tab.setRedPoint(tab.getHint() > 0);
                }
            }
        }

        json = JsonUtils.toJson(tabs);
        sp.edit().putString("sp_key_tab_list", json).apply();

        // The given list itself is kept, so clearRedPoint later saves that same list's entries.
        TabRedPointStore.tabs = tabs;
    }

    public static boolean hasRedPoint(String tabName) {
        if (tabs != null) {
            for (TabListEntity tab : tabs) {
                if (tab.getName().equals(tabName)) {
                    return tab.isRedPoint();
                }
            }
        }
        return false;
    }
}
