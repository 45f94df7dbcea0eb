package com.zaltatro.android.kuqun.main.mykuqun.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltatro.android.kuqun.main.entity.RoomListData;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own group rooms (what creating a room checks first): each room of "mine" keeps the
 * type the answer gives, so a ready room (type 1) goes on to be opened.
 */
@RunWith(RobolectricTestRunner.class)
public class MyKuqunRelatedRequestTest {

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

    @Test
    public void theOwnRoomKeepsItsType() throws Exception {
        server.answer = "{\"status\":1,\"errcode\":0,\"data\":{\"info\":{\"joined\":[],\"mine\":["
                + "{\"roomid\":6001,\"fx_roomid\":7001,\"type\":1,\"status\":1,\"name\":\"Mine\"}]}}}";
        final List<RoomListData> out = new ArrayList<>();
        // The request blocks on its answer: it runs on a thread of its own, as the live processor runs it.
        Thread thread = new Thread(() -> out.add(new MyKuqunRelatedRequest().requestRelated(4242L, 3)));
        thread.start();
        for (int i = 0; i < 500 && thread.isAlive(); i++) {
            server.settle();
            thread.join(20);
        }
        assertFalse(thread.isAlive());

        assertEquals(1, out.get(0).groups.size());
        assertEquals(1, out.get(0).groups.get(0).type);
        assertEquals(6001, out.get(0).groups.get(0).roomId);
    }
}
