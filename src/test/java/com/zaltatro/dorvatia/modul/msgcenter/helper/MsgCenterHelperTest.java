/*
 * Tests that starting the message centre, and each sign-in after the start, sends a sync request
 * for the signed-in account and stores what comes back. setUp saves a copy of LoginManager's
 * listener list, resets MsgCenterHelper's initialized flag and the MsgStore singleton, and puts a
 * server config that turns the centre on. Each test sets the session, calls MsgCenterHelper.init
 * and settles the fake server. It then reads the sync requests sent and the messages stored.
 * tearDown logs out, removes the second account, trims the listeners back to the saved copy and
 * resets the sync listeners, the config and the store, because init and sign-in leave all of them
 * behind in the process.
 */
package com.zaltatro.dorvatia.modul.msgcenter.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.push.groupinfo.db.MsgStore;
import com.zaltatro.dorvatia.push.helper.MessageSyncHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/** The message centre's start, and each sign-in after it, fetch the messages others sent the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterHelperTest {

    private final FakeServer server = new FakeServer();
    /**
     * This is the manager's own list, not a copy, so retainAll in tearDown changes it in place.
     */
    private List<Object> loginListeners;
    /**
     * A copy taken before the test, used to tell the listeners the test added from those it found.
     */
    private List<Object> listenersBefore;

    @Before
    public void setUp() throws Exception {
        server.install();
        loginListeners = ReflectionHelpers.getField(LoginManager.getInstance(RuntimeEnvironment.getApplication()), "listeners");
        listenersBefore = new ArrayList<>(loginListeners);
        // Resetting the flag makes init run its start again in each test.
        ReflectionHelpers.setStaticField(MsgCenterHelper.class, "initialized", false);
        ReflectionHelpers.setStaticField(MsgStore.class, "instance", null);
        // The server's config turns the message centre on.
        ReflectionHelpers.setStaticField(ConfigHelper.class, "config", new JSONObject("{\"fx_msg_center_enable\":1}"));
    }

    @After
    public void tearDown() throws Exception {
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // Removes the account 10087 that the sign-in in the first test stores.
        UserHelper.removeMultiAccount(10087L);
        // The process-wide listeners the start added.
        loginListeners.retainAll(listenersBefore);
        // Replaces the sync listeners with an empty list, dropping those the start registered.
        ReflectionHelpers.setStaticField(MessageSyncHelper.class, "listeners", new ArrayList<>());
        server.uninstall();
        ReflectionHelpers.setStaticField(ConfigHelper.class, "config", null);
        ReflectionHelpers.setStaticField(MsgStore.class, "instance", null);
    }

    /**
     * Builds one sync entry from sender 3001 in 10086's chat, with addtime = 1700000000 + msgid,
     * so 201 gives 1700000201 and a higher id is newer.
     */
    private static String message(long msgid, String text) {
        return "{\"uid\":3001,\"tag\":\"" + MsgHelper.makeChatTag(10086L, 3001L) + "\",\"msgid\":" + msgid + ",\"addtime\":" + (1700000000L + msgid)
                + ",\"message\":{\"content\":\"" + text + "\",\"fxMsgType\":0,\"chatType\":0,\"nickname\":\"晴天\"}}";
    }

    @Test
    public void aSignedInStartStoresTheMessagesTheSyncBrings() throws Exception {
        SessionState.setLoginInfo(10086L, "tok-10086");
        SessionState.setLoginTime(System.currentTimeMillis());
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"hasMore\":0,\"s\":\"s1\",\"syt\":\"t1\",\"list\":["
                + message(201, "在吗") + "," + message(202, "今晚有空吗") + "]}}";

        MsgCenterHelper.init();
        server.settle();

        // The first request sent is the start's sync.
        String sync = server.sent.get(0).url().toString();
        // The account id 10086 must appear as a query parameter between other parameters.
        assertTrue(sync, sync.contains("fxchat/msg/sync?") && sync.contains("&kugouId=10086&"));
        List<String> stored = new ArrayList<>();
        for (MsgEntity m : MsgStore.getInstance(RuntimeEnvironment.getApplication()).queryMessages(
                MsgHelper.makeChatTag(10086L, 3001L), 10086L, 0, 10, true, false, false)) {
            stored.add(m.uid + ":" + m.msgid);
        }
        // With these query arguments the store returns 202 before 201, the later message first.
        assertEquals("[3001:202, 3001:201]", stored.toString());

        // A later sign-in fetches the messages of the account signed in.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"hasMore\":0,\"list\":[]}}";
        // The sign-in goes through the listener the start registered, which sends a sync for the
        // new account.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).onLoginSuccess(new UserRecord(10087L, 10087L, "b", true), "tok-10087", false);
        server.settle();
        String again = "";
        for (Request r : server.sent) {
            // Collects the account id parameter of each sync request in the order the requests
            // were sent.
            again += r.url().toString().contains("fxchat/msg/sync?") ? r.url().queryParameter("kugouId") + " " : "";
        }
        // One sync for 10086 at the start and one for 10087 after the sign-in.
        assertEquals("10086 10087 ", again);
    }

    @Test
    public void aStartAfterAnInfoWithAnotherUserIdSyncsTheAccountFromItsCursors() throws Exception {
        // The stored account 10086, with the cursors of its last sync; its info gives user id 10087.
        SessionState.setLoginInfo(10086L, "tok-10086");
        SessionState.setLoginTime(System.currentTimeMillis());
        // The cursor keys end in the account id, so these cursors belong to 10086.
        SpUtils.put(RuntimeEnvironment.getApplication(), "SYNC_MSG_S_KEY10086", "s1");
        SpUtils.put(RuntimeEnvironment.getApplication(), "SYNC_MSG_SYT_KEY10086", "t1");
        // The user-info answer gives user id 10087 while the account id stays 10086.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"userId\":10087,\"kugouId\":10086,\"nickName\":\"a\"}}";
        UserHelper.refreshIfLoggedIn(RuntimeEnvironment.getApplication(), null);
        server.settle();
        // The session's user id now differs from its account id.
        assertEquals(10087L, SessionState.getUserId());
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"hasMore\":0,\"s\":\"s2\",\"syt\":\"t2\",\"list\":[" + message(203, "早上好") + "]}}";

        MsgCenterHelper.init();
        server.settle();
        // A sync for another account than the signed-in one is still refused.
        MessageSyncHelper.sync(10087L, true);
        server.settle();

        String syncs = "";
        for (Request r : server.sent) {
            // Records the account id and the s cursor of each sync request.
            syncs += r.url().toString().contains("fxchat/msg/sync?") ? r.url().queryParameter("kugouId") + " " + r.url().queryParameter("s") + " " : "";
        }
        // Only one sync is sent, for account 10086 and starting from its stored cursor s1; the
        // call for 10087 sends nothing.
        assertEquals("10086 s1 ", syncs);
        // The stored cursor is replaced by the answer's s2 once the sync completes.
        assertEquals("s2", SpUtils.getString(RuntimeEnvironment.getApplication(), "SYNC_MSG_S_KEY10086", ""));
        // The newest stored message is the 203 the sync brought.
        assertEquals(203, MsgStore.getInstance(RuntimeEnvironment.getApplication()).queryMessages(
                MsgHelper.makeChatTag(10086L, 3001L), 10086L, 0, 10, true, false, false).get(0).msgid);
    }
}
