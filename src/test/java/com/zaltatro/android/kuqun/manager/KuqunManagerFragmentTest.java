/*
 * Opens KuqunManagerFragment inside YSContainerActivity with the extras the side bar passes, and
 * uses two fakes. KuqunLoopbackServer answers the nameplate route by config key and path.
 * FakeServer replaces the network layer's client; it records each request in sent and replies with
 * whatever answer holds. Each test acts, then pumps the fake's pending work and the paused main
 * looper until the view shows the expected state or 600 rounds pass, and then checks the recorded
 * requests. The activity is destroyed before the loopback server closes and the fake is
 * uninstalled.
 */
package com.zaltatro.android.kuqun.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedLooper;

import okio.Buffer;

/**
 * The group's managers page, as the room's side bar opens it for the owner (group id, guest switch,
 * role, join mode): it asks the server for the group's nameplate and shows the approved name; its
 * guest switch turns off once the server takes the group update.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunManagerFragmentTest {

    /**
     * This id goes into the intent, and the nameplate request is later checked to carry it as
     * groupId.
     */
    private static final int GROUP = 4711;

    /**
     * The field named app is the FakeServer that replaces the client; server is the loopback one.
     */
    private final FakeServer app = new FakeServer();
    private KuqunLoopbackServer server;
    private ActivityController<YSContainerActivity> controller;

    @Before
    public void setUp() throws Exception {
        app.install();
        // Called for its effect before any page opens; the result is not kept.
        AdapterDelegateProvider.INSTANCE.getDelegate();
        server = new KuqunLoopbackServer();
    }

    @After
    public void tearDown() throws Exception {
        // controller stays null when open() never built an activity, so only a built activity goes
        // through pause, stop and destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.close();
        app.uninstall();
    }

    /** Opens the page as KuqunSlideBarPresenter.openMemberEdit does for the group's owner (role 1). */
    private View open() {
        // The answer is registered before the activity is built, so it is already there whenever
        // the page asks. The name "Nightowls" is what the nameplate test waits for.
        server.answer(KuqunConfigKeys.NAMEPLATE_CHECK_STATUS, "/api/v2/nameplate/checkstatus",
                "{\"status\":1,\"data\":{\"name\":\"Nightowls\",\"status\":1,\"plateId\":3}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KuqunManagerFragment.class.getName())
                .putExtra("grouid", GROUP)
                .putExtra("guest_switch", true)
                .putExtra("role", 1)
                .putExtra("inmode", 1);
        // setup() takes the activity through create, start and resume, so the container can add
        // the fragment named in the extras.
        controller = Robolectric.buildActivity(YSContainerActivity.class, intent).setup();
        View page = null;
        // The loop keeps the view of the last KuqunManagerFragment it finds. If no fragment or no
        // view is found, page stays null and the assertion below fails.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KuqunManagerFragment) {
                page = fragment.getView();
            }
        }
        assertNotNull("the managers page is shown", page);
        return page;
    }

    @Test
    public void theOwnerSeesTheGroupsApprovedNameplate() throws Exception {
        View page = open();
        View nameplate = page.findViewById(KuqunResources.IdRes.GP);
        TextView name = nameplate.findViewById(KuqunResources.IdRes.nameplateName);

        // Posted callbacks only run when the test drives this looper, so the loops below run them
        // by hand.
        ShadowPausedLooper main = (ShadowPausedLooper) Shadows.shadowOf(Looper.getMainLooper());
        // Each round does three things. settle lets the fake finish its pending calls. poll waits
        // up to 100 ms for work posted from other threads. idle then runs what is queued. With 600
        // rounds, the wait is bounded at about 60 seconds of polling.
        for (int i = 0; i < 600 && !"Nightowls".contentEquals(name.getText()); i++) {
            app.settle();
            main.poll(100);
            main.idle();
        }

        assertEquals("Nightowls", name.getText().toString());
        assertEquals(View.VISIBLE, nameplate.getVisibility());
        // find gives the recorded request text for the path, or null. The text is used as the
        // failure message so a wrong request can be seen.
        String request = server.find("/api/v2/nameplate/checkstatus");
        assertTrue(String.valueOf(request), request != null && request.startsWith("GET ") && request.contains("groupId=" + GROUP));
    }

    @Test
    public void theGuestSwitchTurnsOffOnceTheServerAgrees() throws Exception {
        View page = open();
        // The group update goes through the network layer's client.
        app.answer = "{\"status\":1}";
        View guestSwitch = page.findViewById(KuqunResources.IdRes.jB);
        String off = page.getResources().getString(KuqunResources.string.slideMenuLeftDescription);

        // The loop below stops once the switch's content description equals the off text read from
        // resources.
        guestSwitch.performClick();
        ShadowPausedLooper main = (ShadowPausedLooper) Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 600 && !off.contentEquals(guestSwitch.getContentDescription()); i++) {
            app.settle();
            main.poll(100);
            main.idle();
        }

        assertEquals(off, String.valueOf(guestSwitch.getContentDescription()));
        String update = null;
        // Every recorded request is scanned, and any body is written into an okio Buffer to be
        // read as text. The URL of the last request whose body holds guest_switch=0 is kept.
        for (okhttp3.Request request : app.sent) {
            Buffer body = new Buffer();
            if (request.body() != null) {
                request.body().writeTo(body);
            }
            if (body.readUtf8().contains("guest_switch=0")) {
                update = request.url().toString();
            }
        }
        assertNotNull("the group update asks for guest_switch=0", update);
    }

    @Test
    public void aRefusedLocationSwitchAsksForTheSameStateOnTheNextTap() throws Exception {
        View page = open();
        // This answer has code and msg but no status field. It is the refusal the test name
        // describes.
        app.answer = "{\"code\":20001,\"msg\":\"refused\"}";
        View locationSwitch = page.findViewById(KuqunResources.IdRes.jC);
        ShadowPausedLooper main = (ShadowPausedLooper) Shadows.shadowOf(Looper.getMainLooper());
        // flags is rebuilt from all recorded requests in each round, so its size is the number of
        // location setSwitch requests sent so far. Tap n waits until there are n.
        java.util.List<String> flags = new java.util.ArrayList<>();
        for (int tap = 1; tap <= 2; tap++) {
            locationSwitch.performClick();
            for (int i = 0; i < 600 && flags.size() < tap; i++) {
                app.settle();
                main.poll(100);
                main.idle();
                flags.clear();
                for (okhttp3.Request request : app.sent) {
                    Buffer body = new Buffer();
                    if (request.url().encodedPath().endsWith("/location/setSwitch") && request.body() != null) {
                        request.body().writeTo(body);
                        // The regex keeps only the digits after "flag":, so a body holding
                        // "flag":1 gives "1". A body with no match is kept whole.
                        flags.add(body.readUtf8().replaceAll(".*\"flag\":(\\d+).*", "$1"));
                    }
                }
            }
        }

        assertEquals(2, flags.size());
        // Equal flags mean the refusal left the page's state unchanged, so the second tap asked
        // for the same change again.
        assertEquals("the server refused the first tap", flags.get(0), flags.get(1));
    }
}
