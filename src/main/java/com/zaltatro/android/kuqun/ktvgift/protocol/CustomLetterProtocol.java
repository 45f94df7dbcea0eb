/*
 * Requests recommended custom-letter content for a set of gift ids from the revenue service, and
 * builds the shared JSON block of platform, device, channel, session and room values sent with
 * that request.
 */
package com.zaltatro.android.kuqun.ktvgift.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.base.AppHelper;

import org.json.JSONObject;

public class CustomLetterProtocol {

    /**
     * giftIds is passed on as a single string, sourceId is fixed at "1", and the client's default
     * params are added before the JSON block; the result comes back through callback.
     */
    public static void requestCustomLetter(String giftIds, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().setUrl("https://revenue.service.example/revenue/specialGift/customLetter/batchRecommendContent")
                .setConfigKey(KuqunConfigKeys.GIFT_CUSTOM_LETTER).enableDefaultParams().addParam("sourceId", "1").addParam("giftIds", giftIds)
                .addJsonParams(buildCommonJson())
                .request(callback);
    }

    /**
     * Any exception from a getter is caught and printed, so the returned object may hold only the
     * fields added before the failure, and the method never throws. std_nplat is always the fixed
     * string "0".
     */
    public static JSONObject buildCommonJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("std_plat", AppHelper.getAppMode());
            jsonObject.put("std_nplat", "0");
            jsonObject.put("std_dev", KuqunFacade.getFxDeviceId());
            jsonObject.put("channel", KuqunFacade.getAppChannel());
            jsonObject.put("std_kid", YSFacade.refresh());
            jsonObject.put("std_rid", GroupStatusManager.getInstance().getTeamId());
            jsonObject.put("version", AppHelper.getVersionCode());
            jsonObject.put("token", YSFacade.getSessionToken());
            jsonObject.put("appid", AppHelper.getAppId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
