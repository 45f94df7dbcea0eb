/*
 * Fetches one page of rooms for a fixed type and adapts the reply into live room entities.
 * requestRoomList builds a callback that reads the "hasNextPage" flag and the "list" array,
 * converts the list with LiveRoomEntityFactory2, and hands it to onResponse. onResponse packs
 * type, page and pageSize into JSON and posts it to a relative path. Network errors and failures
 * are forwarded to the RoomListCallback unchanged.
 */
package com.zaltatro.dorvatia.core.protocol.roomlist;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.NetCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.CountHasNextListCallback;
import com.zaltatro.dorvatia.allinone.watch.findpage.entity.FindpageHandpickCategoryInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutMeRoomListProtocol extends BaseConfigProtocol implements ResponseCallback, MediaRequest {

    /**
     * Fixed at construction and sent as the "type" field on every page request.
     */
    private int type;

    public AboutMeRoomListProtocol(Context context, int type) {
        super(context, true, false);
        this.type = type;
    }

    @Override
    public void onResponse(boolean isRefresh, int page, int pageSize, BaseStringCallback baseStringCallback) {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("type", this.type);
            paramsJson.put("page", page);
            paramsJson.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // isRefresh is not used here, so refresh and next-page calls send identical requests apart
        // from page.
        requestPost("/room/roomListAboutMe/v01", paramsJson, baseStringCallback);
    }

    @Override
    public void requestRoomList(int page, int pageSize, final ILiveRoomListEntity.RoomListCallback listener) {
        // Passes true for isRefresh, which onResponse ignores; only page and pageSize change
        // between calls.
        onResponse(true, page, pageSize, new CountHasNextListCallback<FindpageHandpickCategoryInfo>("hasNextPage", "list") {
            @Override
            public void onNetworkError() {
                listener.onNetworkError();
            }

            @Override
            public void onPageLoaded(boolean hasNextPage, List<FindpageHandpickCategoryInfo> infos) {
                ArrayList<MobileLiveRoomListItemEntity> entitys = LiveRoomEntityFactory2.fromHandpickCategoryInfos(infos);
                listener.onSuccess(hasNextPage, entitys);
            }

            @Override
            public void onFail(Integer num, String message) {
                listener.onFail(num, message);
            }
        });
    }
}
