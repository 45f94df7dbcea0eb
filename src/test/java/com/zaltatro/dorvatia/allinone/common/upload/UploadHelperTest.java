/*
 * Asks the server for an upload key for each business type through UploadHelper. Success, failure
 * code or network error is recorded in one log string. The fake server returns the configured
 * answer. body() rebuilds the URL and form body of a sent request from the server's record, so the
 * test can check the business id that was sent. A success logs the key and bucket from the entity;
 * a non-zero code reaches onFail with that code.
 */
package com.zaltatro.dorvatia.allinone.common.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.common.network.http.CommonAuthEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpAgentConfig;
import com.zaltatro.dorvatia.core.common.http.HttpAgentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okio.Buffer;

/**
 * The upload key that uploads ask for before they send a file (the avatar upload, the face picture,
 * the studio image, ...): the bucket's number goes to the server, its key comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadHelperTest {

    private final FakeServer server = new FakeServer();
    /**
     * Callbacks append in arrival order, so the second assertion checks the log of both requests
     * together.
     */
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The network layer as the app's start sets it up (ApplicationInitializer.initNetwork).
        NetAgent.init(RuntimeEnvironment.getApplication(), new HttpAgentProvider(), new HttpAgentConfig());
    }

    @After
    public void tearDown() throws Exception {
        NetAgent.init(null, null, null);
        server.uninstall();
    }

    /**
     * A fresh callback for each request; all of them write into the same log.
     */
    private NetworkCallbacks.ResponseCallback<CommonAuthEntity> callback() {
        return new NetworkCallbacks.ResponseCallback<CommonAuthEntity>() {
            @Override
            public void onSuccess(CommonAuthEntity auth) {
                heard.append("key ").append(auth.key).append(" bucket ").append(auth.bucket).append(';');
            }

            @Override
            public void onFail(Integer code, String msg) {
                heard.append("fail ").append(code).append(';');
            }

            @Override
            public void onNetworkError() {
                heard.append("network;");
            }
        };
    }

    /**
     * Writes the request body into an okio Buffer and prefixes the URL, so one string can be
     * searched for both the path and a form field.
     */
    private String body(int index) throws Exception {
        Buffer buffer = new Buffer();
        server.sent.get(index).body().writeTo(buffer);
        return server.sent.get(index).url() + " " + buffer.readUtf8();
    }

    @Test
    public void theBucketsNumberIsSentAndTheServersKeyComesBack() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"key\":\"k-1\",\"bucket\":\"fxuserlogo\"},\"times\":1}";
        UploadHelper.requestAuth(BusinessType.TYPE_USER_LOGO, callback());
        server.settle();
        assertTrue(body(0), body(0).contains("mobile/key"));
        // TYPE_USER_LOGO is sent as businessId=56.
        assertTrue(body(0), body(0).contains("businessId=56"));
        assertEquals("key k-1 bucket fxuserlogo;", heard.toString());

        server.answer = "{\"code\":100035,\"msg\":\"no right\",\"data\":null,\"times\":1}";
        // uploadSimple goes through the same key request; FX_FACE_PICTURE_BUCKET is sent as
        // businessId=52.
        UploadHelper.uploadSimple(BusinessType.FX_FACE_PICTURE_BUCKET, callback());
        server.settle();
        assertTrue(body(1), body(1).contains("businessId=52"));
        // Code 100035 reaches onFail unchanged, and the earlier success entry stays in the log.
        assertEquals("key k-1 bucket fxuserlogo;fail 100035;", heard.toString());
    }
}
