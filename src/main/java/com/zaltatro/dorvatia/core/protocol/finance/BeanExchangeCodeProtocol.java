/*
 * Sends one of two code requests for a phone number, picking the endpoint by an action number from
 * ConfigManager or from a built-in default. It then forwards the outcome of the base class's
 * request to the caller's BaseStringCallback.
 */
package com.zaltatro.dorvatia.core.protocol.finance;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.core.protocol.base.BaseRequestProtocol;

import org.json.JSONObject;

/**
 * 获取验证码
 */
public class BeanExchangeCodeProtocol extends BaseRequestProtocol {

    public BeanExchangeCodeProtocol(Context context) {
        super(context);
    }

    /**
     * Both defaults are built once, when the class is initialized, from
     * AppConfig.getPrimaryDomain(). requestExchangeCode falls back to them when ConfigManager
     * returns null or empty.
     */
    public static final String sendCodeUrl = AppConfig.getPrimaryDomain() + "/NServices/Exchange/ExchangeService/sendCodeForBeanExchange";//#请求地址
    public static final String checkCodeUrl = AppConfig.getPrimaryDomain() + "/NServices/Exchange/ExchangeService/checkCodeForBeanExchange";//#请求地址

    /**
     * Action 3 targets the send endpoint and action 4 the check endpoint, and both send the same
     * params. For any other action, url stays null and params stay empty, yet request is still
     * called.
     */
    public void requestExchangeCode(String phone, final int action, final BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        String url = null;
        try {
            if (action == 3) {
                url = ConfigManager.getInstance().getValue(ApiUrls.SEND_CODE_FOR_BEAN_EXCHANGE);
                if (TextUtils.isEmpty(url))
                    url = sendCodeUrl;
                // args is a JSON array written out as a string, so phone "123" becomes the text
                // ["123"]. _ctime is the current epoch time in milliseconds.
                params.put("args", "[\"" + phone + "\"]");
                params.put("_ctime", System.currentTimeMillis());
            } else if (action == 4) {
                url = ConfigManager.getInstance().getValue(ApiUrls.CHECK_CODE_FOR_BEAN_EXCHANGE);
                if (TextUtils.isEmpty(url))
                    url = checkCodeUrl;
                params.put("args", "[\"" + phone + "\"]");
                params.put("_ctime", System.currentTimeMillis());
            }
        } catch (Exception e) {
        }

        // Each outcome is passed on only when callback is non-null, and the requestTime from
        // onSuccess is dropped.
        request(url, params, new RequestCallback() {
            @Override
            public void onSuccess(String json, long requestTime) {
                if (callback != null)
                    callback.onSuccess(json);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (callback != null)
                    callback.onFail(errorCode, errorMsg);
            }

            @Override
            public void onNetworkError() {
                if (callback != null)
                    callback.onNetworkError();
            }
        });
    }

}
