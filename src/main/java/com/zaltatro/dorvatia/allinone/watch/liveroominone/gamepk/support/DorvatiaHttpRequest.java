/*
 * Adapts the HttpRequestInterface callbacks onto the app's networking layer: get goes through
 * HttpClientFactory, and post goes through NetAgent with a JSON body. Both wrap the caller's
 * handler in a ResponseCallback that forwards the status code and raw byte body, plus the error on
 * failure, so callers never handle NetResponse directly.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.support;

import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.mic.HttpRequestInterface;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 直播间HTTP 请求接口实现类
 */
public class DorvatiaHttpRequest implements HttpRequestInterface {

    @Override
    public void get(String url, HttpResponseHandler responseHandler) {
        // This GET sets no headers or timeout of its own, only the URL.
        HttpClientFactory.getInstance().get()
                .url(url)
                .execute(new ResponseCallback<byte[]>() {
                    @Override
                    public void onSuccess(NetResponse<byte[]> response) {
                        responseHandler.onSuccess(response.code, response.data);
                    }

                    @Override
                    public void onFailure(NetResponse<byte[]> response) {
                        responseHandler.onFailure(response.code, response.data, response.error);
                    }
                });
    }

    @Override
    public void post(String url, JSONObject params, HttpResponseHandler responseHandler) {
        // The JSON is serialized with toString and encoded as UTF-8; if building the entity
        // throws, entity stays null and the method returns without sending anything or calling
        // responseHandler.
        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (entity == null) {
            return;
        }
        NetAgent.create(DorvatiaRouter.getApplication()).post()
                .contentType("application/json")
                .entity(entity).timeout(FAConstant.getHttpTimeout() / 2)
                .url(url)
                .execute(new ResponseCallback<byte[]>() {
                    @Override
                    public void onSuccess(NetResponse<byte[]> response) {
                        responseHandler.onSuccess(response.code, response.data);
                    }

                    @Override
                    public void onFailure(NetResponse<byte[]> response) {
                        responseHandler.onFailure(response.code, response.data, response.error);
                    }
                });
    }
}
