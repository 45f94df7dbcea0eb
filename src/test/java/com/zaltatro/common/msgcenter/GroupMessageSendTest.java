package com.zaltatro.common.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatMsgSender;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.push.groupinfo.db.MsgStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okio.Buffer;

/**
 * Sending a group chat message through the message centre (KuqunChatMsgSender calls
 * MsgCenterApi.sendMsg): the group's listeners see the message stored as sending at once, the
 * request carries the group and the text, and the server's answer comes back as the send result:
 * the message under its server id, or the refusal with its code. The send waits on the request
 * (SyncHttpClient), which must hand the answer over before it lets the sender go on.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMessageSendTest {

    private static final String TAG = "gfm:55";

    private final FakeServer server = new FakeServer();
    private final List<MsgEntity> saved = new ArrayList<>();
    private final List<Object[]> results = new ArrayList<>();

    private final MsgReceiveCallback listener = new MsgReceiveCallback() {
        @Override
        public int onMsgSave(long myUid, MsgEntity msg, int t) {
            synchronized (results) {
                saved.add(msg);
            }
            return 0;
        }

        @Override
        public int onMsgSendResult(long uid, MsgEntity msg, boolean isDelete, int errorCode, String errorMsg, int t) {
            synchronized (results) {
                results.add(new Object[]{msg, isDelete, errorCode, errorMsg});
                results.notifyAll();
            }
            return 0;
        }
    };

    /** The message store opens its database on the first context it is given: each test its own. */
    private static void resetStore() throws Exception {
        Field instance = MsgStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        resetStore();
        server.install();
        MsgCenterApi.addLocalMsg(TAG, listener);
    }

    @After
    public void tearDown() throws Exception {
        MsgCenterApi.removeLocalMsg(TAG, listener);
        SessionState.setLoginInfo(0L, "");
        SessionState.setLoginTime(0L);
        SessionState.setUserInfo(null);
        server.uninstall();
        resetStore();
    }

    /** Sends the text and waits (bounded) until the send result has come back to the listener. */
    private Object[] send(String text) throws Exception {
        int before = results.size();
        MsgCenterApi.sendMsg(7L, 55, "{\"msgtype\":1,\"content\":\"" + text + "\"}", 0, true, false, false);
        return awaitResult(before);
    }

    private Object[] awaitResult(int before) throws Exception {
        for (int i = 0; i < 250 && results.size() == before; i++) {
            server.settle();
            synchronized (results) {
                if (results.size() == before) {
                    results.wait(20);
                }
            }
        }
        assertEquals(before + 1, results.size());
        return results.get(before);
    }

    private String lastRequest() throws Exception {
        Buffer buffer = new Buffer();
        server.sent.get(server.sent.size() - 1).body().writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void aSentMessageIsStoredAsSendingThenConfirmedUnderItsServerId() throws Exception {
        server.answer = "{\"status\":1,\"data\":{\"msgid\":\"991\",\"addtime\":\"1700000000\",\"tag\":\"gfm:55\"}}";
        Object[] result = send("hi");

        assertEquals(1, saved.size());
        MsgEntity local = saved.get(0);
        assertEquals(TAG, local.tag);
        assertEquals(1, local.sendState);
        assertEquals(String.valueOf(local.msgid), new JSONObject(local.message).getString("fakeid"));
        String request = lastRequest();
        assertTrue(request, request.contains("groupid=55") && request.contains("hi"));

        MsgEntity confirmed = (MsgEntity) result[0];
        assertTrue((Boolean) result[1]);
        assertEquals(991L, confirmed.msgid);
        assertEquals(1700000000L, confirmed.addtime);
        assertEquals(55, confirmed.groupId);
        assertEquals(2, confirmed.sendState);
        assertEquals(7L, confirmed.uid);
    }

    /**
     * The room's chat line (KuQunChatFragment sends through KuqunChatMsgSender) of a signed-in
     * user with loaded info carries the session's token and the user's stripped location; a user
     * whose location is 保密 sends none.
     */
    @Test
    public void theRoomsChatLineCarriesTheSessionTokenAndTheUsersLocation() throws Exception {
        SessionState.setLoginInfo(4242L, "token4242");
        SessionState.setLoginTime(1700000000L);
        server.answer = "{\"status\":1,\"data\":{\"msgid\":\"993\",\"addtime\":\"1700000002\",\"tag\":\"gfm:55\"}}";
        String[][] cases = {{"广东省深圳市", "深圳"}, {"保密", ""}};
        for (String[] c : cases) {
            SessionState.setUserInfo(new UserInfoWrapper(new Gson().fromJson("{\"kugouId\":4242,\"location\":\"" + c[0] + "\"}", LoginUserInfo.class)));
            int before = results.size();
            assertTrue(KuqunChatMsgSender.sendRequestMsg("hi", null, 55, false));
            awaitResult(before);
            String request = "&" + lastRequest() + "&";
            assertTrue(request, request.contains("&token=token4242&"));
            String message = URLDecoder.decode(request.split("&message=")[1].split("&")[0], "UTF-8");
            assertEquals(c[0], c[1], new JSONObject(message).getString("location"));
        }
    }

    @Test
    public void aSenderNotLoggedIntoTheGroupChatLogsInAndSendsAgain() throws Exception {
        // The server answers sends in turn (first "log in first", 2040, then the message) and the
        // group chat login with success.
        final LinkedList<String> sendAnswers = new LinkedList<>();
        sendAnswers.add("{\"status\":0,\"errcode\":2040,\"error\":\"login\"}");
        sendAnswers.add("{\"status\":1,\"data\":{\"msgid\":\"992\",\"addtime\":\"1700000001\",\"tag\":\"gfm:55\"}}");
        final List<String> kinds = new ArrayList<>();
        Field clientField = RequestBuilder.class.getDeclaredField("BASE_CLIENT");
        clientField.setAccessible(true);
        OkHttpClient client = (OkHttpClient) clientField.get(null);
        List<Interceptor> interceptors = new ArrayList<>(client.interceptors());
        interceptors.add(0, chain -> {
            Buffer buffer = new Buffer();
            chain.request().body().writeTo(buffer);
            boolean isSend = buffer.readUtf8().contains("message=");
            synchronized (kinds) {
                kinds.add(isSend ? "send" : "login");
                server.answer = isSend ? sendAnswers.poll() : "{\"status\":1}";
            }
            return chain.proceed(chain.request());
        });
        Field interceptorsField = OkHttpClient.class.getDeclaredField("interceptors");
        interceptorsField.setAccessible(true);
        interceptorsField.set(client, interceptors);

        Object[] result = send("after login");
        assertEquals("[send, login, send]", kinds.toString());
        assertTrue((Boolean) result[1]);
        assertEquals(992L, ((MsgEntity) result[0]).msgid);
    }

    @Test
    public void aRefusedMessageComesBackWithTheServersCodeAndText() throws Exception {
        server.answer = "{\"status\":0,\"errcode\":20021,\"error\":\"muted\"}";
        Object[] result = send("again");
        assertNull(result[0]);
        assertFalse((Boolean) result[1]);
        assertEquals(20021, result[2]);
        assertEquals("muted", result[3]);
    }
}
