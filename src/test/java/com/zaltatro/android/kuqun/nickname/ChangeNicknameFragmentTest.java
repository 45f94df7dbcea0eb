/*
 * Opens the nickname page inside a real container activity under Robolectric, with a fake HTTP
 * server answering the save request and the test itself subscribed to EventBus to collect
 * NameEvents. open() launches the activity with the page's extras and finds the hosted fragment.
 * save() types a name, taps "save", pumps the main looper until a request was sent and the page
 * reacted, then returns the sent form body. Each test sets the server's canned answer before
 * opening, then checks the body, the collected events and whether the page stays.
 */
package com.zaltatro.android.kuqun.nickname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.android.kuqun.kuqunchat.event.NameEvent;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

/**
 * The member's group nickname page, opened as the member card's "set" opens it (member id, group id
 * and the current nickname): a changed name is sent to the server on "save"; an accepted one is told
 * to the room (NameEvent) and the page closes, a name the server says is taken keeps the page open
 * with the taken-name dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeNicknameFragmentTest {

    /**
     * Sent as the "grouid" extra and expected back in the request body as "groupid=615".
     */
    private static final int GROUP = 615;

    /**
     * Installed in setUp and uninstalled in tearDown; its sent list holds the requests it received
     * and answer is the body it replies with.
     */
    private final FakeServer server = new FakeServer();
    /**
     * Filled by onEvent; any entry counts as the accepted-name reaction in answered().
     */
    private final List<NameEvent> names = new ArrayList<>();
    private ActivityController<YSContainerActivity> controller;

    /**
     * After register(this) in setUp, the greenrobot bus finds this handler by its onEvent name and
     * NameEvent parameter.
     */
    public void onEvent(NameEvent event) {
        names.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        AdapterDelegateProvider.INSTANCE.getDelegate();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // The default bus is one shared instance, so leaving this test object registered would
        // keep it receiving events in later tests.
        EventBus.getDefault().unregister(this);
        // controller stays null when a test fails before open(), and then there is no activity
        // lifecycle to end.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.uninstall();
    }

    private ChangeNicknameFragment open() {
        // key_fragment_class_name names the fragment the container hosts; the other extras are the
        // member id, group id and current nickname under the keys the page reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", ChangeNicknameFragment.class.getName())
                .putExtra("memid", 42L)
                .putExtra("grouid", GROUP)
                .putExtra("nickname", "old name");
        controller = Robolectric.buildActivity(YSContainerActivity.class, intent).setup();
        // Runs the tasks posted to the main thread, so the fragment transaction has finished
        // before the fragment list is searched.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChangeNicknameFragment) {
                return (ChangeNicknameFragment) fragment;
            }
        }
        // Reached only when no hosted fragment is a ChangeNicknameFragment.
        throw new AssertionError("the nickname page is not shown");
    }

    /** Types the name and taps "save"; the request runs on a background thread that waits for the answer. */
    private String save(ChangeNicknameFragment page, String name) throws Exception {
        EditText edit = page.getView().findViewById(KuqunResources.IdRes.nickname_edit);
        edit.setText(name);
        // The title bar's subtitle view is the "save" button.
        page.getTitleDelegate().getSubTitleView().performClick();
        // poll(100) waits up to 100 ms for a message, which gives the background request's result
        // time to be posted back to the main thread.
        ShadowPausedLooper main = (ShadowPausedLooper) Shadows.shadowOf(Looper.getMainLooper());
        // At most 600 rounds of up to 100 ms, about a minute; the loop ends as soon as a request
        // was sent and answered() sees a reaction.
        for (int i = 0; i < 600 && (server.sent.isEmpty() || !answered(page)); i++) {
            server.settle();
            main.poll(100);
            main.idle();
        }
        // Exactly one request is allowed; a repeated send would fail here.
        assertEquals(1, server.sent.size());
        Buffer body = new Buffer();
        server.sent.get(0).body().writeTo(body);
        return body.readUtf8();
    }

    private boolean answered(ChangeNicknameFragment page) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A reaction is either a NameEvent or a showing dialog while the page's loadingDialog
        // field is set.
        return !names.isEmpty() || (dialog != null && dialog.isShowing() && page.loadingDialog != null);
    }

    @Test
    public void anAcceptedNameIsToldToTheRoomAndThePageCloses() throws Exception {
        // status 1 is the server's acceptance.
        server.answer = "{\"status\":1}";
        ChangeNicknameFragment page = open();

        String body = save(page, "new name");

        // The space in "new name" arrives percent-encoded as %20 in the form body.
        assertTrue(body, body.contains("nick_name=new%20name") && body.contains("groupid=" + GROUP));
        assertEquals(1, names.size());
        assertEquals("new name", names.get(0).getName());
        // Any one of the three counts as closing: the fragment is being removed, is detached, or
        // its activity is finishing.
        assertTrue("the page closes", page.isRemoving() || !page.isAdded() || controller.get().isFinishing());
    }

    @Test
    public void aTakenNameKeepsThePageWithTheTakenNameDialog() throws Exception {
        // status 0 with errcode 3041 is the taken-name refusal this test feeds the page.
        server.answer = "{\"status\":0,\"errcode\":3041}";
        ChangeNicknameFragment page = open();

        save(page, "taken name");

        assertEquals(0, names.size());
        // With no NameEvent, answered() could only have ended the wait through this field and a
        // showing dialog.
        assertNotNull(page.loadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isRemoving() || controller.get().isFinishing());
    }
}
