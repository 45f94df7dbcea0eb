/*
 * Fetches little-guard expiry information for a pair of users in a live room.
 * requestLittleGuardExpire builds JSON params from the two ids, the app id and the current user's
 * token read from GlobalUser. It then sends a GET to a full address through BaseHttpRequest, with
 * the base URL prefix off, and getConfigKey names the request type the base class uses.
 */
package com.zaltatro.dorvatia.allinone.watch.beanFan.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.BeanFanExpireInLiveRoomEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpireInLiveRoomRequest extends BaseHttpRequest {
    public ExpireInLiveRoomRequest(Context context) {
        super(context);
    }

    /**
     * 获取小守护过期信息
     */
    public void requestLittleGuardExpire(long fromKugouId, long toKugouId, final NetworkCallbacks.ObjectCallback<BeanFanExpireInLiveRoomEntity> callback) {
        setNeedBaseUrl(false);
        JSONObject params = new JSONObject();
        try {
            params.put("fromKugouId", fromKugouId);
            params.put("toKugouId", toKugouId);
            params.put("appId", AppConstants.APP_ID);
            // The token is read at call time; if getToken returns null, JSONObject.put removes the
            // key, so the request goes out with no token field.
            params.put("token", GlobalUser.getToken());
        } catch (JSONException e) {
            // A failure here only logs; the params already added stay in place and the GET is
            // still sent.
            e.printStackTrace();
        }
        super.requestGet("https://gateway.example/platform_business_service/little_guard/getLittleGuardExpireInfo",
                params,
                callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.BEAN_FAN_EXPIRE_IN_LIVE_ROOM;
    }
}
