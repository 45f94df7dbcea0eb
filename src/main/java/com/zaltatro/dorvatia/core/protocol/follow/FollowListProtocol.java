package com.zaltatro.dorvatia.core.protocol.follow;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.core.modul.information.entity.FollowInfoList;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页获取关注列表
 */
public class FollowListProtocol extends BaseConfigProtocol implements MediaRequest {

	public FollowListProtocol(Context context) {
		 super(context);
	}

    /**
     * Passes type -1, so no entranceType is sent.
     */
    public void loadFollowList(int page, int pageSize, final NetworkCallbacks.ObjectCallback<FollowInfoList> listener) {
        loadFollowListWithType(page, pageSize, -1, listener);
    }

    /**
     * Any type other than -1 sends entranceType 1, and the type value itself is never sent. For
     * example, types 2 and 5 produce the same request.
     */
    public void loadFollowListWithType(int page, int pageSize,int type, final NetworkCallbacks.ObjectCallback<FollowInfoList> listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("pageSize", pageSize);
            // type不为-1时固定传1
            if (type!=-1){
                params.put("entranceType", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setCacheEnabled(false);
        super.request(ConfigManager.getInstance().getValue(ApiUrls.FOLLOW_LIST), params, (ResponseCallback) listener);
    }



    /**
     * Adapts FollowInfoList to the room-list callback. The first argument is true only when the
     * converted list is non-empty. onFinish is not forwarded.
     */
    @Override
    public void requestRoomList(int page, int pageSize, final ILiveRoomListEntity.RoomListCallback callback) {
        loadFollowList(page, pageSize, new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                onParsed((FollowInfoList) entity);
            }

            public void onParsed(FollowInfoList entity) {
                ArrayList<MobileLiveRoomListItemEntity> arrayList = LiveRoomEntityFactory2.toRoomItemList(entity.list);
                callback.onSuccess(!LiveRoomEntityFactory2.isEmpty(arrayList), arrayList);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                callback.onFail(errorCode, errorMessage);
            }
        });
    }
}
