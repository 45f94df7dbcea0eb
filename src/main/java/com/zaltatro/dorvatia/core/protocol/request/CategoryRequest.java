/*
 * Turns a LoadCategoryBO into a JSON POST for one page of a category, parses the answer into a
 * HomeListProtocolEntity, and passes it or the error to a ProtocolRequestCallback. The private
 * execute serves both the public execute, which uses the stored param, and requestRoomList, which
 * uses a paged copy of it. Each started request's handle stays in handles until its answer
 * arrives, so cancel can stop the ones still open.
 */
package com.zaltatro.dorvatia.core.protocol.request;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListProtocolEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.LoadCategoryBO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one page of a home category tab, described by a LoadCategoryBO. The server answers
 * {hasNextPage, list: [{uiType, group, data}]}; room cards ("star", "offlineStar") carry a HomeRoom
 * as data, other cards keep their data object as sent. As a MediaRequest it also pages the same
 * category for the room slider.
 */
public class CategoryRequest implements MediaRequest {

    /**
     * Callback of a page load: a parsed entity, a server or parse failure, or a network error.
     */
    public interface ProtocolRequestCallback {
        void onSuccess(HomeListProtocolEntity entity);

        void onFail(Integer errorCode, String errorMessage);

        void onNetworkError();
    }

    private final LoadCategoryBO param;
    /**
     * Handles of requests started and not yet answered: filled by execute, removed one by one as
     * answers arrive, and emptied all at once by cancel.
     */
    private final List<RequestHandle<?>> handles = new ArrayList<>();

    public CategoryRequest(LoadCategoryBO param) {
        this.param = param;
    }

    public LoadCategoryBO getParam() {
        return param;
    }

    public void execute(ProtocolRequestCallback callback) {
        execute(param, callback);
    }

    /**
     * Stops the requests in flight; their callbacks are not called afterwards.
     */
    public void cancel() {
        for (RequestHandle<?> h : handles) {
            h.cancel();
        }
        handles.clear();
    }

