/*
 * Copies the invitee ids into a JSON array and sends it as inviteeIds through requestInnerAsync.
 * getAppId() names the app, and getBaseUrl() plus the state path forms the URL. The list of states
 * comes back through a ResponseCallback, and setActivity just forwards to bindActivity.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.invite;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.entity.MPInviteStateInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.BaseMiniProgramProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 小程序邀请状态查询：每个被邀请用户一条 {@link MPInviteStateInfoEntity}，按请求的用户顺序返回。
 */
public class InviteRequest extends BaseMiniProgramProtocol {

    private static final String STATE_PATH = "/fxservice/miniprogram/inner/invite/stateList";
    private static final FxConfigKey STATE_KEY = new FxConfigKey("MP_INVITE_STATE_LIST");

    @Override
    public FxConfigKey getConfigKey() {
        return STATE_KEY;
    }

    public void setActivity(Activity activity) {
        bindActivity(activity);
    }

    public void request(List<Long> inviteeIds, NetworkCallbacks.ResponseCallback<List<MPInviteStateInfoEntity>> callback) {
        JSONObject body = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            // A null list still sends inviteeIds, as an empty array; for example, [7, 9] becomes
            // "inviteeIds":[7,9].
            if (inviteeIds != null) {
                for (Long id : inviteeIds) {
                    ids.put(id);
                }
            }
            body.put("inviteeIds", ids);
        } catch (JSONException e) {
            // Any put failure is only logged, and the request goes out with whatever was built so
            // far.
            e.printStackTrace();
        }
        requestInnerAsync(getAppId(), getBaseUrl() + STATE_PATH, body, callback);
    }
}
