/*
 * Caches the special-gift level configuration in the shared static specialGiftList. fetchConfig
 * requests fresh JSON, saves a non-empty result to preferences, clears the list and calls
 * loadConfig, which parses the saved JSON back into the list. Both lookup methods call loadConfig
 * first whenever the list is null, and then search it by gift id.
 */
package com.zaltatro.android.kuqun.ktvgift.config;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.kuqun.ktvgift.bean.KuqunSpecialGiftConfigBean;
import com.zaltatro.android.kuqun.ktvgift.protocol.SpecialGiftProtocol;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.PrefsUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.yusheng.base.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpecialGiftConfig {

    /**
     * Starts as an empty list rather than null, so lookups do not read preferences until a fetch
     * clears it. Any parse that yields null triggers a reload attempt on every lookup.
     */
    public static List<KuqunSpecialGiftConfigBean> specialGiftList = new ArrayList<>();

    public static void fetchConfig(String json) {
        SpecialGiftProtocol.fetch(json, new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty result keeps both the stored JSON and the cached list as they were.
                // Failures and network errors below are ignored in the same way.
                if (!TextUtils.isEmpty(result)) {
                    PrefsUtils.putString(AppHelper.getApplication(), "key_special_recommend_content_config", result);
                    // Cleared before the reload, so if parsing throws, the list stays null and the
                    // next lookup calls loadConfig again.
                    specialGiftList = null;
                    loadConfig();
                }
            }

            @Override
            public void onFail(Integer errorCode, String response) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    public static void loadConfig() {
        try {
            String giftInfo = PrefsUtils.getString(AppHelper.getApplication(), "key_special_recommend_content_config", "");
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("yjs_specail_config", giftInfo);
            }
            // If parsing throws, the catch leaves specialGiftList unchanged.
            specialGiftList = (List<KuqunSpecialGiftConfigBean>) JsonUtils.GSON.fromJson(giftInfo, new TypeToken<List<KuqunSpecialGiftConfigBean>>() {
            }.getType());
            if (KgLog.isLogEnabled() && specialGiftList != null) {
                KgLog.logInfoDual("yjs_specail_config", "mConfessionConfig size = " + specialGiftList.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //通过礼物id获取等级门槛和等级名
    public static Pair<String[], String[]> getContentLevelNames(int giftId) {
        if (specialGiftList == null) {
            loadConfig();
        }
        if (specialGiftList == null || specialGiftList.size() == 0) {
            return null;
        }
        List<String> minNumList = new ArrayList<>();
        List<String> levelNameList = new ArrayList<>();
        for (KuqunSpecialGiftConfigBean specialGiftConfigBean : specialGiftList) {
            if (specialGiftConfigBean != null) {
                if (specialGiftConfigBean.giftId == giftId) {//是要找的礼物
                    List<KuqunSpecialGiftConfigBean.ContentLevel> contentLevelList = specialGiftConfigBean.contentLevelList;
                    // Uses continue, so later entries with the same gift id are still scanned,
                    // unlike findContentLevel, which stops at the first one.
                    if (contentLevelList == null || contentLevelList.size() == 0) {
                        continue;
                    }
                    for (KuqunSpecialGiftConfigBean.ContentLevel contentLevel : contentLevelList) {
                        // A level is kept only if its name is non-empty and minNum is positive.
                        // Both lists are appended together, so index i of each describes the same
                        // level.
                        if (contentLevel != null && !TextUtils.isEmpty(contentLevel.levelName) && contentLevel.minNum > 0) {
                            minNumList.add(contentLevel.minNum + "");
                            levelNameList.add(contentLevel.levelName);
                        }
                    }
                }
            }
        }
        // Reverses the order of the config. For levels [10 "A", 100 "B"], the result is thresholds
        // ["100", "10"] and names ["B", "A"]. An unknown gift id gives a pair of empty arrays, not
        // null.
        Collections.reverse(minNumList);//倒序
        Collections.reverse(levelNameList);
        boolean same = (minNumList != null && levelNameList != null) && (minNumList.size() == levelNameList.size());
        if (!same) {
            return null;
        }
        return new Pair<>(minNumList.toArray(new String[minNumList.size()]), levelNameList.toArray(new String[minNumList.size()]));
    }

    /**
     * Looks only inside the first entry whose giftId matches, and returns the level whose minNum
     * equals contentLeve exactly. It returns null when there is no such entry or no exact match.
     */
    public static KuqunSpecialGiftConfigBean.ContentLevel findContentLevel(int giftId, int contentLeve) {
        if (specialGiftList == null) {
            loadConfig();
        }
        if (specialGiftList == null || specialGiftList.size() == 0) {
            return null;
        }
        KuqunSpecialGiftConfigBean.ContentLevel result = null;
        for (KuqunSpecialGiftConfigBean specialGiftConfigBean : specialGiftList) {
            if (specialGiftConfigBean != null) {
                if (specialGiftConfigBean.giftId == giftId) {//是要找的礼物
                    List<KuqunSpecialGiftConfigBean.ContentLevel> contentLevelList = specialGiftConfigBean.contentLevelList;
                    if (contentLevelList == null || contentLevelList.size() == 0) {
                        // Also stops when the first matching entry has no levels, so later entries
                        // with the same id are never checked.
                        break;
                    }
                    for (KuqunSpecialGiftConfigBean.ContentLevel contentLevel : contentLevelList) {
                        if (contentLevel != null && contentLevel.minNum == contentLeve) {
                            result = contentLevel;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return result;
    }
}
