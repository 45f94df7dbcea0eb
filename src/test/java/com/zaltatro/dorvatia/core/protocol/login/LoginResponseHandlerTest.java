/*
 * Checks how AbstractLoginProtocol.LoginResponseHandler turns a login answer body into the
 * callback's success or failure. answer() builds a handler for a key, hands it a status-200 body,
 * and runs the tasks queued on the main looper. That way any callback posted there has run before
 * the recorded outcomes are compared.
 */
package com.zaltatro.dorvatia.core.protocol.login;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.allinone.common.utils.ColorUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginResponseHandlerTest {

    /**
     * One line per callback, in the order they arrive.
     */
    private final List<String> answers = new ArrayList<>();
    private final AbstractLoginProtocol.LoginCallback callback = new AbstractLoginProtocol.LoginCallback() {
        @Override
        public void onLoginSuccess(long userId, String token, String userName) {
            answers.add("ok " + userId + " " + token + " " + userName);
        }

        @Override
        public void onLoginFailure(Integer code, String msg, String response) {
            answers.add("fail " + code);
        }
    };

    private void answer(String key, String body) {
        new AbstractLoginProtocol.LoginResponseHandler(callback, key)
                .onSuccess(200, null, body.getBytes(StandardCharsets.UTF_8));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLoginTakesItsTokenFromTheSecureParamsOfTheRequestKey() throws Exception {
        // The token is encrypted with a random 128-character key. Success reports that secure
        // token and not the "plain" one from the same answer.
        String key = ColorUtils2.randomString(128);
        String secure = ColorUtils2.encrypt("{\"token\":\"t-secure\"}", key);
        answer(key, "{\"status\":1,\"data\":{\"userid\":123,\"username\":\"u1\",\"token\":\"plain\","
                + "\"secu_params\":\"" + secure + "\"}}");
        assertEquals("[ok 123 t-secure u1]", answers.toString());
    }

    @Test
    public void aLoginWithoutTokenOrUserOrWithAServerErrorFails() {
        // The expected codes are 100008 for a missing token, 100009 for userid 0, the server's own
        // error_code 20020 for status 0, and -1 for a body that is not JSON.
        answer("", "{\"status\":1,\"data\":{\"userid\":123}}");
        answer("", "{\"status\":1,\"data\":{\"userid\":0,\"token\":\"t\"}}");
        answer("", "{\"status\":0,\"error_code\":20020,\"error\":\"wrong code\"}");
        answer("", "<html>");
        assertEquals("[fail 100008, fail 100009, fail 20020, fail -1]", answers.toString());
    }
}
