/*
 * Feeds socket messages straight into a KuQunChatSocketHandler bound to a recording proxy of the
 * chat page's callback, and checks what gets through. A member notice passes only for the current
 * group, and link-mic messages make no call when no seat area exists. A seat update sets each
 * seat's quiet, lock and seat number and posts a count event. Set-up installs TestHost and sets
 * group 77 before building the handler. Tear-down clears the live mode and group and resets the
 * first three seats, since these live in shared singletons.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.IdCountEvent;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback2;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage;
import com.zaltatro.dorvatia.TestHost;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The group room's socket messages (KuQunChatSocketHandler, as KuQunChatFragment binds it): member
 * notices of this group reach the chat list, link-mic messages reach the mic seats' callback, and
 * seat updates change the seats' lock and mute state.
 */
@RunWith(RobolectricTestRunner.class)
public class KuQunChatSocketHandlerTest {

    /**
     * The group id set in setUp; the member notice that names group 78 must not reach the
     * callback.
     */
    private static final int GROUP = 77;

    /** Calls that reached the chat page's callback, as "method:arg,arg". */
    private final List<String> calls = new ArrayList<>();
    private KuQunChatSocketHandler handler;

    /**
     * Registered on the default EventBus during the seat test to collect the IdCountEvent the
     * update posts; onEvent is the method name this EventBus delivers to.
     */
    public static class MicEvents {
        public final List<IdCountEvent> seen = new ArrayList<>();

        public void onEvent(IdCountEvent event) {
            seen.add(event);
        }
    }

    @Before
    public void setUp() {
        TestHost.install();
        GroupStatusManager.getInstance().setGroupId(GROUP);
        handler = new KuQunChatSocketHandler(new KuQunChatFragment.ListHandler(null), null);
        // A dynamic proxy stands in for MsgListCallback2, so every call is recorded by name and
        // arguments without writing out each method.
        MsgListCallback2 callback = (MsgListCallback2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MsgListCallback2.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Object methods are answered here so they never land in calls: equals
                        // compares identity, and the rest return 0.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? proxy == args[0] : 0;
                        }
                        StringBuilder sb = new StringBuilder(method.getName()).append(':');
                        // args is null for a method without parameters, hence the check. Arguments
                        // are joined by commas, so an empty string leaves nothing between two
                        // commas.
                        for (int i = 0; args != null && i < args.length; i++) {
                            sb.append(i > 0 ? "," : "").append(args[i]);
                        }
                        calls.add(sb.toString());
                        return null;
                    }
                });
        handler.bindCallBack(callback);
    }

    @After
    public void tearDown() {
        GroupStatusManager.getInstance().setLiveMode(0, false);
        GroupStatusManager.getInstance().setGroupId(0);
        // The seat test creates seats 0 to 2; resetting them keeps their lock and quiet flags out
        // of other tests.
        for (int i = 0; i < 3; i++) {
            KuQunMultiLiveSeatInfo seat = KuQunGroupMembersManager.getInstance().getSeatInfo(i);
            if (seat != null) {
                seat.reset();
            }
        }
    }

    /**
     * A socket message with only the command and the content string set.
     */
    private static SocketMessage message(int cmd, String content) {
        SocketMessage message = new SocketMessage();
        message.cmd = cmd;
        message.content = content;
        return message;
    }

    /**
     * Each payload is nested under a content key, the shape every test hands to the handler.
     */
    private static String wrap(String inner) throws Exception {
        return new JSONObject().put("content", new JSONObject(inner)).toString();
    }

    @Test
    public void aMemberNoticeOfThisGroupReachesTheChatListAndOneOfAnotherGroupDoesNot() throws Exception {
        // Three messages with the same command, for group 77, for group 78 and with no group id,
        // then a null message; only the first should reach the callback.
        handler.onMessage(message(305814, wrap("{\"groupid\":77,\"userid\":5,\"action\":1,\"mike_num\":2}")));
        handler.onMessage(message(305814, wrap("{\"groupid\":78,\"userid\":6,\"action\":1}")));
        handler.onMessage(message(305814, wrap("{\"userid\":6,\"action\":0}")));
        handler.onMessage(null);
        // Drain the main looper so any call posted there has run before counting.
        ShadowLooper.idleMainLooper();

        assertEquals(1, calls.size());
        String call = calls.get(0);
        // The one call is addSystemMsg with an empty second argument, user 5 and a 0, and the
        // notice's JSON follows the dash whole, mike_num included.
        assertTrue(call, call.startsWith("addSystemMsg:176,,5,0,176-{"));
        assertTrue(call, call.contains("\"mike_num\":2"));
    }

    /** With no room open there is no seat area, so a member's link and its end reach no seat. */
    @Test
    public void linkMicMessagesWithNoRoomsSeatAreaReachNoSeat() throws Exception {
        handler.onMessage(message(305815, wrap("{\"roomId\":77,\"cmd\":101,"
                + "\"userId\":5,\"live_seat\":3}")));
        handler.onMessage(message(305815, wrap("{\"roomId\":77,\"cmd\":102,"
                + "\"userId\":5}")));
        // Neither message, the one naming seat 3 or the one without a seat, made any callback
        // call.
        assertEquals(0, calls.size());
    }

    @Test
    public void aSeatUpdateLocksAndMutesTheSeatsItNames() throws Exception {
        // Live mode 3 matches the update's live_mode of 3.
        GroupStatusManager.getInstance().setLiveMode(3, false);
        KuQunGroupMembersManager members = KuQunGroupMembersManager.getInstance();
        members.getOrCreateSeat(0);
        members.getOrCreateSeat(1);
        // Seat 2 starts quiet; its entry carries clientUse 0 and micStatus 1, yet the seat stays
        // quiet afterwards.
        members.getOrCreateSeat(2).setQuiet(true);
        MicEvents events = new MicEvents();
        // Registered only around the update and unregistered in finally, so the subscriber does
        // not outlive the test even if onMessage throws.
        EventBus.getDefault().register(events);
        try {
            handler.onMessage(message(305813, wrap("{\"live_mode\":3,\"locationList\":["
                    + "{\"micStatus\":0,\"lockStatus\":1,\"locationStatus\":2},"
                    + "{\"micStatus\":1,\"lockStatus\":0},"
                    + "{\"clientUse\":0,\"micStatus\":1}]}")));
        } finally {
            EventBus.getDefault().unregister(events);
        }

        KuQunMultiLiveSeatInfo first = members.getSeatInfo(0);
        // Seat 0 got micStatus 0, lockStatus 1 and locationStatus 2, and so becomes quiet, locked
        // and seat number 2; seat 1 got micStatus 1 and lockStatus 0, and becomes neither.
        assertTrue(first.isQuiet());
        assertTrue(first.isLock());
        assertEquals(2, first.getSeatNum());
        KuQunMultiLiveSeatInfo second = members.getSeatInfo(1);
        assertFalse(second.isQuiet());
        assertFalse(second.isLock());
        assertTrue(members.getSeatInfo(2).isQuiet());
        // The update posts exactly one IdCountEvent, and its count is 1.
        assertEquals(1, events.seen.size());
        assertEquals(1, events.seen.get(0).count);
    }
}
