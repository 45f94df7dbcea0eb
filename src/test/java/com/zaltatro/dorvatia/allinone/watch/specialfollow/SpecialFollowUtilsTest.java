/*
 * Drives SpecialFollowUtils.requestFollow against the FakeServer and listens on EventBus2 for the
 * two results it can post. One is a FollowStatusEntity with the new follow state; the other is a
 * FollowTipEntity when the server refuses with the limit code. Each call is followed by
 * server.settle() before its effects are checked. The lists fill in call order, so later asserts
 * index by position.
 */
package com.zaltatro.dorvatia.allinone.watch.specialfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowTipEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

/**
 * Special follow of a star (the special-follow dialog, the chat's guide line): the add or remove
 * request goes out for the star, and the room hears the new state, or the limit tip when the
 * server refuses for the limit.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialFollowUtilsTest {

    private final FakeServer server = new FakeServer();
    /**
     * Every posted state, in order; stays empty when a request is refused.
     */
    private final List<FollowStatusEntity> states = new ArrayList<>();
    private final List<FollowTipEntity> tips = new ArrayList<>();

    public void onEvent(FollowStatusEntity event) {
        states.add(event);
    }

    public void onEvent(FollowTipEntity event) {
        tips.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        EventBus2.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus2.getDefault().unregister(this);
        server.uninstall();
    }

    /**
     * Joins the URL and any body so that a contains check finds the path or the star id wherever
     * the request put them; a request without a body yields the URL followed by a space.
     */
    private static String body(okhttp3.Request request) throws Exception {
        Buffer buffer = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(buffer);
        }
        return request.url() + " " + buffer.readUtf8();
    }

    @Test
    public void addingAndRemovingASpecialFollowTellsTheRoomTheNewState() throws Exception {
        // One answer string serves both the add call and the remove call.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{},\"times\":1}";
        // State 1 adds; the third argument comes back as the state's name, and the fourth is not
        // checked here.
        SpecialFollowUtils.requestFollow(90210L, 1, "chat_guide", "logo");
        server.settle();
        assertEquals(1, server.sent.size());
        String add = body(server.sent.get(0));
        assertTrue(add, add.contains("follow/add") && add.contains("90210"));
        assertEquals(1, states.size());
        assertEquals(90210L, states.get(0).getUserId());
        assertEquals(1, states.get(0).getFollowState());
        assertEquals("chat_guide", states.get(0).getName());

        // State 0 removes; a null name arrives as an empty string, and a toast confirms the
        // removal.
        SpecialFollowUtils.requestFollow(90210L, 0, null, null);
        server.settle();
        assertTrue(body(server.sent.get(1)).contains("follow/del"));
        assertEquals(0, states.get(1).getFollowState());
        assertEquals("", states.get(1).getName());
        assertEquals("取消特别关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusalForTheLimitShowsTheLimitTipAndChangesNoState() throws Exception {
        // 11040996 is the code this test treats as the limit refusal: it yields one tip of type 1
        // whose text is the third argument, and no state.
        server.answer = "{\"code\":11040996,\"msg\":\"limit\",\"data\":null,\"times\":1}";
        SpecialFollowUtils.requestFollow(90210L, 1, "dialog", null);
        server.settle();
        assertTrue(states.isEmpty());
        assertEquals(1, tips.size());
        assertEquals(1, tips.get(0).getType());
        assertEquals("dialog", tips.get(0).getText());

        // Another failing code, 500 here, posts neither a tip nor a state, so both counts stay as
        // before.
        server.answer = "{\"code\":500,\"msg\":\"busy\",\"data\":null,\"times\":1}";
        SpecialFollowUtils.requestFollow(90210L, 1, "dialog", null);
        server.settle();
        assertEquals(1, tips.size());
        assertTrue(states.isEmpty());
    }
}
