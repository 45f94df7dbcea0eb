package com.zaltatro.allinone.watch.dynamic.delegate;

import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.helper.RecommendOpenHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads further pages of the list the full-screen dynamics page was opened from, chosen by the
 * source in the params: a topic's dynamics (12, 22), the hot short videos (7), a star's highlight
 * videos in the room (19) or a star's dynamics (the sources that map to a dynamic type, with a star id). Items already
 * in the shown list and items that cannot open full screen are dropped. The page number in the
 * params is kept current, so a restored page goes on from there.
 */
public class DynamicsListLoader {

    public interface LoadCallback {
        /** data holds only the new items; with clear the shown list is to be replaced. */
        void onLoadSuccess(List<DynamicsDetailEntity.DynamicsItem> data, boolean clear);

        void onLoadFail(String msg);
    }

    private static final String URL_TOPIC_LIST = "https://api1.service.example/service/offline_content/topic/dynamic/list";
    private static final String URL_HIGH_LIST_IN_ROOM = "https://api.service.example/platform_business_service/star_dynamic/v3/highListInRoom";
    private static final String URL_HOT_VIDEO_LIST = "https://api.service.example/service/offline_content/hot_video/list";
    private static final String URL_LIST_IN_ROOM = "https://api.service.example/platform_business_service/star_dynamic/v3/listInRoom";

    private final List<DynamicsDetailEntity.DynamicsItem> dataList;
    private final FullScreenActivityParams params;
    private final LoadCallback callback;
    private boolean hasNext = true;

    public DynamicsListLoader(List<DynamicsDetailEntity.DynamicsItem> dataList, FullScreenActivityParams params, LoadCallback callback) {
        this.dataList = dataList != null ? dataList : new ArrayList<DynamicsDetailEntity.DynamicsItem>();
        this.params = params != null ? params : new FullScreenActivityParams();
        this.callback = callback;
    }

    public boolean hasNext() {
        return this.hasNext;
    }

    /**
     * Requests the next page, or the first one with clear. A list with no known request, or one
     * whose end was reached, answers with no items.
     */
    public void load(boolean clear) {
        // An empty list has no page shown yet: it starts at the first.
        final int page = clear || this.dataList.isEmpty() ? 1 : this.params.getPage() + 1;
        if (!clear && !this.hasNext) {
            deliver(null, clear);
            return;
        }
        int source = this.params.getSource();
        if (source == 12 || source == 22) {
            requestTopicList(page, clear);
        } else if (source == 7) {
            requestHotVideoList(page, clear);
        } else if (source == 19 && this.params.getStarKugouId() > 0) {
            HttpClientFactory.newDefaultClient().setUrl(URL_HIGH_LIST_IN_ROOM).setConfigKey(HttpRequestType.HIGH_LIST_IN_ROOM)
                    .addParam("page", Integer.valueOf(page)).addParam("starKugouId", Long.valueOf(this.params.getStarKugouId()))
                    .build().request(new PageCallback(page, clear));
        } else if (FullScreenActivityParams.changeFullSourceToDynamicType(source) != 0 && this.params.getStarKugouId() > 0) {
            // Like the star's list page: after the first page the last shown item is sent.
            String lastId = "";
            long lastTime = 0;
            DynamicsDetailEntity.DynamicsItem last = clear ? null : lastItem();
            if (last != null) {
                lastId = last.id;
                lastTime = last.addTime;
            }
            HttpClientFactory.newDefaultClient().setUrl(URL_LIST_IN_ROOM).setConfigKey(HttpRequestType.LIST_IN_ROOM)
                    .addParam("lastTime", lastTime > 0 ? String.valueOf(lastTime) : "")
                    .addParam("starKugouId", Long.valueOf(this.params.getStarKugouId()))
                    .addParam("pageNum", Integer.valueOf(page)).addParam("lastId", lastId)
                    .build().request(new PageCallback(page, clear));
        } else {
            // No list request is known for this source: the shown items are all there is.
            this.hasNext = false;
            deliver(null, clear);
        }
    }

