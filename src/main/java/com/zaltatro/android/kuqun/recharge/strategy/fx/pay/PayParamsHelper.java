/*
 * Fills a JSON request object with standard client fields, such as platform, device and Android
 * ids, channel, version, app id and room id, without overwriting any key the caller already set.
 * Each field goes through putOptIfAbsent, which catches and prints any exception, so one bad value
 * never stops the rest.
 */
package com.zaltatro.android.kuqun.recharge.strategy.fx.pay;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.base.AppHelper;

import org.json.JSONObject;

public class PayParamsHelper {

    public static JSONObject addStandardParams(JSONObject params, long roomId){
        if (params != null) {
            putOptIfAbsent(params, "std_plat", AppHelper.getPlatform());
            putOptIfAbsent(params, "ssad", AppFacade.getMidText());
            putOptIfAbsent(params, "std_dev", AppHelper.getDeviceId());
            // A non-positive id becomes null, and org.json's putOpt skips null values, so std_kid
            // is then left out.
            putOptIfAbsent(params, "std_kid", YSFacade.getKugouId() > 0 ? YSFacade.getKugouId() : null);
            putOptIfAbsent(params, "std_rid", roomId);
            putOptIfAbsent(params, "std_anid", AppFacade.getAndroidId());
            putOptIfAbsent(params, "channel", String.valueOf(AppHelper.getChannel()));
            putOptIfAbsent(params, "version", AppHelper.getVersionCode());
            putOptIfAbsent(params, "appid", AppHelper.getAppId());
            putOptIfAbsent(params, "std_nplat", 0);
            putOptIfAbsent(params, "std_bid", AppConfig.getBid());
        }
        return params;
    }

    private static JSONObject putOptIfAbsent(JSONObject params, String key, Object value) {
        try {
            // A key holding JSONObject.NULL counts as present, since opt returns that object
            // rather than null.
            if (params != null && params.opt(key) == null) {
                params.putOpt(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
