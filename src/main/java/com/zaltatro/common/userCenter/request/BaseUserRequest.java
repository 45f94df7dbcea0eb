/*
 * Builds the shared parameter map and the signing step that the user-center requests use. The
 * constructor fills params with the app id, client version, mid, the client time in seconds, a
 * "key" derived from these values, and the dfid. Subclasses copy params into their JSON bodies.
 * addSignature must run after params is complete.
 */
package com.zaltatro.common.userCenter.request;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.useraccount.util.SignUtil;
import com.zaltatro.common.userinfo.protocol.SsaUtils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.Hashtable;

public abstract class BaseUserRequest extends BaseRequest {
    /**
     * Client time in seconds, captured once at construction. Subclasses put this same value into
     * their encrypted payloads, so it matches "clienttime" in params.
     */
    protected long clientTime;
    
    @Override
    public String getUrlParams() {
        return "";
    }
    
    protected String getExtraParams() {
        return null;
    }
    
    /**
     * Removes "key" first, so it is not part of the signed set, and uses "-" as the dfid when the
     * account id is empty. When getExtraParams returns null or empty, only params are signed;
     * otherwise its string is signed together with them. Returns the base class's URL parameters
     * after "signature" is added.
     */
    protected String addSignature() {
        
        params.remove("key");

        params.put("uuid", KuqunFacade.getAndroidId());
        params.put("plat", "1");
        String dfid = KuqunFacade.getAccountId();
        params.put("dfid", TextUtils.isEmpty(dfid) ? "-" : dfid);
        
        String signKey = null;
        if (TextUtils.isEmpty(getExtraParams())) {
            signKey = SsaUtils.sign(params, AdapterManager.getFactory().getConfig().getAppKey());
        } else {
            signKey = SsaUtils.signWithKeys(params, getExtraParams(), AdapterManager.getFactory().getConfig().getAppKey());
        }

        params.put("signature", signKey);
        
        return super.getUrlParams();
    }
    
    public BaseUserRequest() {
        
        long appid = KuqunFacade.getAppVersionCode();
        String appkey = AdapterManager.getFactory().getConfig().getAppKey();
        int clientver = KuqunFacade.getSdkVersion();
        String mid = KuqunFacade.getSignKey();
        clientTime = (int) (System.currentTimeMillis() / 1000);
        
        params = new Hashtable<String, Object>();
        params.put("appid", appid);
        params.put("clientver", clientver);
        params.put("mid", mid);
        params.put("clienttime", clientTime);
        params.put("key", SignUtil.encryptSign(appid, appkey, clientver, "" + clientTime));
        params.put("dfid", KuqunFacade.getAccountId());
    }

    public long getCurrentUserId() {
        return UserInfoHelper.getUserId();
    }
    
}
