/*
 * Posts an empty parameter object to the bean info path through BaseConfigProtocol's request.
 */
package com.zaltatro.dorvatia.core.protocol.finance;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONObject;

public class BeanInfoProtocol extends BaseConfigProtocol {

    public BeanInfoProtocol(Context context) {
        super(context);
    }

    public void requestBeanInfo(BaseStringCallback stringCallback) {
        JSONObject params = new JSONObject();
        // The cast requires stringCallback to also implement ResponseCallback, or it fails at
        // runtime.
        request("/mps/finance/getMyBeanInfo", params, (ResponseCallback) stringCallback);
    }
}
