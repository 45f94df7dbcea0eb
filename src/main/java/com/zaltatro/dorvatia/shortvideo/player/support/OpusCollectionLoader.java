/*
 * Sends one GET for the first page of up to PAGE_SIZE opuses, with the collection's id under the
 * parameter name the caller gives. The string answer is turned into OpusInfo objects by parse; a
 * non-empty result opens SVPlayerActivity at its first opus, with the caller's from value in the
 * bundle. Each callback first checks whether the page is already finishing, so an answer that
 * comes back after the user left does nothing.
 */
package com.zaltatro.dorvatia.shortvideo.player.support;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the opus list of a collection page (a topic's videos, an opus's co-star videos) and opens
 * the player on it; a failed or empty load shows a toast. The page finishes either way.
 */
public class OpusCollectionLoader {

    private static final int PAGE_SIZE = 20;

    public static void load(final Activity page, String url, FxConfigKey configKey, String idName, String id, final String from) {
        HttpClientFactory.createRequest()
                .setUrl(url)
                .setConfigKey(configKey)
                .addParam(idName, id)
                .addParam("page", 1)
                .addParam("pageSize", PAGE_SIZE)
                .get()
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        if (page.isFinishing()) {
                            return;
                        }
                        // parse never returns null, and malformed JSON comes back as an empty
                        // list, so a bad answer shows the same "no videos" toast as an empty one.
                        ArrayList<OpusInfo> list = parse(s);
                        if (list.isEmpty()) {
                            FxToast.show(page, "暂无视频", 0);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("key.from", from);
                            // Position 0 always exists here because the list was checked to be
                            // non-empty.
                            bundle.putInt("key.position", 0);
                            SVPlayerActivity.launch(page, bundle, list);
                        }
                        page.finish();
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (!page.isFinishing()) {
                            // A null server message falls back to a generic load-failure text.
                            FxToast.show(page, msg != null ? msg : "加载失败", 0);
                            page.finish();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!page.isFinishing()) {
                            FxToast.show(page, "请检查网络连接~", 0);
                            page.finish();
                        }
                    }
                });
    }

    /**
     * Any exception is caught after some items may already be in the list, so the opuses parsed
     * before it are kept. For example, a bad third element gives a list of two.
     */
    static ArrayList<OpusInfo> parse(String s) {
        ArrayList<OpusInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(s).optJSONArray("list");
            // A missing "list" key, or one that is not an array, gives an empty list rather than
            // an error.
            if (array == null) {
                return list;
            }
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                OpusInfo info = gson.fromJson(array.getJSONObject(i).toString(), OpusInfo.class);
                // Elements that Gson maps to null are skipped, so the result holds no null
                // entries.
                if (info != null) {
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