    /**
     * The topic list pages by the last item: by its add time when sorted by time (filter 1),
     * else by its heat.
     */
    private void requestTopicList(int page, boolean clear) {
        DynamicsDetailEntity.DynamicsItem last = clear ? null : lastItem();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("kugouId", GlobalUser.getKugouId());
            jsonObject.put("pid", GlobalUser.getKugouId());
            jsonObject.put("appid", DorvatiaRouter.getAppId());
            jsonObject.put("token", GlobalUser.getToken());
            jsonObject.put("platform", DorvatiaRouter.getPlatform());
            jsonObject.put("version", AppFacade.getVersionCode());
            jsonObject.put("deviceId", DorvatiaRouter.getDeviceId());
            jsonObject.put("content", this.params.getTopicContent());
            jsonObject.put("type", this.params.getShowType());
            jsonObject.put("sort", this.params.getFilterType());
            jsonObject.put("lastId", last != null ? last.id : "0");
            long lastScore = 0;
            if (last != null) {
                lastScore = this.params.getFilterType() == 1 ? last.addTime : last.heat;
            }
            jsonObject.put("lastScore", lastScore);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient().url(URL_TOPIC_LIST).params(jsonObject)
                .configKey(HttpRequestType.TOPIC_DYNAMIC_LIST).post(new PageCallback(page, clear));
    }

    /** The hot short videos, asked as the dynamics tab's recommended video list asks for them. */
    private void requestHotVideoList(int page, boolean clear) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("kugouId", GlobalUser.getKugouId());
            jsonObject.put("pid", GlobalUser.getKugouId());
            jsonObject.put("appid", DorvatiaRouter.getAppId());
            jsonObject.put("token", GlobalUser.getToken());
            jsonObject.put("platform", DorvatiaRouter.getPlatform());
            jsonObject.put("version", AppFacade.getVersionCode());
            jsonObject.put("source", 1);
            jsonObject.put("deviceId", DorvatiaRouter.getDeviceId());
            jsonObject.put("rsPlatform", 1);
            jsonObject.put("personalized", RecommendOpenHelper.isOpen() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient().url(URL_HOT_VIDEO_LIST).params(jsonObject)
                .configKey(HttpRequestType.HOT_VIDEO_LIST).post(new PageCallback(page, clear));
    }

    private DynamicsDetailEntity.DynamicsItem lastItem() {
        for (int i = this.dataList.size() - 1; i >= 0; i--) {
            if (this.dataList.get(i) != null) {
                return this.dataList.get(i);
            }
        }
        return null;
    }

    private void deliver(List<DynamicsDetailEntity.DynamicsItem> data, boolean clear) {
        if (this.callback != null) {
            this.callback.onLoadSuccess(data != null ? data : new ArrayList<DynamicsDetailEntity.DynamicsItem>(), clear);
        }
    }

    private class PageCallback extends ResponseCallback<DynamicsDetailEntity> {
        private final int page;
        private final boolean clear;

        PageCallback(int page, boolean clear) {
            this.page = page;
            this.clear = clear;
        }

        @Override
        public void onSuccess(DynamicsDetailEntity entity) {
            params.setPage(this.page);
            hasNext = entity != null && entity.hasNext == 1;
            List<DynamicsDetailEntity.DynamicsItem> result = new ArrayList<>();
            if (entity != null && entity.list != null) {
                // A cleared list keeps nothing, so only ids inside the new page count then.
                Set<String> ids = new HashSet<>();
                if (!this.clear) {
                    for (DynamicsDetailEntity.DynamicsItem shown : dataList) {
                        if (shown != null && shown.id != null) {
                            ids.add(shown.id);
                        }
                    }
                }
                for (DynamicsDetailEntity.DynamicsItem item : entity.list) {
                    if (item == null || !item.canJumpToFullScreen()) {
                        continue;
                    }
                    if (item.id != null && !ids.add(item.id)) {
                        continue;
                    }
                    result.add(item);
                }
            }
            deliver(result, this.clear);
        }

        @Override
        public void onFail(Integer errorCode, String errorMessage) {
            if (callback != null) {
                callback.onLoadFail(errorMessage);
            }
        }

        @Override
        public void onNetworkError() {
            if (callback != null) {
                callback.onLoadFail(null);
            }
        }
    }
}
