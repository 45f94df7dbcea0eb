package com.zaltatro.android.kuqun.base.protocol;

import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class CommonParams {

    public static RequestParams2 appendDeviceParams(RequestParams2 params) {
        return params.putObject("", Integer.valueOf(KuqunFacade.getAppId())).put("deviceId", KuqunFacade.getFxDeviceId());
    }

    public static Map<String, String> buildDeviceMap() {
        Map<String, String> result = new HashMap();
        result.put("", String.valueOf(KuqunFacade.getAppId()));
        result.put("deviceId", String.valueOf(KuqunFacade.getFxDeviceId()));
        return result;
    }

    public static void putAppParams(Hashtable<String, Object> conditions) {
        UserInfo2 info = UserInfoHelper.getUserInfo();
        conditions.put("appid", KuqunFacade.getAppVersionCode());
        conditions.put("token", info.token);
    }

    public static void putCommonParams(Hashtable<String, Object> params) {
        putAppParams(params);
        Map<String, Object> base = KuqunUtilsCommon.buildBaseParams();
        params.putAll(base);
    }

    public static void addCommonParams(Hashtable<String, Object> params) {
        putCommonParams(params);
    }

    public static HashMap<String, Object> putBaseParams(HashMap<String, Object> params) {
        if (params == null) {
            params = new HashMap();
        }
        UserInfo2 info = UserInfoHelper.getUserInfo();
        params.put("appid", KuqunFacade.getAppVersionCode());
        params.put("token", info.token);
        params.put("plat", KuqunFacade.getAppIdText());
        params.put("version", KuqunFacade.getSdkVersion());
        return params;
    }

    public static Header[] buildHeaders() {
        UserInfo2 info = UserInfoHelper.getUserInfo();
        return new Header[]{new BasicHeader("token",info.token),
                new BasicHeader("pid",String.valueOf(UserInfoHelper.getUserId())),
                new BasicHeader("kgid",String.valueOf(UserInfoHelper.getUserId())),
                new BasicHeader("appid",String.valueOf(KuqunFacade.getAppVersionCode()))
        };
    }
}
