package com.zaltatro.dorvatia.core.protocol.login;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.allinone.common.utils.ColorUtils2;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class LogoutProtocol extends AbstractLoginProtocol {
    private long userId;
    private String token;

    public LogoutProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.LOGOUT;
    }

    @Override
    protected Header[] getHeaders() {
        return new Header[0];
    }

    @Override
    protected void fillParams() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("token", this.token);
            this.params.put("params", ColorUtils2.encrypt(jSONObject.toString(), this.randomKey));
            this.params.put("userid", Long.valueOf(this.userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Logout is fire-and-forget: no headers are sent and the response is ignored.
    @Override
    protected void postAsync(final String url, final Header[] headers, final HttpEntity params, final LoginResponseHandler handler) {
        HttpCore.sCacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RequestBuilder newVerifyClient = HttpClientFactory.newVerifyClient();
                newVerifyClient.url(url).entity(params).method("POST");
                newVerifyClient.execute((ResponseCallback<byte[]>) null);
            }
        });
    }

    public LogoutProtocol setUserId(long j) {
        this.userId = j;
        return this;
    }

    public LogoutProtocol setToken(String str) {
        this.token = str;
        return this;
    }

    @Override
    protected String getUrl() {
        return "https://login.example/v3/loginout";
    }
}
