package com.zaltatro.dorvatia.allinone.watch.common.protocol.guard;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback.BeanCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback.FxCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the little guards (bean fans) the user id has joined; the answer is a
 * LittleGuardGuestListEntity. pageSize 0 leaves the page size to the server.
 */
public class LittleGuardGuestListProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the request. */
    public static final FxConfigKey LITTLE_GUARD_GUEST_LIST = new FxConfigKey("LITTLE_GUARD_GUEST_LIST");

    private Class<? extends Activity> cancelKey;

    public LittleGuardGuestListProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return LITTLE_GUARD_GUEST_LIST;
    }

    @Override
    public Class<? extends Activity> cancelWhenActivityDestroy() {
        return cancelKey;
    }

    public void request(Class<? extends Activity> cancelKey, boolean refresh, long id, int page, int pageSize, BeanCallback callback) {
        this.cancelKey = cancelKey;
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", id);
            params.put("page", page);
            if (pageSize > 0) {
                params.put("pageSize", pageSize);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, FxCallbacks.forward(callback));
    }
}
