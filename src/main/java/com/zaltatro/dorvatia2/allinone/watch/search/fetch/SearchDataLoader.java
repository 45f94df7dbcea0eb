/*
 * Provides static loaders for the search screen: paged star lists, a capped top-star list, room
 * songs, banners and hot topics. Each starts an asynchronous request. The star, song and topic
 * loaders report through the callback interfaces declared at the end of the class, with onLoaded
 * for data and onLoadFailed for errors and for empty or malformed responses; each checks for a
 * null callback before calling it. Star responses are parsed by hand as JSON, keeping only list
 * entries whose uiType is star and mapping their data string to CategoryAnchorInfo.
 * loadSearchBanners hands its response callback straight to the HTTP client.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.fetch;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.ISong;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RoomSongProtocol;
import com.zaltatro.dorvatia.modul.dynamics.entity.TopicFocusListEntity;
import com.zaltatro.dorvatia.modul.dynamics.entity.TopicItemEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchBannerEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchListUrlHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面数据加载类
 */
public class SearchDataLoader {

    /**
     * 加载搜索入驻主播列表
     */
    public static void loadStars(int starId, final StarListCallback callback) {
        // Shorthand for the first page; page numbering starts at 1 here.
        loadStarPage(starId, 1, callback);
    }

    /**
     * 加载入驻主播列表（分页）
     */
    public static void loadStarPage(int starId, int page, final StarListCallback callback) {
        // starId selects the URL through SearchListUrlHelper, and page is sent as a query
        // parameter. Unlike loadTopStars, no pageSize is sent.
        HttpClientFactory.newLongClient()
                .configKey(HttpRequestType.SEARCH_STAR_LIST)
                .url(SearchListUrlHelper.getStarListUrl(starId))
                .param("page", page)
                .request(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // An empty body goes through onFail with 200001, so the caller sees
                        // onLoadFailed just as it would for a server error.
                        if (TextUtils.isEmpty(result)) {
                            onFail(Integer.valueOf(200001), "数据异常");
                            return;
                        }
                        List<CategoryAnchorInfo> starList = new ArrayList<>();
                        boolean hasNextPage = false;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // hasNextPage is taken from the server's flag: 1 gives true, and a
                            // missing or different value gives false.
                            hasNextPage = jsonObject.optInt("hasNextPage") == 1;
                            JSONArray jsonArray = jsonObject.optJSONArray("list");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    // optString returns empty text for a missing key, so an entry
                                    // without uiType is skipped rather than throwing.
                                    String uiType = data.optString("uiType");
                                    String content = data.optString("data");
                                    if (uiType.equals("star")) {
                                        // Each star entry's data string is parsed on its own with
                                        // JsonUtils. Entries with any other uiType are dropped, so
                                        // a page can yield fewer items than the server listed.
                                        starList.add(JsonUtils.fromJson(content, CategoryAnchorInfo.class));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body or an array element that is not an object aborts
                            // the whole page. Nothing parsed so far is delivered, and the caller
                            // gets onLoadFailed.
                            onFail(Integer.valueOf(200001), "数据异常");
                            return;
                        }

                        if (callback != null) {
                            callback.onLoaded(starList, hasNextPage);
                        }
                    }

                    // The error code and message are discarded; callers only learn that loading
                    // failed.
                    @Override
                    public void onFail(Integer errorCode, String message) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                });
    }

    /**
     * 批量加载直播间音乐
     */
    public static void loadSongsByRoomIds(Context context, Collection<Long> roomIds, final SongMapCallback callback) {
        // Results come back through RoomSongProtocol's list callback and are regrouped into a map
        // keyed by room id.
        RoomSongProtocol roomSongProtocol = new RoomSongProtocol(context);
        roomSongProtocol.requestSongs(roomIds, 3001, new ListCallback<ISong>() {
            @Override
            public void onDataParsed(List<ISong> list) {
                // A null or empty song list is reported as a failure, so callers never receive an
                // empty map.
                if (list == null || list.isEmpty()) {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                    return;
                }
                // The map is keyed by getRoomId; if two songs share a room id, the later one in
                // the list replaces the earlier.
                Map<Integer, ISong> map = new HashMap<>();
                for (int i = 0; i < list.size(); i++) {
                    ISong item = list.get(i);
                    map.put(item.getRoomId(), item);
                }
                if (callback != null) {
                    callback.onLoaded(map);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }

            // Nothing is needed here, because the other handlers already report success and
            // failure.
            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 加载搜索页面的Banner
     */
    public static void loadSearchBanners(String keyword, NetworkCallbacks.ResponseCallback<SearchBannerEntity> callback) {
        // The caller's ResponseCallback is passed on directly, so this class adds no empty-result
        // or failure mapping of its own, and the keyword is sent unchanged.
        HttpClientFactory.newDefaultClient()
                .url("https://search1.live-app.example/pt_search/search/v1/getSearchBanner.json")
                .configKey(HttpRequestType.SEARCH_BANNER)
                .param("platform", AppConstants.PLATFORM_ID)
                .param("keyword", keyword)
                .param("version", AppFacade.getVersionCode())
                .build().request(callback);
    }

    /**
     * 加载热门话题
     */
    public static void loadHotTopics(Class<? extends Activity> context, final TopicListCallback callback) {
        String url = "https://topic1.live-app.example/fxservice/offline_content/topic/hot/detail";
        // Sends the user id and token from GlobalUser along with the app and platform ids, and
        // binds the request to the given activity class.
        HttpClientFactory.newDefaultClient().url(url)
                .configKey(HttpRequestType.HOT_TOPIC_DETAIL)
                .param("appid", AppConstants.APP_ID)
                .param("pid", GlobalUser.getUserId())
                .param("token", GlobalUser.getToken())
                .param("platform", AppConstants.PLATFORM_ID)
                .param("version", AppFacade.getVersionCode())
                .bindActivity(context)
                .request(new ObjectCallback<TopicFocusListEntity>() {
                    @Override
                    public void onSuccess(TopicFocusListEntity baseEntity) {
                        handleTopics(baseEntity);
                    }

                    // A null entity, a null list and an empty list are all reported as failure;
                    // only a non-empty topic list reaches onLoaded.
                    public void handleTopics(TopicFocusListEntity entity) {
                        if (entity != null && entity.getList() != null && !entity.getList().isEmpty()) {
                            if (callback != null) {
                                callback.onLoaded(entity.getList());
                            }
                        } else {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }

                });
    }

    /**
     * 加载热门主播 10 个
     */
    public static void loadTopStars(Class<? extends Activity> context, int starId, final StarPageCallback callback) {

        // Requests 30 entries from page 1 of the same star list endpoint that loadStarPage uses,
        // then keeps at most 10 stars locally.
        HttpClientFactory.newLongClient()
                .configKey(HttpRequestType.SEARCH_STAR_LIST)
                .url(SearchListUrlHelper.getStarListUrl(starId))
                .param("page", 1)
                .param("pageSize", 30)
                .bindActivity(context)
                .request(new BaseStringCallback() {
                    // hasNext 是否还有更多
                    @Override
                    public void onSuccess(String result) {
                        if (TextUtils.isEmpty(result)) {
                            onFail(Integer.valueOf(200001), "数据异常");
                            return;
                        }
                        List<CategoryAnchorInfo> starList = new ArrayList<>();
                        // Unlike loadStarPage, this method never reads the server's hasNextPage
                        // field; the flag depends only on the local cap below.
                        boolean hasNextPage = false;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.optJSONArray("list");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    String uiType = data.optString("uiType");
                                    String content = data.optString("data");
                                    if (uiType.equals("star")) {
                                        // The first 10 star entries are kept, and any later star
                                        // entry only sets hasNextPage. For example, 14 stars among
                                        // the 30 returned gives 10 items and true, while exactly
                                        // 10 stars gives 10 items and false. Non-star entries
                                        // never count toward the limit.
                                        if (starList.size() < 10) {
                                            starList.add(JsonUtils.fromJson(content, CategoryAnchorInfo.class));
                                        } else {
                                            hasNextPage = true;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Any JSON error discards the partial list and reports failure through
                            // onFail.
                            e.printStackTrace();
                            onFail(Integer.valueOf(200001), "数据异常");
                            return;
                        }
                        if (callback != null) {
                            callback.onLoaded(starList, hasNextPage);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String message) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                });
    }

    /**
     * hasNableNext receives the server's hasNextPage flag from loadStarPage.
     */
    public interface StarListCallback {
        void onLoaded(List<CategoryAnchorInfo> data, boolean hasNableNext);

        void onLoadFailed();
    }

    /**
     * hasMoreStar is true only when loadTopStars saw more than 10 star entries.
     */
    public interface StarPageCallback {
        void onLoaded(List<CategoryAnchorInfo> data, boolean hasMoreStar);

        void onLoadFailed();
    }

    /**
     * Maps each room id to its song, as built in loadSongsByRoomIds; onLoadFailed covers empty
     * results as well as errors.
     */
    public interface SongMapCallback {
        void onLoaded(Map<Integer, ISong> data);

        void onLoadFailed();
    }

    /**
     * Receives the non-empty topic list from loadHotTopics; onLoadFailed also covers a response
     * without topics.
     */
    public interface TopicListCallback {
        void onLoaded(List<TopicItemEntity> data);

        void onLoadFailed();
    }
}
