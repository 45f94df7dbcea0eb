/*
 * Starts a WeChat payment from JSON passed in the intent and reports WeChat's answer as the
 * activity result. onCreate first lets WeChat's API parse the intent; when the intent is WeChat's
 * reply, handleIntent dispatches it to onResp and nothing is sent. Otherwise the JSON becomes a
 * PayReq sent to WeChat. The reply then comes through onNewIntent, whose handleIntent also calls
 * onResp, which sets the result and closes the page.
 */
package com.zaltatro.dorvatia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.login.config.ThirdPartyKeys;

import org.json.JSONObject;

/**
 * Pays with WeChat: started with the order's pay request (pay_req_json_str, the fields WeChat's
 * PayReq takes), it hands the request to WeChat and closes with WeChat's answer (RESULT_OK only for
 * a paid order). WeChat also brings the answer back to this page.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyKeys.wxAppId, false);
        // True when the intent is WeChat's own callback, so the pay request must not be sent
        // again.
        if (wxApi.handleIntent(getIntent(), this)) {
            return;
        }
        String json = getIntent().getStringExtra("pay_req_json_str");
        // A recreated page (savedInstanceState set) never resends and keeps waiting for the reply
        // already requested. A fresh page with no JSON, bad JSON or a refused send ends as
        // RESULT_CANCELED.
        if (savedInstanceState != null || TextUtils.isEmpty(json) || !sendPayRequest(json)) {
            if (savedInstanceState == null) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private boolean sendPayRequest(String json) {
        try {
            JSONObject object = new JSONObject(json);
            PayReq req = new PayReq();
            // A missing appid falls back to the configured app id and a missing package falls back
            // to Sign=WXPay. Other missing fields become empty strings through optString.
            req.appId = object.optString("appid", ThirdPartyKeys.wxAppId);
            req.partnerId = object.optString("partnerid");
            req.prepayId = object.optString("prepayid");
            req.packageValue = object.optString("package", "Sign=WXPay");
            req.nonceStr = object.optString("noncestr");
            req.timeStamp = object.optString("timestamp");
            req.sign = object.optString("sign");
            // The order's app id is registered before sending, so the request goes out under the
            // same id it names.
            wxApi.registerApp(req.appId);
            return wxApi.sendReq(req);
        } catch (Exception e) {
            AppLog.logInfo(TAG, "bad pay request: " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The result of handleIntent is ignored here, so an intent WeChat does not recognise
        // leaves the page open.
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only answers close the page.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Answers of other types close the page without setting a result, leaving any earlier
        // result, which is RESULT_CANCELED by default.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            AppLog.logInfo(TAG, "pay answer " + resp.errCode);
            // Only ERR_OK counts as paid; a user cancel and every error code map to
            // RESULT_CANCELED.
            setResult(resp.errCode == BaseResp.ErrCode.ERR_OK ? RESULT_OK : RESULT_CANCELED);
        }
        finish();
    }
}
