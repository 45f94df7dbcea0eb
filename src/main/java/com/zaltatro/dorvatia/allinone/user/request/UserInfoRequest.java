/*
 * Fetches a user's info with a GET to the USER_INFO config address followed by the id and a slash,
 * with no query parameters. When built from an Activity, it records that activity's class and
 * returns it from cancelWhenActivityDestroy; other contexts give null.
 */
package com.zaltatro.dorvatia.allinone.user.request;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;

public class UserInfoRequest  extends BaseHttpRequest {

    private Class<? extends Activity> activityClass;

    public UserInfoRequest(Context ctx) {
        super(ctx);
        setNeedBaseUrl(false);
        if (ctx instanceof Activity){
            activityClass = (Class<? extends Activity>) ((Activity) ctx).getClass();
        }
    }

    public void getUserInfo(long kugouId,BaseStringCallback callback){
        String host = FxConfigManager.getInstance().getConfigValue(HttpRequestType.USER_INFO);
        // Example: a config value h and id 42 give h/42/; the config value is used without a
        // fallback check.
        requestGet(host + "/" + kugouId + "/", null, callback);
    }

    @Override
    public Class<? extends Activity> cancelWhenActivityDestroy() {
        return activityClass;
    }
}
