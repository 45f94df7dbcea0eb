/*
 * Holds the list of kick reasons as a process-wide singleton, fetched from the server and backed
 * by a built-in list. refreshReasons starts at most one fetch at a time and stops fetching after a
 * success. A failure clears both flags, so the next call tries again. getReasons returns the
 * shared list, fills it with defaults when it is empty, and marks its first item as selected on
 * every call.
 */
package com.zaltatro.dorvatia.allinone.watch.kickban.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.kickban.param.KickReasonItem;
import com.zaltatro.dorvatia.allinone.watch.kickban.protocol.KickReasonProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 踢人原因数据存储
 */
public class KickPersonReasonRepo {

    /**
     * Shared list handed out by getReasons; a successful fetch clears and refills this same
     * object.
     */
    private List<KickReasonItem> reasons = new ArrayList<>();

    /**
     * loading blocks a second fetch while one is in flight, and loaded blocks all later fetches
     * once one has succeeded.
     */
    private boolean loading;
    private boolean loaded;

    private KickPersonReasonRepo() {

    }

    public static KickPersonReasonRepo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void refreshReasons() {
        // Calls made while logged out do nothing and leave both flags unchanged, so a call after
        // login can still fetch.
        if (!GlobalUser.isLoggedIn()) {
            return;
        }
        if (!loading && !loaded) {
            loading = true;
            new KickReasonProtocol(DorvatiaRouter.getApplication()).requestReasons(new JsonObjectCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    loading = false;
                    // Marked loaded even when the body is null or has no list, so such a reply is
                    // never retried.
                    loaded = true;
                    if (object == null) {
                        return;
                    }
                    JSONArray list = object.optJSONArray("list");
                    if (list != null) {
                        reasons.clear();
                        for (int i = 0; i < list.length(); i++) {
                            try {
                                JSONObject item = list.getJSONObject(i);
                                // optInt and optString give 0 and an empty string when a key is
                                // missing. An entry that is not an object is skipped by the catch,
                                // and the loop goes on.
                                int type = item.optInt("type");
                                String desc = item.optString("desc");
                                KickReasonItem reasonItem = new KickReasonItem(type, desc);
                                reasons.add(reasonItem);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppLog.debug("kickban", "KickPersonReasonRepo: onSuccess: error： json解析异常");
                            }
                        }
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    loading = false;
                    loaded = false;
                }

                @Override
                public void onNetworkError() {
                    loading = false;
                    loaded = false;
                }
            });
        }
    }

    public List<KickReasonItem> getReasons() {
        if (reasons == null) {
            reasons = new ArrayList<>();
        }
        // An empty list gets the five defaults, types 1 to 4 then 0. That covers the time before
        // the fetch, a failed fetch, and a server list with no entries.
        if (reasons.size() == 0) {
            KickReasonItem item1 = new KickReasonItem(1, "恶意带节奏");
            KickReasonItem item2 = new KickReasonItem(2, "辱骂、人身攻击");
            KickReasonItem item3 = new KickReasonItem(3, "污秽色情言论");
            KickReasonItem item4 = new KickReasonItem(4, "垃圾广告营销");
            KickReasonItem item5 = new KickReasonItem(0, "其他");

            reasons.add(item1);
            reasons.add(item2);
            reasons.add(item3);
            reasons.add(item4);
            reasons.add(item5);
        }
        // 默认选中第一个
        for (int i=0; i < reasons.size(); i++) {
            // Resets the selection on each call, so a previous pick never carries over to the next
            // dialog.
            reasons.get(i).setSelected(i == 0);
        }
        // Returns the live internal list, not a copy, so callers that keep it see later changes.
        return reasons;
    }

    /**
     * Holder class: the JVM creates INSTANCE when getInstance first touches it.
     */
    private static class InstanceHolder {
        private static KickPersonReasonRepo INSTANCE = new KickPersonReasonRepo();
    }

}
