/*
 * Robolectric tests that drive the family id page inside the container activity, with a fake
 * server installed around each test. open() hosts the page by class name, runs pending main-thread
 * work and finds the fragment. submit() types an id and taps submit. When a lookup is expected, it
 * pumps the fake server and the main looper until a new toast shows or the details fragment
 * appears. Each test then checks the toast text, the requests recorded in server.sent, or the
 * arguments handed to the details page.
 */
package com.zaltatro.android.kuqun.create.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The family id page of group creation: an id that is no family id is refused at once; a valid one
 * is looked up on the server, a found family opens its details page (with the family the server
 * gave) and an unknown one says so.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunFamilyWriteIDFragmentTest {

    /**
     * A new fake server for each test instance; setUp installs it and tearDown uninstalls it, so
     * answers and recorded requests never carry over between tests.
     */
    private final FakeServer server = new FakeServer();
    /**
     * Set only by open(); it stays null in a test that never opens the page, which is why tearDown
     * checks it.
     */
    private ActivityController<YSContainerActivity> controller;

    @Before
    public void setUp() throws Exception {
        server.install();
        // Called only for its side effect before any page opens; the returned delegate is dropped.
        AdapterDelegateProvider.INSTANCE.getDelegate();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Takes the activity down its lifecycle before the server is uninstalled, so the page
            // is torn down while the fake network layer is still in place.
            controller.pause().stop().destroy();
        }
        server.uninstall();
    }

    /**
     * Returns the first fragment of the requested type in the activity's support fragment manager,
     * or null when there is none; submit's wait loop relies on that null to know the details page
     * has not opened yet.
     */
    private <T extends Fragment> T find(Class<T> type) {
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private KuqunFamilyWriteIDFragment open() {
        // The container activity picks the page to host from the class name in this extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KuqunFamilyWriteIDFragment.class.getName());
        controller = Robolectric.buildActivity(YSContainerActivity.class, intent).setup();
        // Commits the fragment transaction that setup posted, so find() can see the page.
        ShadowLooper.idleMainLooper();
        return find(KuqunFamilyWriteIDFragment.class);
    }

    /** Types the id and taps submit; a lookup runs on the io thread, which waits for the network layer's answer. */
    private void submit(KuqunFamilyWriteIDFragment page, String id, boolean lookedUp) throws Exception {
        // Toast count before the click; a lookup counts as answered once this number grows.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) page.getView().findViewById(KuqunResources.IdRes.family_id_edit)).setText(id);
        page.getView().findViewById(KuqunResources.IdRes.submit_button).performClick();
        // The cast works only under Robolectric's paused looper mode, whose shadow offers poll and
        // idle.
        ShadowPausedLooper main = (ShadowPausedLooper) Shadows.shadowOf(Looper.getMainLooper());
        // With lookedUp false the loop runs zero times. Otherwise it stops after 600 rounds of at
        // most 100 ms each (about a minute), when a new toast appears, or when the details page is
        // found.
        for (int i = 0; lookedUp && i < 600 && ShadowToast.shownToastCount() == toasts
                && find(KuqunFamilyDetailsFragment.class) == null; i++) {
            // Lets the fake server hand out pending answers; poll then waits up to 100 ms for a
            // main-thread message, and idle runs everything that is due.
            server.settle();
            main.poll(100);
            main.idle();
        }
        // Runs what is still queued, such as the refusal toast when no lookup was waited for.
        main.idle();
    }

    @Test
    public void anIdThatIsNoFamilyIdIsRefusedWithoutALookup() throws Exception {
        KuqunFamilyWriteIDFragment page = open();

        // "0" fails the id check locally, so the test passes false and submit does not wait for
        // the network.
        submit(page, "0", false);

        assertEquals("家族ID不符合规范", ShadowToast.getTextOfLatestToast());
        // An empty recorded list shows that no request went out.
        assertTrue(server.sent.isEmpty());
    }

    @Test
    public void aFoundFamilyOpensItsDetails() throws Exception {
        // A status of 1 with a data object is the found answer; the details page should take the
        // family name from sociaty_name.
        server.answer = "{\"status\":1,\"data\":{\"sociaty_name\":\"the family\",\"nickname\":\"leader\",\"leaderid\":7}}";
        KuqunFamilyWriteIDFragment page = open();

        submit(page, "1234", true);

        assertEquals(1, server.sent.size());
        // The typed id reaches the server as the sociatyid query parameter.
        assertTrue(server.sent.get(0).url().toString().contains("sociatyid=1234"));
        KuqunFamilyDetailsFragment details = find(KuqunFamilyDetailsFragment.class);
        assertNotNull("the details page opens", details);
        // The details page receives the family as a parcelable argument under "FamilyBean".
        // familyID 1234 comes from the typed id, since the answer carries no id.
        GetFamilyDetailsProtocol.FamilyBean family = details.getArguments().getParcelable("FamilyBean");
        assertEquals(1234, family.familyID);
        assertEquals("the family", family.familyName);
    }

    @Test
    public void anUnknownFamilyIsSaid() throws Exception {
        // Status 0 with errcode 1001 is the answer for an unknown family.
        server.answer = "{\"status\":0,\"errcode\":1001}";
        KuqunFamilyWriteIDFragment page = open();

        submit(page, "99", true);

        assertEquals(1, server.sent.size());
        assertEquals("没有该家族信息", ShadowToast.getTextOfLatestToast());
    }
}
