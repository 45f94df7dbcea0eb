/*
 * Requests a fixed set of rooms by id and converts the reply into live room entities. onResponse
 * posts only the roomIds string to a relative path and ignores isRefresh, page and pageSize, so
 * every call sends the same body. requestRoomList supplies a callback that reads "hasNextPage" and
 * "list", converts the entries with LiveRoomEntityFactory2, and forwards errors and failures to
 * the RoomListCallback.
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

public class RoomIdsProtocol extends BaseConfigProtocol implements ResponseCallback, MediaRequest {

    /**
     * Sent exactly as given, without splitting or checking. If it is null, JSONObject.put leaves
     * the "roomIds" key out of the body.
     */
    private String roomIds;

    public RoomIdsProtocol(Context context, String ids) {
        super(context, true, false);
        this.roomIds = ids;
    }

    @Override
    public void onResponse(boolean isRefresh, int page, int pageSize, BaseStringCallback baseStringCallback) {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("roomIds", roomIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path is the same for every page, so paging through requestRoomList repeats the same
        // request.
        requestPost("/room/roomListByIds", paramsJson, baseStringCallback);
    }

    @Override
    public void requestRoomList(int page, int pageSize, final ILiveRoomListEntity.RoomListCallback listener) {
        // page and pageSize are passed along but dropped by onResponse, so the result always
        // covers the same id set.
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
