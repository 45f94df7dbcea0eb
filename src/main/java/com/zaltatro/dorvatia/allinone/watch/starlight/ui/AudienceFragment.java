/*
 * Loads a room's viewers and shows one row per viewer with the nick name and platform name.
 * requestData first asks shouldSkipRequest, which a subclass may override, then calls
 * requestViewers, which is public and static and needs no fragment. requestViewers builds a GET
 * with the app, room and star ids plus login credentials when logged in, parses the string answer
 * itself with org.json and Gson, and reports either the filtered list or a message string through
 * ViewersCallback.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 观众 tab of the ranking dialog in a normal room: the room's viewer list, from the same request
 * as the viewer list panel. Cloaked viewers and entries without a kugouId are left out.
 */
public class AudienceFragment extends RankListTabFragment {

    private static final String VIEWER_LIST_URL = "https://api.live-service.example/room/aggregation/viewer_list";

    /** Whether the room asked to skip the viewer list; then nothing is requested. */
    protected boolean shouldSkipRequest() {
        return LiveRoomInOneStaticCache.shouldSkipViewerList();
    }

    @Override
    protected void requestData() {
        // On skip no request is sent at all.
        if (shouldSkipRequest()) {
            showMessage("暂无观众");
            return;
        }
        requestViewers(roomId, userId, new ViewersCallback() {
            @Override
            public void onViewers(List<ViewerEntity> viewers) {
                // rows.size() before each add is the zero-based index of the new row; every viewer
                // adds one row, so it equals the loop index.
                List<CharSequence[]> rows = new ArrayList<>();
                // requestViewers passes a list it built itself, empty at worst, so no null check
                // is needed.
                for (ViewerEntity viewer : viewers) {
                    rows.add(row(rows.size(), viewer.nickName, viewer.plateName));
                }
                showRows(rows, "暂无观众");
            }

            @Override
            public void onFail(String message) {
                showMessage(message);
            }
        });
    }

    /** The answer of requestViewers. */
    public interface ViewersCallback {
        void onViewers(List<ViewerEntity> viewers);

        void onFail(String message);
    }

    /**
     * Requests the viewer list of the room of the star starUserId. The platform name of the
     * answer is copied onto each viewer; cloaked viewers and those without a kugouId are dropped.
     */
    public static void requestViewers(int roomId, long starUserId, final ViewersCallback callback) {
        RequestBuilder requestBuilder = HttpClientFactory.newRequest().url(VIEWER_LIST_URL).requestType(HttpRequestType.VIEWER_LIST)
                .param("appId", Integer.valueOf(AppConstants.APP_ID))
                .param("roomId", Integer.valueOf(roomId))
                .param("starId", starUserId)
                .asGet();
        // Credentials are added only when logged in; a guest request carries just the app, room
        // and star ids.
        if (GlobalUser.isLoggedIn()) {
            requestBuilder.param("kugouId", GlobalUser.getKugouId()).param("token", GlobalUser.getToken());
        }
        requestBuilder.enqueue(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String string) {
                // An empty body is handled like a parse failure: it goes through this callback's
                // own onFail, which passes the non-empty message on and drops the code 200001.
                if (TextUtils.isEmpty(string)) {
                    onFail(200001, "数据异常");
                    return;
                }
                List<ViewerEntity> viewers = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // optString gives an empty string for a missing key, so a missing list means
                    // an empty viewer list, not a failure.
                    String listJson = jsonObject.optString("list");
                    // The answer's key is platName; its single value is copied onto the plateName
                    // of every viewer kept.
                    String plateName = jsonObject.optString("platName");
                    if (!TextUtils.isEmpty(listJson)) {
                        Gson gson = new Gson();
                        JSONArray array = new JSONArray(listJson);
                        for (int i = 0, size = array.length(); i < size; i++) {
                            ViewerEntity viewer = gson.fromJson(array.getJSONObject(i).toString(), ViewerEntity.class);
                            // Example: of entries with kugouId 12, 0 and 34, where 34 has cloaking
                            // 1, only 12 is kept.
                            if (viewer == null || viewer.cloaking == 1 || viewer.kugouId <= 0) {
                                continue;
                            }
                            viewer.plateName = plateName;
                            viewers.add(viewer);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFail(200001, "数据异常");
                    return;
                }
                // A null callback still lets the request run but drops the result.
                if (callback != null) {
                    callback.onViewers(viewers);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (callback != null) {
                    // An empty server message is replaced by the retry text; the error code is not
                    // passed on.
                    callback.onFail(TextUtils.isEmpty(errorMsg) ? "加载失败，点击重试" : errorMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail("当前没有网络,请检查网络设置");
                }
            }
        });
    }
}
