package com.zaltatro.dorvatia2.allinone.watch.search.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppGlobal;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.DefaultSearchInfo;
import com.zaltatro.dorvatia2.allinone.watch.search.fetch.DefaultSearchFetcher;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the search page shows before anything is typed, loaded ahead (the main frame's search
 * preload): the default keywords the server suggests ({@link DefaultSearchFetcher}) and the
 * keywords searched before, kept in the preferences as a JSON array, newest first.
 */
public class SearchConfigHelper {

    private static final String KEY_HISTORY = "search_history_keywords";

    private static volatile DefaultSearchInfo hotWords;
    private static volatile List<String> history = Collections.emptyList();

    public static void loadHotWords() {
        new DefaultSearchFetcher(AppGlobal.getContext()).request(new NetworkCallbacks.ObjectCallback<DefaultSearchInfo>() {
            @Override
            public Class<DefaultSearchInfo> getObjectClass() {
                return DefaultSearchInfo.class;
            }

            @Override
            public void onSuccess(DefaultSearchInfo result) {
                if (result != null && result.getKeywordsMappings() != null) {
                    hotWords = result;
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    public static void loadHistory() {
        List<String> list = new ArrayList<>();
        String saved = AppPrefs.getString(KEY_HISTORY, "");
        if (!TextUtils.isEmpty(saved)) {
            try {
                JSONArray array = new JSONArray(saved);
                for (int i = 0; i < array.length(); i++) {
                    String keyword = array.optString(i);
                    if (!TextUtils.isEmpty(keyword)) {
                        list.add(keyword);
                    }
                }
            } catch (Exception e) {
                list.clear();
            }
        }
        history = Collections.unmodifiableList(list);
    }

    /** The default keywords last loaded, or null before the first answer. */
    public static DefaultSearchInfo getHotWords() {
        return hotWords;
    }

    /** The keywords searched before, newest first, as loadHistory read them. */
    public static List<String> getHistory() {
        return history;
    }
}
