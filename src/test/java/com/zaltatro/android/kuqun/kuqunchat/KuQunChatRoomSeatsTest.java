package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigValue;

import okhttp3.Request;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The group room of KuQunChatRoomPkAndGiftTextTest (its set-up: the list's quick join, signed in) in
 * single-link live: the single live view's seats come from the server's pull answer, and a tap on an
 * empty one sends the seat request for it.
 */
@RunWith(RobolectricTestRunner.class)
public class KuQunChatRoomSeatsTest {

    private final KuQunChatRoomPkAndGiftTextTest room = new KuQunChatRoomPkAndGiftTextTest();

    @Before
    public void setUp() throws Exception {
        room.setUp();
        // No live left over from an earlier room: the group's 175 below starts the single-link live.
        GroupStatusManager.getInstance().setLiveMode(0, false);
    }

    @After
    public void tearDown() throws Exception {
        room.tearDown();
        AppConfig.getInstance().getValueMap().remove(ConfigKeys.bindUrl);
    }

    /** The requests the room sent to path. */
    private List<Request> sentTo(String path) {
        synchronized (room.server.sent) {
            return room.server.sent.stream().filter(r -> r.url().encodedPath().endsWith(path)).collect(Collectors.toList());
        }
    }

    /**
     * The server's pull answer has CaptainCat on seat 1 and seats 2-3 empty: after the group's 175 (single-link
     * live) and the room socket's seat message, the single live view shows those three seats; a tap on seat 2,
     * with the mic permission held, and the phone-bind check's answer "bound", sends the seat request for seat 2.
     */
    @Test
    public void theSingleLivesSeatsShowFromThePullAnswerAndAnEmptySeatsTapSendsItsSeatRequest() throws Exception {
        String empty = "{\"location\":%d,\"kugouId\":0,\"userName\":\"\",\"micStatus\":1,\"lockStatus\":0,\"locationStatus\":1}";
        room.answers.put("/mike/getPullStream", "{\"code\":0,\"data\":{\"live_mode\":2,\"url\":[\"rtmp://pull.invalid/live/7007\"],\"captain_id\":31,"
                + "\"locationList\":[{\"location\":1,\"kugouId\":31,\"userName\":\"CaptainCat\",\"micStatus\":0,\"lockStatus\":0,\"locationStatus\":1},"
                + String.format(empty, 2) + "," + String.format(empty, 3) + "]}}");
        room.answers.put("/group/state_info", "{\"status\":1,\"data\":{\"info\":{\"name\":\"Room77\",\"status\":1,\"war_premiss\":1}}}");
        room.answers.put("/check_is_adult", "{\"status\":1,\"data\":{\"status\":1}}");
        // The phone-bind check's server, as the app's config names it, answers: bound.
        AppConfig.getInstance().getValueMap().put(ConfigKeys.bindUrl, new ConfigValue("https://user.invalid/v1/get_bind"));
        room.answers.put("/v1/get_bind", "{\"status\":1,\"data\":{\"bindmobile\":1}}");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        KuQunChatFragment chat = room.openRoom(7007);

        room.deliver(77, 175, "{\"msgtype\":175,\"groupid\":77,\"info\":[{\"type\":3,\"status\":3,\"extra\":{\"frd_mode\":1}}]}");
        KuQunChatRoomPkAndGiftTextTest.push(7007, 305813, "{\"content\":{\"live_mode\":3,\"locationList\":[{\"\":31,\"locationStatus\":1,\"userName\":\"CaptainCat\"},"
                + String.format(empty, 2) + "," + String.format(empty, 3) + "]}}");
        List<KuqunLiveSeatView> shown = new ArrayList<>();
        room.settleUntil(() -> {
            View screen = room.controller.get().getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 1280);
            shown.clear();
            KuQunChatRoomPkAndGiftTextTest.seatViews(chat.getView(), shown);
            return shown.size() == 3;
        });
        assertEquals("the single live view shows the pull answer's three seats", 3, shown.size());
        assertEquals("CaptainCat's on seat 1", 31L, shown.get(0).getSeatInfo().getMember().getMember_id());
        assertNull("seat 2 is empty", shown.get(1).getSeatInfo().getMember());

        shown.get(1).findViewById(R.id.avatar_view).performClick();
        room.settleUntil(() -> !sentTo("/mike/event").isEmpty());
        assertEquals("one seat request", 1, sentTo("/mike/event").size());
        Buffer body = new Buffer();
        sentTo("/mike/event").get(0).body().writeTo(body);
        String request = body.readUtf8();
        assertTrue("the seat request (event 2) for seat 2: " + request, request.contains("\"event\":2") && request.contains("\"location\":2"));
    }
}
