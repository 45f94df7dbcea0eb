/*
 * Posts a list of room ids to an absolute status URL and passes the answer's JSON array, any error
 * and the final finish to a gift controller response callback. Every callback gets the same copied
 * id list, so the caller can match an answer to its request, and a success also carries a request
 * number from a counter shared by all instances.
 */
package com.zaltatro.dorvatia.allinone.watch.stream.protocal;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionController;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 按房间id列表查询房间的直播状态（liveStatus、liveTag）
 */
public class StreamProtocol extends BaseHttpRequest {
    private static final FxConfigKey LIVE_STATUS_KEY = new FxConfigKey("api.fx.stream.request_live_status");
    private static final String LIVE_STATUS_URL = "https://api.service.example/platform/stream/streamProtocol/requestLiveStatus";

    /**
     * Shared by all instances and thread-safe: the first request of the process gets 1, the next
     * 2, and so on, which lets the caller tell answers apart.
     */
    private static final AtomicLong sRequestId = new AtomicLong();

    public StreamProtocol(Context context) {
        super(context);
        // LIVE_STATUS_URL is already a full address, so no base URL may be put in front of it.
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return LIVE_STATUS_KEY;
    }

    /**
     * 查询roomIdList中各房间的直播状态；结果数组交给callback.onSuccess，之后总有一次onFinish
     */
    public void requestLiveStatus(List<Integer> roomIdList, final SessionController.GiftController.ResponseCallback callback) {
        // Copying keeps later changes to the caller's list out of the list handed back; a null
        // list becomes empty and is sent as {"roomIds":[]}.
        final List<Integer> list = roomIdList != null ? new ArrayList<>(roomIdList) : new ArrayList<Integer>();
        final long requestId = sRequestId.incrementAndGet();
        JSONObject params = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            for (Integer roomId : list) {
                ids.put(roomId);
            }
            params.put("roomIds", ids);
        } catch (JSONException e) {
            // A failed put is only printed, and the request still goes out with whatever params
            // holds.
            e.printStackTrace();
        }
        requestPost(LIVE_STATUS_URL, params, new NetworkCallbacks.JsonArrayCallback() {
            @Override
            public void onJsonArrayParsed(JSONArray jsonArray) throws JSONException {
                if (callback != null) {
                    callback.onSuccess(list, requestId, jsonArray);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (callback != null) {
                    // A missing error code is passed on as -1.
                    callback.onError(list, errorCode != null ? errorCode : -1, errorMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    // The fixed code 600001 marks a missing network, and the message asks the user
                    // to check the network settings.
                    callback.onError(list, 600001, "当前没有网络,请检查网络设置");
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish(list);
                }
            }
        });
    }
}
