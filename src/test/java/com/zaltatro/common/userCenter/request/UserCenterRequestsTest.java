/*
 * Drives each user centre request against a test server and checks both sides: the address, query
 * and body it sends, and how its reply is read back. setUp writes a cached server config naming an
 * address per request key, loads it and sets the session user; call runs each blocking request on
 * a worker thread while the test thread lets the server answer, and last and body read what was
 * sent.
 */
package com.zaltatro.common.userCenter.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.userCenter.ApiError;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.common.userCenter.UserItemList;
import com.zaltatro.common.userCenter.UserListResponse;
import com.zaltatro.common.userinfo.protocol.BlackListProtocol;
import com.zaltatro.common.userinfo.protocol.FriendInfoListProtocol;
import com.zaltatro.common.userinfo.protocol.BlackListProtocol.BlackListResponse;
import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okio.Buffer;

/**
 * The user centre's requests as the group app's pages send them (the relation lists, the user
 * centre, the follow buttons): each goes to the address the server config names for it, carries the
 * signed common params (mid is the user key), and its reply becomes what the page reads.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterRequestsTest {

    /**
     * ME is the session's user, sent as userid; OTHER is the user the requests are about, sent as
     * t_userid where a request names one.
     */
    private static final long ME = 4242L;
    private static final long OTHER = 77L;

    private final FakeServer server = new FakeServer();
    private File cachedConfig;

    /**
     * Clears the ConfigManager singleton so the next getInstance loads the config written in
     * setUp, and so no later test sees this one's.
     */
    private static void resetConfigManager() throws Exception {
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The server config as the app caches it, naming an address for each user centre request. */
    @Before
    public void setUp() throws Exception {
        server.install();
        resetConfigManager();
        cachedConfig = new File(RuntimeEnvironment.getApplication().getCacheDir(), "config");
        cachedConfig.getParentFile().mkdirs();
        // The cached config carries the channel id the app reports, followed by one address per
        // request key.
        StringBuilder json = new StringBuilder("{\"channelid\":\"" + LiveBaseManager.getInstance().getChannelId() + "\"");
        for (ConfigKey key : new ConfigKey[]{ConfigKeys.USER_FOLLOW_URL, ConfigKeys.FOLLOW_USER, ConfigKeys.USER_LIST,
                ConfigKeys.GUEST_USER_INFO, ConfigKeys.SELF_USER_INFO, ConfigKeys.USER_PAGE_LIST_URL,
                ConfigKeys.BLACKLIST_USER, ConfigKeys.USER_LIST_URL, ConfigKeys.VISITOR_LIST,
                ConfigKeys.USER_FRIEND_STATUS_URL, ConfigKeys.FRIEND_INFO_LIST}) {
            // Each key maps to an address whose path is a slash and the key itself, so path(key)
            // is the encoded path each request is expected to hit.
            json.append(",\"").append(key.key).append("\":\"https://u.example/").append(key.key).append('"');
        }
        try (FileOutputStream out = new FileOutputStream(cachedConfig)) {
            out.write(json.append('}').toString().getBytes(StandardCharsets.UTF_8));
        }
        // The request threads prepare the config (the main thread may not).
        Thread prepare = new Thread(() -> ConfigManager.getInstance().checkPrepared());
        // Joining waits until the config is loaded, so no request starts before its address is
        // known.
        prepare.start();
        prepare.join();
        // The requests read the user id from the session, which the tests check as userid.
        SessionState.setUserId(ME);
    }

    @After
    public void tearDown() throws Exception {
        // Order mirrors setUp: the session user is cleared, the server removed, then the config
        // file and singleton dropped.
        SessionState.setUserId(0);
        server.uninstall();
        cachedConfig.delete();
        resetConfigManager();
    }

    /** Runs the blocking call on a thread of its own, as the pages do, and answers it. */
    private <T> T call(String answer, final Callable<T> request) throws Exception {
        // The answer is set before the thread starts, so the request meets it whenever it reaches
        // the server.
        server.answer = answer;
        final List<Object> out = new ArrayList<>();
        Thread thread = new Thread(() -> {
            // An exception the call throws is stored in place of the result; the unchecked cast
            // below passes it on, so the test fails where it first uses the value.
            try {
                out.add(request.call());
            } catch (Exception e) {
                out.add(e);
            }
        });
        thread.start();
        // Each round lets the server settle and then waits up to 20 ms for the thread, so 500
        // rounds bound the wait near ten seconds of joining.
        for (int i = 0; i < 500 && thread.isAlive(); i++) {
            server.settle();
            thread.join(20);
        }
        // A request still running after the rounds fails here rather than reading an empty list.
        assertFalse(thread.isAlive());
        @SuppressWarnings("unchecked") T result = (T) out.get(0);
        return result;
    }

    /**
     * The most recent request the server recorded, which is the one the call just sent, since
     * calls run one at a time.
     */
    private Request last() {
        return server.sent.get(server.sent.size() - 1);
    }

    private String body(Request request) throws Exception {
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    private static String path(ConfigKey key) {
        return "/" + key.key;
    }

    @Test
    public void aFollowAndAnUnfollowSayWhichAndTheServersStatusDecides() throws Exception {
        // The follow body is JSON: type 0 marks a follow and 1 an unfollow, userid is the session
        // user, t_userid the target, and p must be non-empty; the boolean result is true for
        // status 1 and false for status 0.
        assertTrue(call("{\"status\":1}", () -> FriendFollowApi.setFollow(OTHER, true)));
        Request follow = last();
        assertEquals("POST", follow.method());
        assertEquals(path(ConfigKeys.USER_FOLLOW_URL), follow.url().encodedPath());
        JSONObject sent = new JSONObject(body(follow));
        assertEquals(0, sent.getInt("type"));
        assertEquals(ME, sent.getLong("userid"));
        assertEquals(OTHER, sent.getLong("t_userid"));
        assertTrue(sent.getString("p").length() > 0);

        assertFalse(call("{\"status\":0,\"error_code\":31701}", () -> FriendFollowApi.setFollow(OTHER, false)));
        assertEquals(1, new JSONObject(body(last())).getInt("type"));
    }

    @Test
    public void aFollowFromTheUserCentreCarriesItsSourceAndReportsTheRefusal() throws Exception {
        // sendFollowAction carries its first argument, 3, as source in the body and exactly one
        // dfid in the query; a refusal keeps the reply's error_code, 31702, in the ApiError.
        ApiError ok = call("{\"status\":1}", () -> new FollowStatusUpdater().sendFollowAction(3, OTHER));
        assertTrue(ok.isStatusOk());
        assertEquals(path(ConfigKeys.FOLLOW_USER), last().url().encodedPath());
        assertEquals(1, last().url().queryParameterValues("dfid").size());
        assertEquals(3, new JSONObject(body(last())).getInt("source"));

        ApiError refused = call("{\"status\":0,\"error_code\":31702}", () -> new FollowStatusUpdater().sendFollowAction(3, OTHER));
        assertFalse(refused.isStatusOk());
        assertEquals(31702, refused.getErrorCode());
    }

    /**
     * Another user's list (RelationPresenter's users tab): the query is signed once over the
     * common params and the body that is sent (md5 of app key, sorted pairs, body, app key), and mid
     * is the user key (with the host's own value null, the request was never built).
     */
    @Test
    public void anotherUsersListIsSignedOverTheBodyItSendsAndItsUsersAreRead() throws Exception {
        UserListResponse response = call("{\"status\":1,\"data\":{\"total\":1,\"lists\":["
                + "{\"userid\":9,\"nickname\":\"nine\",\"pic\":\"p9\"}]}}",
                () -> new UserListFetcher().getUserList(OTHER, 2, 0));
        Request request = last();
        HttpUrl url = request.url();
        assertEquals(path(ConfigKeys.USER_LIST), url.encodedPath());
        assertEquals(1, url.queryParameterValues("signature").size());
        assertEquals(1, url.queryParameterValues("appid").size());
        assertEquals(KuqunFacade.getFxDeviceId(), url.queryParameter("mid"));
        assertNull(url.queryParameter("key")); // dropped before signing

        // Rebuilds the signature: with app key K, query pairs a=1 and b=2 and body B, the signed
        // string is Ka=1b=2BK, whose lower-case md5 must equal the signature sent.
        String body = body(request);
        assertEquals(2, new JSONObject(body).getInt("page"));
        // Names are sorted before joining, so the signed text does not depend on the order the
        // query holds them in.
        List<String> names = new ArrayList<>(url.queryParameterNames());
        names.remove("signature");
        names.remove("nettype"); // added by the network layer after signing
        Collections.sort(names);
        String appKey = AdapterManager.getFactory().getConfig().getAppKey();
        StringBuilder signed = new StringBuilder(appKey);
        for (String name : names) {
            signed.append(name).append('=').append(url.queryParameter(name));
        }
        signed.append(body).append(appKey);
        assertEquals(new Md5Encoder().encode(signed.toString(), "UTF-8").toLowerCase(Locale.US),
                url.queryParameter("signature"));

        // The reply's total and its first list entry's userid come back through the response.
        assertEquals(1, response.getTotal());
        assertEquals(9L, response.getUsers().get(0).getUserid());
    }

    @Test
    public void theFollowsListAsksForItsTypeAndReadsItsUsers() throws Exception {
        UserListResponse response = call("{\"status\":1,\"data\":{\"total\":31,\"lists\":["
                + "{\"userid\":5,\"nickname\":\"five\",\"pic\":\"p5\"},{\"userid\":6,\"nickname\":\"six\",\"pic\":\"p6\"}]}}",
                () -> new UserListApi().getUserList(OTHER, 1, 0, 2));
        assertEquals(path(ConfigKeys.USER_LIST_URL), last().url().encodedPath());
        JSONObject sent = new JSONObject(body(last()));
        // The request sends type 2, its last argument, and the target as t_userid; getTotal gives
        // 1 for a reply whose total field is 31, while both listed users are read.
        assertEquals(2, sent.getInt("type"));
        assertEquals(OTHER, sent.getLong("t_userid"));
        assertEquals(1, response.getTotal());
        assertEquals(2, response.getUsers().size());
        assertEquals("six", response.getUsers().get(1).getNickName());
    }

    @Test
    public void theVisitorsPageReadsItsVisitorsAndWhetherMoreFollow() throws Exception {
        UserItemList list = call("{\"status\":1,\"data\":{\"next\":1,\"list\":["
                + "{\"userid\":3,\"nickname\":\"three\",\"pic\":\"p3\",\"visit_time\":1700000000,\"gender\":1}]}}",
                () -> VisitorListFetcher.fetchVisitorList(2, OTHER));
        assertEquals(path(ConfigKeys.VISITOR_LIST), last().url().encodedPath());
        // page 2 is sent in the body; a next of 1 in the reply reads as more to follow, and each
        // visitor's userid and nickname become its id and name.
        assertEquals(2, new JSONObject(body(last())).getInt("page"));
        assertEquals(1, list.getCount());
        assertTrue(list.isHasMore());
        assertEquals(3L, list.getItems().get(0).getId());
        assertEquals("three", list.getItems().get(0).getName());
    }

    @Test
    public void aGuestsProfileIsAskedAtTheGuestAddressAndOnesOwnAtTheSelfAddress() throws Exception {
        GuestUserInfoEntity guest = call("{\"status\":1,\"data\":{\"nickname\":\"g\",\"fans\":12,\"relation\":2}}",
                () -> GuestUserInfoFetcher.fetchGuestUserInfo(OTHER));
        // For another user the guest address is used with t_userid in the body, and the reply's
        // nickname, fans and relation are read as given.
        assertEquals(path(ConfigKeys.GUEST_USER_INFO), last().url().encodedPath());
        assertEquals(1, last().url().queryParameterValues("signature").size());
        assertEquals(OTHER, new JSONObject(body(last())).getLong("t_userid"));
        assertEquals(1, guest.getStatusCode());
        assertEquals("g", guest.gettNickname());
        assertEquals(12, guest.getFanNum());
        assertEquals(2, guest.getRelation());

        GuestUserInfoEntity hidden = call("{\"status\":1,\"data\":{\"nickname\":\"me\",\"fans\":12,\"visible\":0}}",
                () -> GuestUserInfoFetcher.fetchGuestUserInfo(ME));
        // For the session's own id the self address is used with no t_userid; with visible 0 in
        // the reply the fan count reads 0 even though fans is 12.
        assertEquals(path(ConfigKeys.SELF_USER_INFO), last().url().encodedPath());
        assertFalse(new JSONObject(body(last())).has("t_userid"));
        assertEquals("me", hidden.gettNickname());
        assertEquals(0, hidden.getFanNum());
    }

    @Test
    public void theFriendStatusTellsAFriendFromAStranger() throws Exception {
        ApiError friend = call("{\"status\":1,\"data\":{\"is_friend\":1}}", () -> new FriendStatusApi().queryFriendStatus(2, OTHER));
        assertEquals(path(ConfigKeys.USER_FRIEND_STATUS_URL), last().url().encodedPath());
        // is_friend 1 becomes type 1 on an accepted reply; a status 0 reply is not ok and keeps
        // its error_code.
        assertTrue(friend.isStatusOk());
        assertEquals(1, friend.getType());

        ApiError failed = call("{\"status\":0,\"error_code\":20001}", () -> new FriendStatusApi().queryFriendStatus(2, OTHER));
        assertFalse(failed.isStatusOk());
        assertEquals(20001, failed.getErrorCode());
    }

    @Test
    public void onesOwnFansPageLeavesOutSingersAndSendsItsSignedQueryOnce() throws Exception {
        UserListResponse page = call("{\"status\":1,\"data\":{\"total\":2,\"lists\":["
                + "{\"userid\":1,\"singerid\":8},"
                + "{\"userid\":2,\"nickname\":\"two\",\"pic\":\"\",\"source\":0,\"addtime\":1,\"is_friend\":0,\"is_star\":0}]}}",
                () -> new UserPageApi().getUserPage(0));
        // The entry carrying a singerid is dropped, so of the two listed only userid 2 is kept,
        // and the signed query holds one signature and one clienttime.
        HttpUrl url = last().url();
        assertEquals(path(ConfigKeys.USER_PAGE_LIST_URL), url.encodedPath());
        assertEquals(1, url.queryParameterValues("signature").size());
        assertEquals(1, url.queryParameterValues("clienttime").size());
        assertEquals(1, page.getTotal());
        assertEquals(1, page.getUsers().size());
        assertEquals(2L, page.getUsers().get(0).getUserid());
    }

    @Test
    public void blacklistingAUserSendsItsIdAndReadsTheRefusalCode() throws Exception {
        BlackListResponse ok = call("{\"status\":1}", () -> BlackListProtocol.request(String.valueOf(OTHER), 1, 1, 0, "", 0));
        assertEquals(path(ConfigKeys.BLACKLIST_USER), last().url().encodedPath());
        // The blacklist body carries the session user as userid and a p field; the reply's status
        // and error_code land in status and errorCode.
        JSONObject sent = new JSONObject(body(last()));
        assertEquals(ME, sent.getLong("userid"));
        assertNotNull(sent.getString("p"));
        assertEquals(1, ok.status);

        BlackListResponse already = call("{\"status\":0,\"error_code\":31704}",
                () -> BlackListProtocol.request(String.valueOf(OTHER), 1, 1, 0, "", 0));
        assertEquals(0, already.status);
        assertEquals(31704, already.errorCode);
    }

    /** The message list names its chats' users (MsgListFiller): their ids, zeros left out, and the reply's names. */
    @Test
    public void theChatUsersAreAskedByTheirIdsAndTheirNamesRead() throws Exception {
        FriendInfoListProtocol.FriendInfoListResponse response = call("{\"status\":1,\"data\":{\"userid\":4242,"
                        + "\"nickname\":\"me\",\"pic\":\"\",\"t_list\":[{\"userid\":3,\"nickname\":\"three\",\"pic\":\"p3\"}]}}",
                () -> FriendInfoListProtocol.fetchFriendInfoListByIds(new LinkedHashSet<>(Arrays.asList(3L, 0L, 7L)), 1));
        assertEquals(path(ConfigKeys.FRIEND_INFO_LIST), last().url().encodedPath());
        // The ids go in insertion order 3, 0, 7; the zero is left out, so the body holds 3,7.
        assertTrue(body(last()), body(last()).contains("3,7"));
        assertEquals(1, response.status);
        // The reply's t_list holds the other users; each entry's nickname and pic become its name
        // and head url.
        assertEquals("three", response.detail.getList().get(0).getName());
        assertEquals("p3", response.detail.getList().get(0).getHeadUrl());
    }
}
