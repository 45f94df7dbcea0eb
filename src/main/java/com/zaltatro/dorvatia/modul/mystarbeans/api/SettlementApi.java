/*
 * Builds and sends the settlement requests for the current user. Each public method fills a new
 * JSONObject with its own fields, adds the shared identity fields through addCommonParams, and
 * passes it to a client from HttpClientFactory with a URL, an HTTP verb and an FxConfigKey that
 * differs for each endpoint. Requests to StarApi paths also carry the headers from
 * buildCommonHeaders; requests to platform_settle_api paths send params only. Results reach the
 * caller only through the given ResponseCallback, and the class keeps no state of its own.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.api;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.protocol.AppVersion;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算相关 API
 */
public class SettlementApi {

    /**
     * 获取当前结算方式和收款方式
     */
    public static void getCurrentWayAndPayType(ResponseCallback callback) {
        JSONObject json = new JSONObject();
        // This call has no fields of its own, so the params are only the common identity fields;
        // addCommonParams catches its own JSONException.
        addCommonParams(json);

        // Sent as GET, and like every StarApi path it also attaches buildCommonHeaders.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/StarApi/Star/SettleMentWay/currentWayAndPayTypeInfo")
                .get()
                .params(json)
                .headers(buildCommonHeaders())
                .configKey(new FxConfigKey("api.fx.settlement_way.current_way"))
                .request(callback);
    }

