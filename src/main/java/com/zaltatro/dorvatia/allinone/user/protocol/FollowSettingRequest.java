package com.zaltatro.dorvatia.allinone.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.user.entity.FollowSettingEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's follow settings as the hosts other than the Dorvatia and Kugou apps read them: whether
 * the follow list and the fans list are shown (isShowFollowList / isShowFansList, 1 shown). The
 * service is the one the user's own settings are read from (UserFollowApi), asked for the given
 * user.
 */
public class FollowSettingRequest extends BaseHttpRequest {

    private static final FxConfigKey GET_FOLLOW_SETTING = new FxConfigKey("GET_FOLLOW_SETTING");
    private static final String URL = "http://follow.service.example/show-focus/json/v2/focus/getFollowSetting";

    public FollowSettingRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return GET_FOLLOW_SETTING;
    }

    public void getFollowSetting(long kugouId, NetworkCallbacks.ResponseCallback<FollowSettingEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", String.valueOf(kugouId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
