/*
 * Each test points a config key at a path on the loopback server and sets its canned answer. It
 * then calls one group request and checks the method, path, query or body the server recorded,
 * along with the values read from the reply. setUp signs in user 4242 with a login time, and that
 * id shows up in the join and get_mine bodies. The class is also an EventBus subscriber whose
 * onEvent collects nameplate events, and it is registered only in the nameplate test.
 */
package com.zaltatro.android.kuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.kuqun.billboardfuc.BillBoardEntity;
import com.zaltatro.android.kuqun.billboardfuc.protocol.BillBoardRequest;
import com.zaltatro.android.kuqun.detail.GroupJoiner;
import com.zaltatro.android.kuqun.guide.CheckUserRoomProtocol;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.main.category.CategoryProtocol;
import com.zaltatro.android.kuqun.main.category.CategoryResult;
import com.zaltatro.android.kuqun.nameplate.NameplateEvent;
import com.zaltatro.android.kuqun.nameplate.NameplatePresenter;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The group's own requests (nameplate, billboard, the room a user is in, joining, the member's own
 * setting, the category list) go to the URLs of their config keys, and their replies are read.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunGroupRequestTest {

    /**
     * The nameplate events the bus delivered to this test instance, in order.
     */
    private final List<NameplateEvent> events = new ArrayList<>();
    private KuqunLoopbackServer server;

    @Before
    public void setUp() throws Exception {
        // withApp sets the application that the request params read.
        server = new KuqunLoopbackServer().withApp().runInPlace(false);
        // The signed-in user whose id the join request sends as memberid and the settings request
        // sends as userid.
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering here keeps this instance from receiving events posted in later tests.
        EventBus.getDefault().unregister(this);
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        server.close();
    }

    /**
     * The bus finds this method by the name onEvent and its parameter type.
     */
    public void onEvent(NameplateEvent event) {
        events.add(event);
    }

    @Test
    public void aRenamedNameplateIsSubmittedAndAnnounced() {
        server.point(KuqunConfigKeys.NAMEPLATE_CREATE, "/api/v2/nameplate/create");
        server.answer = "{\"status\":1,\"data\":{\"plateId\":3,\"status\":0}}";
        // Registration comes before the rename, so the event it posts is caught.
        EventBus.getDefault().register(this);

        // As the nameplate page does: its events are of category 3.
        new NameplatePresenter(3).renameNameplate(12, "river");
        // Runs pending main-looper tasks so any event handed to the main thread is in the list
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("POST", server.method);
        assertTrue(server.uri, server.uri.startsWith("/api/v2/nameplate/create?"));
        assertTrue(server.body, server.body.contains("groupId=12") && server.body.contains("name=river"));
        assertEquals(1, events.size());
        NameplateEvent event = events.get(0);
        assertEquals(1, event.getType());
        // The category 3 comes from the presenter's constructor argument, not from the reply.
        assertEquals(3, event.getCategory());
        assertTrue(event.isSuccess());
        assertEquals("river", event.getData().name);
        // The plateId 3 is read from the answer's data, while the name river comes from the
        // request.
        assertEquals(3, event.getData().plateId);
    }

    @Test
    public void theBillboardIsFetchedAndParsed() {
        server.point(KuqunConfigKeys.GET_BILLBOARD_URL, "/group/v4/group/getBillboard");
        server.answer = "{\"status\":1,\"data\":{\"info\":{\"billboardTitle\":\"T\",\"billboardContent\":\"C\"},"
                + "\"sysInfo\":{\"title\":\"S\",\"content\":\"SC\"}}}";

        // The call returns the parsed entity directly, with no observable to block on.
        BillBoardEntity entity = new BillBoardRequest().fetchBillBoard(12);

        assertEquals("GET", server.method);
        assertTrue(server.uri, server.uri.startsWith("/group/v4/group/getBillboard?"));
        assertTrue(server.uri, server.uri.contains("groupId=12"));
        assertNotNull(entity);
        assertEquals(1, entity.getStatus());
        assertEquals("T", entity.getBillboardTitle());
        assertEquals("C", entity.getBillboardContent());
        // The system board content SC comes from sysInfo, while the title T and content C come
        // from info.
        assertEquals("SC", entity.getSystemBoardContent());
    }

    @Test
    public void theRoomAUserIsInIsLookedUp() {
        server.point(KuqunConfigKeys.checkUserRoomUrl, "/api/v2/group/user_join_group");
        server.answer = "{\"status\":1,\"data\":{\"group_id\":66}}";

        // toBlocking().first() waits for the observable's first item, so the server has recorded
        // the request before the asserts.
        CheckUserRoomProtocol.CheckUserRoomResult result = new CheckUserRoomProtocol().checkUserRoom(88L)
                .toBlocking().first();

        assertEquals("POST", server.method);
        assertTrue(server.uri, server.uri.startsWith("/api/v2/group/user_join_group?"));
        assertTrue(server.body, server.body.contains("target_userid=88"));
        assertTrue(result.isNetSucceed());
        // The reply's group_id 66 is read as the room id.
        assertEquals(66, result.getData().getRoomId());
    }

    @Test
    public void joiningAGroupSendsTheAnswerAndReadsTheStatus() {
        server.point(ConfigKeys.memberJoin, "/api/v3/member/join");
        server.answer = "{\"status\":1,\"errcode\":0}";

        KuqunNetResult result = new GroupJoiner().joinGroup(12, "yes", "nick");

        assertEquals("POST", server.method);
        assertTrue(server.uri, server.uri.startsWith("/api/v3/member/join?"));
        // groupid=12 and answer=yes come from the call's arguments, and memberid=4242 comes from
        // the session set in setUp.
        assertTrue(server.body, server.body.contains("groupid=12") && server.body.contains("answer=yes") && server.body.contains("memberid=4242"));
        assertEquals(1, result.status);
    }

    @Test
    public void theMembersOwnRoleIsReadFromTheirSetting() throws Exception {
        server.point(KuqunConfigKeys.MEMBER_GET_MINE, "/api/v2/member/get_mine");
        server.answer = "{\"status\":1,\"errcode\":0,\"data\":{\"group_host\":1,\"guard_info\":{\"nickname\":\"n\",\"role\":2}}}";
        KuQunGroupMembersManager manager = KuQunGroupMembersManager.getInstance();
        try {
            manager.fetchMySettings(0);

            assertEquals("POST", server.method);
            assertTrue(server.uri, server.uri.startsWith("/api/v2/member/get_mine?"));
            assertTrue(server.body, server.body.contains("userid=4242"));
            assertEquals(2, manager.getRoleInfo().role);
            assertEquals("n", manager.getRoleInfo().nickName);
            // With this answer (group_host 1, guard role 2), management is reported as enabled.
            assertTrue(manager.isManageEnabled());
        } finally {
            // The manager is a static singleton, so clearing its instance in finally gives later
            // tests a fresh one even if an assert here fails.
            Field instance = KuQunGroupMembersManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void theCategoriesAreFetchedByTheCommonProtocolAndParsed() {
        server.point(KuqunConfigKeys.CATEGORY_LABEL_INDEX, "/api/v3/label/index");
        server.answer = "{\"status\":1,\"data\":{\"info\":[{\"name\":\"music\",\"img\":\"i\","
                + "\"children\":[{\"id\":4,\"name\":\"pop\"}]}]}}";

        CategoryResult result = new CategoryProtocol().fetchCategories();

        assertEquals("GET", server.method);
        assertTrue(server.uri, server.uri.startsWith("/api/v3/label/index?"));
        assertEquals(1, result.categories.size());
        assertEquals("music", result.categories.get(0).name);
        // childrenByName is keyed by the category's name, so music maps to its one child with id
        // 4.
        assertEquals(4, result.childrenByName.get("music").get(0).id);
    }
}