    private void execute(final LoadCategoryBO bo, final ProtocolRequestCallback callback) {
        PageRequest pageItem = bo.getPageItem();
        // Without a page item the request asks for page 1 and leaves the page size to the server,
        // since pageSize is sent only when above 0.
        int page = pageItem != null ? pageItem.getPage() : 1;
        int pageSize = pageItem != null ? pageItem.getPageSize() : 0;
        JSONObject json = new JSONObject();
        try {
            json.put("cid", bo.getcId());
            // An empty or null cKey is left out of the body rather than sent as an empty string.
            if (!TextUtils.isEmpty(bo.getcKey())) {
                json.put("cKey", bo.getcKey());
            }
            json.put("page", page);
            if (pageSize > 0) {
                json.put("pageSize", pageSize);
            }
            json.put("uiMode", bo.getUiMode());
            // Booleans go out as 1 or 0, as do pull-to-refresh, newStar and reqHeaderData below.
            json.put("isAutoRefresh", bo.isAutoRefresh() ? 1 : 0);
            json.put("isPullToRefresh", bo.isPullToRefresh() ? 1 : 0);
            json.put("firstStayPageIndex", bo.getFirstStayPageIndex());
            json.put("lastStayPageIndex", bo.getLastStayPageIndex());
            json.put("sex", bo.getSex());
            json.put("roomRow", bo.getRoomRow());
            json.put("newStar", bo.isNewStar() ? 1 : 0);
            json.put("topRoomId", bo.getTopRoomId());
            json.put("arId", bo.getArId());
            json.put("liveTypeFilter", bo.getLiveTypeFilter());
            json.put("entranceType", bo.getEntranceType());
            json.put("subId", bo.getSubId());
            json.put("lbsType", bo.getLbsType());
            json.put("reqHeaderData", bo.isReqHeaderData() ? 1 : 0);
            // -99999 is the "no location" mark of LoadCategoryBO: then no coordinates are sent.
            if (bo.getLatitude() != -99999 && bo.getLongitude() != -99999) {
                // Both coordinates travel together: if either one carries the mark, neither is
                // sent.
                json.put("latitude", bo.getLatitude());
                json.put("longitude", bo.getLongitude());
            }
            json.put("cityCode", bo.getCityCode());
            json.put("provinceCode", bo.getProvinceCode());
            json.put("provinceName", bo.getProvinceName());
            json.put("findUiType", bo.getFindUiType());
            // The user id and mid come from global state at send time, not from the
            // LoadCategoryBO.
            json.put("kugouId", SessionState.getUserId());
            json.put("mid", DorvatiaRouter.getMid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A one-slot array lets the anonymous callback read the handle that execute returns, so
        // each answer can take its own handle out of handles.
        final RequestHandle<?>[] self = new RequestHandle<?>[1];
        self[0] = HttpClientFactory.newDefaultClient()
                .setUrl("https://api.example/mfanxing-home/cdn/room/category/list")
                .setConfigKey(new FxConfigKey("api.fx.mfanxing_home.room_category_list"))
                .post()
                .jsonParams(json)
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Each of the three outcomes first removes its handle, so handles keeps
                        // only requests still waiting.
                        handles.remove(self[0]);
                        HomeListProtocolEntity entity;
                        try {
                            entity = parse(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            entity = null;
                        }
                        if (entity == null) {
                            // A null entity (empty answer) or a JSON error becomes a failure with
                            // code 200001, sent through this callback's own onFail, which passes
                            // it to the caller.
                            onFail(200001, "数据异常");
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        handles.remove(self[0]);
                        if (callback != null) {
                            callback.onFail(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        handles.remove(self[0]);
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
        // A null handle is not tracked, so cancel cannot reach that request.
        if (self[0] != null) {
            handles.add(self[0]);
        }
    }

    /**
     * Null for an empty answer. Entries without a uiType are skipped; room cards whose data does
     * not parse are skipped too.
     */
    static HomeListProtocolEntity parse(String result) throws JSONException {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(result);
        HomeListProtocolEntity entity = new HomeListProtocolEntity();
        // Only the value 1 means another page; 0, any other number or a missing key give false.
        entity.setHasNextPage(jsonObject.optInt("hasNextPage") == 1);
        List<HomeListUiEntity> list = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // The null fallback skips an entry without a uiType key, just as entries that are
                // not objects are skipped above.
                String uiType = item.optString("uiType", null);
                if (uiType == null) {
                    continue;
                }
                int group = item.optInt("group");
                Object data;
                if ("star".equals(uiType) || "offlineStar".equals(uiType)) {
                    // Room card data is read as text (an object comes back as its JSON) and mapped
                    // to a HomeRoom; an empty text gives null, and the card is dropped.
                    String content = item.optString("data");
                    data = TextUtils.isEmpty(content) ? null : JsonUtils.fromJson(content, HomeRoom.class);
                    if (data == null) {
                        continue;
                    }
                } else {
                    // Other cards keep the raw value: a JSONObject, a JSONArray, a primitive, or
                    // null when there is no data key.
                    data = item.opt("data");
                }
                // The order of the answer's list is kept, minus skipped entries; group defaults to
                // 0 when absent.
                list.add(new HomeListUiEntity(uiType, group, data));
            }
        }
        entity.setList(list);
        return entity;
    }

    /**
     * Pages the same category (same filters) for the room slider; only room cards are passed on.
     */
    @Override
    public void requestRoomList(int page, int pageSize, final ILiveRoomListEntity.RoomListCallback callback) {
        // A JSON round trip copies param, so the page and flags set below do not change the object
        // the public execute uses; if the copy gives null, param itself is changed instead.
        LoadCategoryBO bo = JsonUtils.fromJson(JsonUtils.toJson(param), LoadCategoryBO.class);
        if (bo == null) {
            bo = param;
        }
        // The first PageRequest argument is true only for page 1; e.g. requestRoomList(3, 20, cb)
        // sends page 3 with pageSize 20.
        bo.setPageItem(new PageRequest(page == 1, page, pageSize));
        // Slider paging sends isPullToRefresh and isAutoRefresh as 0, whatever the tab's own
        // request set.
        bo.setIsPullToRefresh(false);
        bo.setAutoRefresh(false);
        execute(bo, new ProtocolRequestCallback() {
            @Override
            public void onSuccess(HomeListProtocolEntity entity) {
                // entity is never null here, since execute calls onSuccess only after a non-null
                // parse; entries whose getRoomData gives null are dropped.
                List<HomeRoom> rooms = new ArrayList<>();
                if (entity.getList() != null) {
                    for (HomeListUiEntity item : entity.getList()) {
                        HomeRoom room = item != null ? item.getRoomData() : null;
                        if (room != null) {
                            rooms.add(room);
                        }
                    }
                }
                if (callback != null) {
                    // The slider gets the answer's hasNextPage along with the rooms turned into
                    // live room entities.
                    callback.onSuccess(entity.hasNextPage(), LiveRoomEntityFactory2.fromHomeRooms(rooms));
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    // Errors pass through unchanged, a null code included.
                    callback.onFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }
}
