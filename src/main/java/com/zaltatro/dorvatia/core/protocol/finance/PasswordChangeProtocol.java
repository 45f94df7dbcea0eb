/*
 * Checks or changes the finance password, choosing the path by a type number and sending the old
 * password in both cases.
 */
package com.zaltatro.dorvatia.core.protocol.finance;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordChangeProtocol extends BaseConfigProtocol {
    public PasswordChangeProtocol(Context context) {
        super(context);
    }

    /**
     * Type 1 posts only oldPwd to the check path, so newPass is ignored. Type 2 also adds newPwd
     * and posts to the change path.
     */
    public void changePassword(String oldPass, String newPass, int type, BaseStringCallback stringCallback) {
        JSONObject params = new JSONObject();
        String interfaceSub = null;
        try {
            params.put("oldPwd", oldPass);
            if (type == 1) {
                interfaceSub = "/mps/finance/checkPassword";
            } else if (type == 2) {
                interfaceSub = "/mps/finance/changePassword";
                params.put("newPwd", newPass);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Any other type leaves interfaceSub null, so no request is made and stringCallback is
        // never called.
        if (!TextUtils.isEmpty(interfaceSub)) {
            request(interfaceSub, params, (ResponseCallback) stringCallback);
        }
    }
}
