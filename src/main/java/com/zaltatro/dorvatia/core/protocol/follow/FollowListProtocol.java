/*
 * Builds paged follow-list requests and sends them through the inherited request call to the
 * endpoint configured under ApiUrls.FOLLOW_LIST, with caching switched off just before each send.
 * There are two ways in. request takes every filter as an argument and sends all of them.
 * loadFollowListWithType reads sortType and listType from fields set earlier through the setters,
 * and leaves out either key while it is still -1. requestRoomList adapts loadFollowList to a
 * room-list callback by turning the reply's list into room items.
 */
package com.zaltatro.dorvatia.core.protocol.follow;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveStarFollowListEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.core.modul.information.entity.FollowInfoList;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;
import com.zaltatro.dorvatia.modul.livehall.apm.TabApmReporter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页获取关注列表
 */
public class FollowListProtocol extends BaseConfigProtocol implements MediaRequest {

    /**
     * -1 means unset, and loadFollowListWithType omits the key while a field holds it. A value set
     * here stays on the instance for every later load call.
     */
    private int sortType = -1;
    private int listType = -1;

	public FollowListProtocol(Context context) {
		 super(context);
	}

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * 带排序、列表类型和筛选类型的关注列表请求；apm 可为空。
     */
    public void request(Context context, int page, int pageSize, int sortType, int listType, int filterType,
            final NetworkCallbacks.ObjectCallback<LiveStarFollowListEntity> listener, TabApmReporter apm) {
        // Every argument is sent as given, including -1. The sortType and listType fields are not
        // consulted on this path.
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("pageSize", pageSize);
            params.put("sortType", sortType);
            params.put("listType", listType);
            params.put("filterType", filterType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (apm != null) {
            apm.start();
        }
        setCacheEnabled(false);
        // The listener is cast to ResponseCallback, so at run time it must implement that type or
        // the cast throws ClassCastException.
        super.request(ConfigManager.getInstance().getValue(ApiUrls.FOLLOW_LIST), params, (ResponseCallback) listener);
    }

    public void loadFollowList(int page, int pageSize, final NetworkCallbacks.ObjectCallback<FollowInfoList> listener) {
        // Passing -1 as the type means no entranceType key is added.
        loadFollowListWithType(page, pageSize, -1, listener);
    }

    public void loadFollowListWithType(int page, int pageSize,int type, final NetworkCallbacks.ObjectCallback<FollowInfoList> listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("pageSize", pageSize);
            // type不为-1时固定传1
            if (type!=-1){
                params.put("entranceType", 1);
            }
            // For example, after setSortType(2) with listType still -1, the body holds page,
            // pageSize and sortType only.
            if (sortType != -1) {
                params.put("sortType", sortType);
            }
            if (listType != -1) {
                params.put("listType", listType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setCacheEnabled(false);
        super.request(ConfigManager.getInstance().getValue(ApiUrls.FOLLOW_LIST), params, (ResponseCallback) listener);
    }



    @Override
    public void requestRoomList(int page, int pageSize, final ILiveRoomListEntity.RoomListCallback callback) {
        // onParsed is a plain method of this anonymous class and is reached only through
        // onSuccess. The room-list success flag is true only when the converted list is not empty
        // according to LiveRoomEntityFactory2.isEmpty.
        loadFollowList(page, pageSize, new NetworkCallbacks.ObjectCallback<FollowInfoList>() {
            @Override
            public void onSuccess(FollowInfoList entity) {
                onParsed(entity);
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
