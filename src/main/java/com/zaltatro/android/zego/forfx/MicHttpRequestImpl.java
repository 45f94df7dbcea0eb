/*
 * Adapts the mic module's HTTP interface to NetAgent, sending requests with the app context from
 * AppContext. get sends the URL through a DNS converter taken from the network adapter, while post
 * sends the JSON object as a UTF-8 string body with content type application/json. Both relay the
 * response status and raw body bytes to the caller's handler, and on failure also the exception.
 * When the handler is null the request is still sent and the result is dropped.
 */
package com.zaltatro.android.zego.forfx;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.base.net.agent.config.dns.DomainIpAgent;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.mic.HttpRequestInterface;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MicHttpRequestImpl implements HttpRequestInterface {

    /**
     * Looked up once, when the instance is built, so the adapter factory must already be set up by
     * then; each get call reuses it.
     */
    private final DomainIpAgent dnsConverter = AdapterManager.getFactory().getNetworkAdapter().getHttpAgent();
    
    @Override
    public void get(String url, final HttpResponseHandler httpResponseHandler) {
        NetAgent.create(AppContext.getContext())
        .setDnsConverter(dnsConverter).setUrl(url).execute(new ResponseCallback<byte[]>() {
            @Override
            public void onSuccess(NetResponse<byte[]> response) {
                // A null handler is allowed: the request still goes out and only the callback is
                // skipped.
                if(httpResponseHandler!=null)
                    httpResponseHandler.onSuccess(response.status, response.result);
            }
            
            @Override
            public void onFailure(NetResponse<byte[]> response) {
                if(httpResponseHandler!=null)
                    httpResponseHandler.onFailure(response.status, response.result, response.exception);
            }
        });
    }

    @Override
    public void post(String url, JSONObject json, final HttpResponseHandler httpResponseHandler) {
        // json must not be null, since toString() is called on it without a check.
        StringEntity entity = null;
        try {
            entity = new StringEntity(json.toString(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        // If building the entity failed, post returns without sending anything and without calling
        // the handler, so the caller gets no callback at all.
        if(entity==null)
            return;
        
        NetAgent.create(AppContext.getContext())
        .post()
        .setContentType("application/json")
        .setEntity(entity)
        .setUrl(url)
        .execute(new ResponseCallback<byte[]>() {
            @Override
            public void onSuccess(NetResponse<byte[]> response) {
                if(httpResponseHandler!=null)
                    httpResponseHandler.onSuccess(response.status, response.result);
            }
            
            @Override
            public void onFailure(NetResponse<byte[]> response) {
                if(httpResponseHandler!=null)
                    httpResponseHandler.onFailure(response.status, response.result, response.exception);
            }
        });
    }

}
