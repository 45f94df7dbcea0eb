package com.zaltatro.dorvatia.allinone.watch.common.protocol.guard;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.entity.LittleGuardCountEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How many little guards the star starKugouId has; the answer is a {@link LittleGuardCountEntity}.
 */
public class LittleGuardCountProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the little guard count. */
    public static final FxConfigKey LITTLE_GUARD_COUNT = new FxConfigKey("LITTLE_GUARD_COUNT");

    public LittleGuardCountProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return LITTLE_GUARD_COUNT;
    }

    public void request(long starKugouId, ObjectCallback<LittleGuardCountEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("starKugouId", starKugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, callback);
    }
}