    /**
     * 提交结算申请
     *
     * @param settlementWay 结算方式
     * @param periodType    结算周期
     */
    public static void submitSettlementApply(int settlementWay, int periodType, ResponseCallback callback) {
        JSONObject json = new JSONObject();
        // If a put throws, the rest of the block is skipped, including addCommonParams. The
        // exception is only printed, and the request below is still sent with whatever fields were
        // already set.
        try {
            json.put("settlementWay", settlementWay);
            json.put("periodType", periodType);
            // Always sent as 1 on every submit, and callers have no way to change it.
            json.put("useExistPayTypeInfo", 1);
            addCommonParams(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent as POST with the common headers.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/StarApi/Star/SettleMentWay/submitApply")
                .post()
                .params(json)
                .headers(buildCommonHeaders())
                .configKey(new FxConfigKey("api.fx.settlement_way.submit_apply"))
                .request(callback);
    }

    /**
     * 获取结算提示信息
     *
     * @param settleType 结算类型
     */
    public static void getSettleTipsInfo(int settleType, ResponseCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("settleType", settleType);
            addCommonParams(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Like the other platform_settle_api calls, this one adds no custom headers, so identity
        // travels only in the params.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform_settle_api/star/getSettleTipsInfo")
                .get()
                .params(json)
                .configKey(new FxConfigKey("api.fx.platform_settle_api.get_tips_info"))
                .request(callback);
    }

    /**
     * 撤销当前结算申请
     */
    public static void cancelCurrentApply(ResponseCallback callback) {
        JSONObject json = new JSONObject();
        addCommonParams(json);

        // Sent as POST carrying only the common fields and headers; no apply id is passed.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/StarApi/Star/SettleMentWay/cancelCurrentApply")
                .post()
                .params(json)
                .headers(buildCommonHeaders())
                .configKey(new FxConfigKey("api.fx.settlement_way.cancel_current_apply"))
                .request(callback);
    }

    /**
     * 获取日结配置详情
     */
    public static void getDailyConfigDetail(ResponseCallback callback) {
        JSONObject json = new JSONObject();
        addCommonParams(json);

        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform_settle_api/star/getDailyConfigDetail")
                .get()
                .params(json)
                .configKey(new FxConfigKey("api.fx.platform_settle_api.get_daily_config_detail"))
                .request(callback);
    }

    /**
     * 获取结算税额
     *
     * @param settleAmount 结算金额
     */
    public static void getSettleTaxAmount(String settleAmount, ResponseCallback callback) {
        JSONObject json = new JSONObject();
        try {
            // settleAmount is passed through as a string, without parsing or checks. A null value
            // leaves the key out, because JSONObject.put removes the mapping when given null.
            json.put("settleAmount", settleAmount);
            addCommonParams(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform_settle_api/star/getSettleTaxAmount")
                .get()
                .params(json)
                .configKey(new FxConfigKey("api.fx.platform_settle_api.get_tax_amount"))
                .request(callback);
    }

    /**
     * 获取税务字段的蓝绿账号
     */
    public static void getTaxFieldBlueGreenKugouId(ResponseCallback callback) {
        JSONObject json = new JSONObject();
        addCommonParams(json);

        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform_settle_api/star/settlement/taxFieldBlueGreenUserId")
                .get()
                .params(json)
                .configKey(new FxConfigKey("api.fx.platform_settle_api.star_settlement_taxFieldBlueGreenKugouId"))
                .request(callback);
    }


    /**
     * 获取日结提示信息
     */
    public static void getDailySettleTips(String key, ResponseCallback callback) {
        JSONObject json = new JSONObject();
        try {
            // key is passed through unchanged, and a null value is left out of the params in the
            // same way.
            json.put("key", key);
            addCommonParams(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClientFactory.newDefaultClient()
                .url("https://api.example/StarApi/Star/Config/getDailySettleTips")
                .get()
                .params(json)
                .headers(buildCommonHeaders())
                .configKey(new FxConfigKey("api.fx.settlement_way.get_daily_tips"))
                .request(callback);
    }

    /**
     * 获取结算列表
     *
     * @param settleType 结算类型
     * @param pageNum    页码
     * @param size       每页大小
     */
    public static void listSettlement(int settleType, int pageNum, int size, ResponseCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("settleType", settleType);
            // pageNum and size are sent as given; no range or sign check is made here.
            json.put("pageNum", pageNum);
            json.put("size", size);
            addCommonParams(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent as POST without custom headers, like the other platform_settle_api calls.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform_settle_api/star/settlement/mobile/listSettlement")
                .post()
                .params(json)
                .configKey(new FxConfigKey("api.fx.platform_settle_api.mobile_settlement_list"))
                .request(callback);
    }

    /**
     * 根据结算单ID获取结算申请列表
     */
    public static void listSettleApplyBySettleId(int settleType, String settlementId, int pageNum, int size, ResponseCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("settleType", settleType);
            // settlementId is a string, and a null value leaves it out of the params.
            json.put("settlementId", settlementId);
            json.put("pageNum", pageNum);
            json.put("size", size);
            addCommonParams(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform_settle_api/star/settlement/mobile/listSettleApplyBySettleId")
                .post()
                .params(json)
                .configKey(new FxConfigKey("api.fx.platform_settle_api.list_settlement_apply_by_id"))
                .request(callback);
    }

    // ==================== 私有辅助方法 ====================

    private static void addCommonParams(JSONObject json) {
        // Puts seven fields into the caller's object and overwrites any key of the same name
        // already there.
        try {
            json.put("kugouId", GlobalUser.getKugouId());
            // pid carries the same value as kugouId.
            json.put("pid", GlobalUser.getKugouId());
            json.put("appId", DorvatiaRouter.getAppId());
            json.put("token", GlobalUser.getToken());
            json.put("platform", DorvatiaRouter.getPlatform());
            json.put("version", AppFacade.getVersionCode());
            // _t is the wall-clock time in milliseconds at the moment the params were built.
            json.put("_t", System.currentTimeMillis());
        } catch (JSONException e) {
            // A failure here is only printed, and any fields added before it stay in the object.
            e.printStackTrace();
        }
    }

    /**
     * Builds a new array on each call, so the values reflect the user and version at request time.
     * The appid header reads AppConstants.appId, while the appId param comes from
     * DorvatiaRouter.getAppId().
     */
    private static Header[] buildCommonHeaders() {
        return new Header[]{
                new BasicHeader("sysVersion", String.valueOf(DorvatiaRouter.getVersionCode())),
                new BasicHeader("appid", String.valueOf(AppConstants.appId)),
                new BasicHeader("channel", AppVersion.getChannel()),
                new BasicHeader("kgId", String.valueOf(GlobalUser.getKugouId())),
                new BasicHeader("token", GlobalUser.getToken())
        };
    }
}
