/*
 * Each test points one config key at a path on a KuqunLoopbackServer, sets the reply and calls a
 * live-room class directly. It then checks the method, URI or body the server kept last, and what
 * reached the caller. setUp makes io-scheduler work run on the calling thread and logs in user
 * 4242, so requests finish within the call and their params carry that id. Results posted to the
 * main thread arrive once its looper is idled. Views are dynamic proxies that record each call,
 * read back with argsOf.
 */
package com.zaltatro.android.kuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.kuqun.adh5.KuqunAdH5Manager;
import com.zaltatro.android.kuqun.adh5.KuqunAdH5Manager2;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.kuqun.create.protocol.SensitiveCheckResult;
import com.zaltatro.android.kuqun.create.protocol.SensitiveWordProtocol;
import com.zaltatro.android.kuqun.main.prein.roomupdate.LiveRoomUpdater;
import com.zaltatro.android.kuqun.main.prein.roomupdate.RoomUpdateParams;
import com.zaltatro.android.kuqun.privilege.KuqunPrivelegeProtocol;
import com.zaltatro.android.kuqun.richlevel.detail.DetailContract;
import com.zaltatro.android.kuqun.richlevel.detail.DetailPresenter;
import com.zaltatro.android.kuqun.wish.WishPresenter;
import com.zaltatro.android.kuqun.wish.WishView;
import com.zaltatro.android.kuqun.wish.protocol.WishDetailData;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Requests of the live room (the wish list, the wealth privileges, the room update and the title
 * check before going live, the song privilege check, the H5 ads) go to the URLs of their config
 * keys, and their replies reach their callers.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunRoomRequestTest {

    /**
     * calls and args are parallel: index i of args holds the arguments of the i-th recorded call.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();
    private KuqunLoopbackServer server;

    @Before
    public void setUp() throws Exception {
        // Only the io scheduler is made immediate; the computation scheduler is left as it is.
        // close() in tearDown restores the hooks, removes the pointed keys and uninstalls the
        // FakeServer.
        server = new KuqunLoopbackServer().withApp().runInPlace(false);
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
    }

    @After
    public void tearDown() throws Exception {
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        server.close();
    }

    /** A view that notes every call and its arguments. */
    @SuppressWarnings("unchecked")
    private <T> T view(Class<T> type) {
        InvocationHandler handler = (proxy, m, a) -> {
            calls.add(m.getName());
            // For a method without parameters the proxy receives null here, so argsOf returns null
            // for it.
            args.add(a);
            // A proxy may not return null for a primitive boolean, as unboxing would throw, so
            // boolean methods answer false and the others answer null.
            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
        };
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, handler);
    }

    private Object[] argsOf(String name) {
        // The first call by that name is used; a later call of the same method is not looked at.
        int i = calls.indexOf(name);
        if (i < 0) {
            throw new AssertionError(name + " not called: " + calls);
        }
        return args.get(i);
    }

    @Test
    public void theWishListIsLoadedIntoThePanel() {
        server.point(KuqunConfigKeys.listen_kuqun_wish_list, "/api/v2/anchor_wish/list");
        server.answer = "{\"status\":1,\"data\":{\"status\":2,\"list\":[{\"gift_id\":5,\"name\":\"rose\",\"total\":3}]}}";
        WishPresenter presenter = new WishPresenter(view(WishView.class));

        presenter.loadWishDetail(31, 1);
        // Idling the main looper delivers anything the presenter posted there before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("GET", server.method);
        assertTrue(server.uri, server.uri.startsWith("/api/v2/anchor_wish/list?"));
        // roomid and source are the two arguments of loadWishDetail(31, 1).
        assertTrue(server.uri, server.uri.contains("roomid=31") && server.uri.contains("source=1"));
        Object[] finish = argsOf("loadWishDetailFinish");
        assertEquals(true, finish[0]);
        // finish[2] is the reply's data, whose first gift has gift_id 5.
        assertEquals(5, ((WishDetailData.Data) finish[2]).getGiftList().get(0).getGiftId());
        assertTrue(presenter.isWishReady());
        assertFalse(presenter.isPending());
        assertEquals(2, presenter.getWishCount());
    }

    @Test
    public void theWealthPrivilegesAreShownWithTheUsersLevel() {
        server.point(KuqunConfigKeys.wealthInstructionUrl, "/api/v2/wealth/instruction");
        server.answer = "{\"status\":1,\"data\":{\"privileges\":[],\"intro\":[\"t\",\"c\"],"
                + "\"mine\":{\"wealth_level\":5,\"details\":{\"needs\":10,\"full\":100,\"ratio\":40}}}}";

        new DetailPresenter(view(DetailContract.DetailView.class)).loadPrivileges(4242L, 77L);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("GET", server.method);
        assertTrue(server.uri, server.uri.startsWith("/api/v2/wealth/instruction?"));
        assertTrue(server.uri, server.uri.contains("userid=4242") && server.uri.contains("memberid=77"));
        // Arrays.toString gives the recorded arguments in order; 10, 100 and 40 are the reply's
        // needs, full and ratio.
        assertEquals("[2, 2, 10, 100, 40]", Arrays.toString(argsOf("showLevelProgress")));
        assertEquals("[t, c]", Arrays.toString(argsOf("showIntro")));
        // Only that the call happened is checked; its args are null.
        argsOf("onLoadSuccess");
    }

    @Test
    public void aRenamedRoomIsUpdated() {
        server.point(KuqunConfigKeys.LIVE_ROOM_UPDATE, "/kugroup/v4/liveRoom/update");
        server.answer = "{\"status\":1,\"errcode\":0}";
        RoomUpdateParams params = new RoomUpdateParams();
        params.setGroupInfo(12, "old");
        params.setName("new");

        // update runs on the test thread and returns once the server has answered, so no looper
        // idling is needed.
        LiveRoomUpdater.UpdateResult result = new LiveRoomUpdater().update(params);

        assertEquals("POST", server.method);
        assertTrue(server.uri, server.uri.startsWith("/kugroup/v4/liveRoom/update?"));
        // groupId and name come from setGroupInfo(12, ...) and setName("new").
        assertTrue(server.body, server.body.contains("groupId=12") && server.body.contains("name=new"));
        assertTrue(result.isSuccess());
        assertFalse(result.isSkipped());
    }

    @Test
    public void theRoomTitleIsCheckedForSensitiveWords() {
        server.point(ConfigKeys.filterKeywordCheck, "/keyword/check_v2");
        server.answer = "{\"status\":1,\"data\":{\"timestamp\":1,\"info\":{\"result\":true}}}";

        // toBlocking().first() waits for the first emitted result; with the io scheduler
        // immediate, the request is made on this thread.
        SensitiveCheckResult result = SensitiveWordProtocol.checkSensitiveWord("title").toBlocking().first();

        assertEquals("POST", server.method);
        assertTrue(server.uri, server.uri.startsWith("/keyword/check_v2?"));
        assertTrue(server.body, server.body.contains("keyword=title") && server.body.contains("from=client"));
        assertTrue(result.isSuccess());
        // getResult reflects the reply's info.result of true.
        assertTrue(result.getResult());
    }

    @Test
    public void theSongsPrivilegesAreQueried() {
        server.point(KuqunConfigKeys.KUQUN_PRIVILEGE_URL, "/api/v2/radio/privilege");
        server.answer = "{\"status\":1,\"errcode\":0,\"data\":[{\"hash\":\"abc\",\"prop\":8,\"buy\":1}]}";
        KGMusic music = new KGMusic();
        music.setHashValue("abc");
        music.setMixId(9L);

        KuqunPrivelegeProtocol.KuqunPrivelegeResult result = new KuqunPrivelegeProtocol()
                .queryByList(Collections.singletonList(new KGMusicForUI(music)), 12);

        assertEquals("POST", server.method);
        assertTrue(server.uri, server.uri.startsWith("/api/v2/radio/privilege?"));
        assertTrue(server.body, server.body.contains("roomid=12") && server.body.contains("audios="));
        // status, hash, prop and buy are copied from the reply's single data entry.
        assertEquals(1, result.status);
        assertEquals("abc", result.data.get(0).hash);
        assertEquals(8, result.data.get(0).prop);
        assertEquals(1, result.data.get(0).buy);
    }

    @Test
    public void theH5AdsAreFetchedAndFiledByWhereTheyShow() throws Exception {
        server.point(KuqunConfigKeys.AD_H5_LIST_URL, "/api/v2/ad/list");
        server.answer = "{\"status\":1,\"timestamp\":1000,\"data\":[{\"url\":\"http://h5/a\",\"action\":5,"
                + "\"startTime\":0,\"endTime\":100000}]}";
        try {
            // The result is not read here; the manager's singleton holds the ads, filed by where
            // they show.
            KuqunAdH5Manager.fetchAdH5Data().subscribe();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("GET", server.method);
            assertTrue(server.uri, server.uri.startsWith("/api/v2/ad/list?"));
            assertTrue(server.uri, server.uri.contains("userid=4242"));
            KuqunAdH5Manager2 ads = KuqunAdH5Manager2.getInstance();
            // The one ad in the reply is expected at places 1 and 4 and absent at 2.
            assertEquals("http://h5/a", ads.findAdItem(1, "").getUrl());
            assertEquals("http://h5/a", ads.findAdItem(4, "").getUrl());
            assertNull(ads.findAdItem(2, ""));
        } finally {
            // Clearing the singleton in finally keeps these ads from reaching later tests, even
            // when an assertion above fails.
            Field instance = KuqunAdH5Manager2.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
