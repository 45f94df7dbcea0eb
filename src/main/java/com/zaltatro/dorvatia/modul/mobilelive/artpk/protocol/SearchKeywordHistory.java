package com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The keywords searched in one of the live room's search panels, newest first, kept in the
 * common prefs under the panel's key and the signed-in user. Only signed-in users keep a history.
 */
public class SearchKeywordHistory {
    /** The hint list shows at most this many keywords. */
    private static final int MAX_SIZE = 10;

    private final String key;

    public SearchKeywordHistory(String key) {
        this.key = key;
    }

    private String prefKey() {
        return key + "_" + GlobalUser.getKugouId();
    }

    public List<String> load() {
        List<String> list = new ArrayList<>();
        if (!GlobalUser.isLogin()) {
            return list;
        }
        String json = SpUtils.getString(DorvatiaRouter.getApplication(), prefKey(), "");
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                String keyword = array.optString(i);
                if (!TextUtils.isEmpty(keyword)) {
                    list.add(keyword);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void save(List<String> list) {
        JSONArray array = new JSONArray();
        for (String keyword : list) {
            array.put(keyword);
        }
        SpUtils.putString(DorvatiaRouter.getApplication(), prefKey(), array.toString());
    }

    /** Puts the keyword first, dropping an earlier copy and the oldest beyond the limit. */
    public List<String> add(String keyword) {
        List<String> list = load();
        if (TextUtils.isEmpty(keyword) || !GlobalUser.isLogin()) {
            return list;
        }
        list.remove(keyword);
        list.add(0, keyword);
        while (list.size() > MAX_SIZE) {
            list.remove(list.size() - 1);
        }
        save(list);
        return list;
    }

    public List<String> remove(String keyword) {
        List<String> list = load();
        if (list.remove(keyword)) {
            save(list);
        }
        return list;
    }

    public void clear() {
        if (GlobalUser.isLogin()) {
            SpUtils.remove(DorvatiaRouter.getApplication(), prefKey());
        }
    }

    /** The saved keywords that contain text, for the suggestions under the search box. */
    public ArrayList<String> match(String text) {
        ArrayList<String> matches = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return matches;
        }
        for (String keyword : load()) {
            if (keyword.contains(text)) {
                matches.add(keyword);
            }
        }
        return matches;
    }
}
