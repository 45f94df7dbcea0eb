package com.zaltatro.android.kuqun.kuqunchat.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okio.Buffer;

/**
 * Logging into a group's chat (the room's login helper and the message sender call
 * LoginChatProtocol): the form body names the group and the member, the query carries the common
 * params and their signature over the query and that body, and the reply's status and error code
 * come back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginChatProtocolTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        SessionState.setUserId(4242L);
    }

    @After
    public void tearDown() throws Exception {
        SessionState.setUserId(0);
        server.uninstall();
    }

    /** The login blocks on its request: it runs on a thread of its own, as the room's helper runs it. */
    private LoginChatProtocol.LoginChatResult login(String answer) throws Exception {
        server.answer = answer;
        final List<LoginChatProtocol.LoginChatResult> out = new ArrayList<>();
        Thread thread = new Thread(() -> out.add(new LoginChatProtocol().loginChat(55)));
        thread.start();
        for (int i = 0; i < 500 && thread.isAlive(); i++) {
            server.settle();
            thread.join(20);
        }
        assertFalse(thread.isAlive());
        return out.get(0);
    }

    @Test
    public void theLoginSendsItsSignedCommonParamsAndReadsTheAnswer() throws Exception {
        LoginChatProtocol.LoginChatResult ok = login("{\"status\":1,\"errcode\":0}");
        Request request = server.sent.get(server.sent.size() - 1);
        assertEquals("POST", request.method());
        assertTrue(request.url().encodedPath().endsWith("/member/login_chat"));
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        String body = buffer.readUtf8();
        List<String> form = Arrays.asList(body.split("&"));
        assertTrue(body, form.contains("groupid=55") && form.contains("memberid=4242"));

        HttpUrl url = request.url();
        assertEquals(String.valueOf(KuqunFacade.getAppVersionCode()), url.queryParameter("appid"));
        assertEquals(KuqunFacade.getLoginKey(), url.queryParameter("mid"));
        assertEquals(1, url.queryParameterValues("signature").size());
        // The signature: md5 of the secret, the sorted common pairs, the body and the secret.
        StringBuilder signed = new StringBuilder();
        String secret = AdapterManager.getFactory().getConfig().getSecret();
        signed.append(secret);
        for (String name : new String[]{"appid", "clienttime", "clientver", "dfid", "mid", "uuid"}) {
            signed.append(name).append('=').append(url.queryParameter(name));
        }
        signed.append(body).append(secret);
        assertEquals(Md5Encoder.encode(signed.toString()), url.queryParameter("signature"));
        assertEquals(1, ok.status);

        LoginChatProtocol.LoginChatResult refused = login("{\"status\":0,\"errcode\":2041,\"error\":\"kicked\"}");
        assertEquals(0, refused.status);
        assertEquals(2041, refused.errcode);
        assertEquals("kicked", refused.error);
    }
}
