/*
 * Runs RelationHelper.followUser for user 88 against each relation answer the fake server can
 * give. The account API is created by class name as LiveAccountApiImpl and set in LiveApiHolder.
 * An ActionCallback counts how often the follow itself goes on. A listener on EventBus2 collects
 * BlackStateEvents, and a dialog's positive button drives the unblock path. relation(a2b, b2a)
 * builds the answer: a2b 1 is the case of a user the viewer blocked, and b2a 1 is the case of a
 * user who shut the viewer out.
 */
package com.zaltatro.dorvatia.allinone.watch.blacklist.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.blacklist.event.BlackStateEvent;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.liveapi.LiveApiHolder;
import com.zaltatro.dorvatia.liveapi.account.AccountApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Following a user (RelationHelper.followUser, as the follow buttons call it) asks the block
 * relation first: with none the follow goes on; a user who shut the viewer out cannot be followed;
 * a user the viewer blocked is unblocked first, on the viewer's consent, then followed; the viewer
 * following themself needs no check.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationHelperTest {

    /** Hears the block state changes, as the blacklist pages do. */
    public static class BlockStates {
        /**
         * Blacklisted flags in arrival order.
         */
        final List<Boolean> states = new ArrayList<>();

        /**
         * Keeps only the blacklisted flag of each event.
         */
        public void onEventMainThread(BlackStateEvent event) {
            states.add(event.blacklisted);
        }
    }

    private final FakeServer server = new FakeServer();
    private final BlockStates blockStates = new BlockStates();
    private Activity page;
    /**
     * Number of onDone calls: 1 means the follow went on, 0 that it was stopped.
     */
    private int follows;

    private final RelationHelper.ActionCallback follow = new RelationHelper.ActionCallback() {
        @Override
        public void onDone() {
            follows++;
        }
    };

    @Before
    public void setUp() throws Exception {
        server.install();
        // The account API that the start's registrar (LiveApiRegistrarA) sets.
        LiveApiHolder.setAccountApi((AccountApi) LiveApi.createInstance("com.zaltatro.dorvatia.liveimpl.api.LiveAccountApiImpl"));
        EventBus2.getInstance().register(blockStates);
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        EventBus2.getInstance().unregister(blockStates);
        // Cleared so that no later test finds this account API in the static holder.
        LiveApiHolder.setAccountApi(null);
        server.uninstall();
    }

    /**
     * relation(1, 0) yields data {"a2b":1,"b2a":0}, the case where the viewer has blocked the
     * user.
     */
    private static String relation(int a2b, int b2a) {
        return "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"a2b\":" + a2b + ",\"b2a\":" + b2a + "}}";
    }

    private void followUser() throws Exception {
        // The target here is always 88; whether that is the viewer depends on SessionState's user
        // id.
        RelationHelper.getInstance().followUser(page, 88L, follow);
        settle();
    }

    /** Lets the requests sent so far, and those their answers send on, run and answer. */
    private void settle() throws Exception {
        server.settle();
        server.settle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutABlockTheFollowGoesOn() throws Exception {
        server.answer = relation(0, 0);

        followUser();

        assertTrue(server.sent.get(0).url().encodedPath().endsWith("/user/getBlackRelation"));
        assertEquals(1, follows);
    }

    @Test
    public void followingOneselfAsksNoRelation() throws Exception {
        // Viewer id 88 equals the target. The finally resets the id to 0 even if the follow
        // throws, so other tests see no signed-in viewer.
        SessionState.setUserId(88L);
        try {
            followUser();
        } finally {
            SessionState.setUserId(0L);
        }

        // An empty sent list shows the server was never asked.
        assertTrue(server.sent.isEmpty());
        assertEquals(1, follows);
    }

    @Test
    public void aUserWhoShutTheViewerOutCannotBeFollowed() throws Exception {
        server.answer = relation(0, 1);

        followUser();

        assertEquals(0, follows);
        // Instead of a follow, b2a 1 ends in this toast.
        assertEquals("对方已设置隐私权限，你暂时无法关注Ta", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserTheViewerBlockedIsUnblockedFirstOnConsentThenFollowed() throws Exception {
        server.answer = relation(1, 0);

        followUser();

        // The follow waits on the consent dialog; nothing is counted yet.
        assertEquals(0, follows);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("你已拉黑对方，关注需要先解除拉黑",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Consent sends the unblock. The double settle lets its answer, and any request that
        // answer sends on, complete before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        Request unblock = server.sent.get(server.sent.size() - 1);
        assertTrue(unblock.url().encodedPath().endsWith("/user/batchClearBlack"));
        // The unblock is announced once, with blacklisted false, and the follow then counts once.
        assertEquals(1, blockStates.states.size());
        assertEquals(Boolean.FALSE, blockStates.states.get(0));
        assertEquals(1, follows);
    }
}
