/*
 * Runs LiveRoomEntry's requests against a FakeServer that records each sent request and answers
 * with server.answer. Each test calls enterLiveRoom or queryRoomInfo, waits with settle() for the
 * request to run, and then reads the last recorded URL's query parameters. NetAgent's static
 * fields are saved before init and restored afterwards. The enter source and splash tag in
 * LiveRoomInOneStaticCache are reset as well, so this test's network setup and room state do not
 * reach other tests.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SocketDataInfo;
import com.zaltatro.dorvatia.core.common.http.HttpAgentConfig;
import com.zaltatro.dorvatia.core.common.http.HttpAgentProvider;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.HttpUrl;

/**
 * Entering a live room (LiveRoomEntry): the room's info is asked for by its room id, and the
 * socket servers with the room's platform (1 for a mobile room, 0 for a PC room; no request for
 * any other kind), the enter source (OTHER when none is known) and the splash tag, which only
 * the two splash sources send; the answer's servers reach the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomEntryTest {

    /**
     * Records requests in sent and answers each one with the JSON held in answer.
     */
    private final FakeServer server = new FakeServer();
    private SocketDataInfo socketInfo;
    private LiveRoomInOneEnterRoomInfo roomInfo;
    /**
     * Counts every callback outcome, whether success, failure or network error, so a test can
     * prove that no answer came.
     */
    private int answers;

    @Before
    public void setUp() throws Exception {
        server.install();
        // The network layer as the app's start sets it up (ApplicationInitializer.initNetwork):
        // requests run on the request executor.
        saveNetAgent();
        NetAgent.init(RuntimeEnvironment.getApplication(), new HttpAgentProvider(), new HttpAgentConfig());
        // Every test starts with splash tag 42, so a bizTag of 42 rather than 0 shows that the tag
        // was sent.
        LiveRoomInOneStaticCache.setSplashTag(42);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the static room state so later tests see no enter source and a tag of 0.
        LiveRoomInOneStaticCache.setEnterSource(null);
        LiveRoomInOneStaticCache.setSplashTag(0);
        // Puts back the NetAgent fields captured in setUp before the fake server goes away.
        restoreNetAgent();
        server.uninstall();
    }

    /**
     * Every outcome increments answers, and only a success keeps the info.
     */
    private final NetworkCallbacks.ObjectCallback<SocketDataInfo> socketCallback = new NetworkCallbacks.ObjectCallback<SocketDataInfo>() {
        @Override
        public void onSuccess(SocketDataInfo info) {
            socketInfo = info;
            answers++;
        }

        @Override
        public void onFail(Integer errorCode, String errorMessage) {
            answers++;
        }

        @Override
        public void onNetworkError() {
            answers++;
        }
    };

    private HttpUrl enter(LiveRoomType type) throws Exception {
        // Compares the sent count before and after the call, so a call that sends nothing returns
        // null instead of an earlier request's URL.
        int before = server.sent.size();
        LiveRoomEntry.enterLiveRoom(RuntimeEnvironment.getApplication(), 123, type, "s1", 1, true, socketCallback);
        // Lets the queued request run and answer before the recorded requests are read.
        server.settle();
        return server.sent.size() > before ? server.sent.get(server.sent.size() - 1).url() : null;
    }

    @Test
    public void aMobileRoomAsksWithPlatformOneAPcRoomWithZeroAndOtherKindsAskNothing() throws Exception {
        // The answer names one socket server, which the callback should receive through onSuccess.
        server.answer = "{\"code\":0,\"data\":{\"socketInfo\":[{\"ip\":\"chat1.test.invalid\",\"port\":8080}]}}";
        HttpUrl mobile = enter(LiveRoomType.MOBILE);
        assertEquals("1", mobile.queryParameter("platform"));
        assertEquals("123", mobile.queryParameter("roomId"));
        assertEquals("1", mobile.queryParameter("isOneEntity"));
        // The answer's servers reach the caller.
        assertNotNull(socketInfo);
        assertEquals("chat1.test.invalid", socketInfo.getSocketInfo().get(0).getIp());
        assertEquals(8080, socketInfo.getSocketInfo().get(0).getPort());

        assertEquals("0", enter(LiveRoomType.PC).queryParameter("platform"));

        // These counts, taken before the STAR call, let the next lines show that it neither sent a
        // request nor called back.
        int sent = server.sent.size();
        int answered = answers;
        // Nothing is sent for a STAR room, so enter returns null.
        assertEquals(null, enter(LiveRoomType.STAR));
        assertEquals(sent, server.sent.size());
        assertEquals("a room of another kind gets no answer", answered, answers);
    }

    @Test
    public void onlyASplashSourceSendsTheSplashTagAndNoSourceCountsAsOther() throws Exception {
        // With a splash source, the URL carries bizTag 42 and that source's own value as source.
        LiveRoomInOneStaticCache.setEnterSource(Source.FX_APP_REAL_TIME_SPLASH);
        HttpUrl splash = enter(LiveRoomType.MOBILE);
        assertEquals("42", splash.queryParameter("bizTag"));
        assertEquals(Source.FX_APP_REAL_TIME_SPLASH.getSource(), splash.queryParameter("source"));

        LiveRoomInOneStaticCache.setEnterSource(Source.URI_FLASH);
        assertEquals("42", enter(LiveRoomType.MOBILE).queryParameter("bizTag"));

        LiveRoomInOneStaticCache.setEnterSource(null);
        // Without a source, bizTag is 0 and source holds OTHER's value.
        HttpUrl other = enter(LiveRoomType.MOBILE);
        assertEquals("0", other.queryParameter("bizTag"));
        assertEquals(Source.OTHER.getSource(), other.queryParameter("source"));
    }

    @Test
    public void theRoomInfoIsAskedForByRoomIdAndItsAnswerReachesTheCaller() throws Exception {
        // The answer's roomType 2 and nickName should come back parsed into roomInfo.
        server.answer = "{\"code\":0,\"data\":{\"roomType\":2,\"normalRoomInfo\":{\"roomId\":123,\"nickName\":\"star\"}}}";
        LiveRoomEntry.queryRoomInfo(RuntimeEnvironment.getApplication(), LiveRoomType.PC, 123,
                new NetworkCallbacks.ObjectCallback<LiveRoomInOneEnterRoomInfo>() {
                    @Override
                    public void onSuccess(LiveRoomInOneEnterRoomInfo info) {
                        roomInfo = info;
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
        // As in enter, the request must finish before roomInfo is read.
        server.settle();
        // Only checks that 123 appears somewhere in the URL, not which parameter carries it.
        String url = server.sent.get(server.sent.size() - 1).url().toString();
        assertTrue(url, url.contains("123"));
        assertNotNull(roomInfo);
        assertEquals(2, roomInfo.roomType);
        assertEquals("star", roomInfo.getNormalRoomInfo().getNickName());
    }

    /**
     * The static NetAgent fields that init sets; saving and restoring them keeps this test's setup
     * away from other tests.
     */
    private static final String[] NET_AGENT_FIELDS = {"sApplication", "sKeyResolver", "sConfig"};
    /**
     * Holds each field's earlier value at the same index as its name.
     */
    private final Object[] netAgent = new Object[NET_AGENT_FIELDS.length];

    /** The network layer as it was before the test (another test's app start may have set it up). */
    private void saveNetAgent() throws Exception {
        for (int i = 0; i < NET_AGENT_FIELDS.length; i++) {
            java.lang.reflect.Field field = NetAgent.class.getDeclaredField(NET_AGENT_FIELDS[i]);
            field.setAccessible(true);
            netAgent[i] = field.get(null);
        }
    }

    private void restoreNetAgent() throws Exception {
        for (int i = 0; i < NET_AGENT_FIELDS.length; i++) {
            java.lang.reflect.Field field = NetAgent.class.getDeclaredField(NET_AGENT_FIELDS[i]);
            field.setAccessible(true);
            field.set(null, netAgent[i]);
        }
    }
}
