/*
 * Base for user-center protocol requests. The constructor fills params with app id, client
 * version, login key, a seconds timestamp, a signature over the app values and timestamp, and an
 * account id. Each subclass therefore starts with the same common fields and the same timestamp.
 */
package com.zaltatro.android.userCenter.photo.request;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.network.protocol.ProtocolRequest;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.useraccount.util.SignUtil;

import java.util.Hashtable;

public abstract class UserCenterRequest extends ProtocolRequest {
    /**
     * 请求时间戳（秒）
     */
    protected long timestamp;

    public UserCenterRequest() {
        long appId = KuqunFacade.getAppVersionCode();
        String appKey = KuqunFacade.getAppVersionName();
        int clientVer = KuqunFacade.getSdkVersion();
        String mid = KuqunFacade.getLoginKey();
        // The seconds value is cast to int and then widened back. The same timestamp goes into
        // clienttime and the signature, so the two always agree.
        timestamp = (int) (System.currentTimeMillis() / 1000);
        params = new Hashtable();
        params.put("appid", Long.valueOf(appId));
        params.put("clientver", Integer.valueOf(clientVer));
        params.put("mid", mid);
        params.put("clienttime", Long.valueOf(timestamp));
        params.put("key", SignUtil.encryptSign(appId, appKey, clientVer, timestamp + ""));
        params.put("dfid", KuqunFacade.getAccountId());
    }

    @Override
    public String getUrlParams() {
        // No query string is built; the photo list request sends these params in its JSON body
        // instead.
        return "";
    }

    /**
     * Returns the logged-in user id from UserInfoHelper, which the photo request sends as userid.
     */
    public long getServerTime() {
        return UserInfoHelper.getUserId();
    }
}
