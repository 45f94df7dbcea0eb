/*
 * Opens UserStatusFragment inside FxFragmentContainerActivity2 with the extras the mine page
 * passes. Its config request is answered from a fake server with three states, and the test checks
 * the list the page shows. Before each test the fake server is installed and the kept status list
 * cleared, so the page must load from the server. An image engine is set through ImageLoader.
 * tearDown undoes all three in reverse order.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity;
import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The status picker (route 879678128; the mine page opens it with the user's current status): it
 * shows the states the server configures and marks the one the user has.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStatusFragmentTest {

    /**
     * Shared by setUp, the test and tearDown; it is installed before the page is built so the
     * page's request reaches it.
     */
    private final FakeServer server = new FakeServer();

    private static void clearKeptList() {
        // Clears the preferences that hold the kept status list, so a list from another test
        // cannot stand in for the server's.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_status_list_data_config", 0)
                .edit().clear().commit();
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        clearKeptList();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        // Resets the static engine so later tests don't see one bound to this test's application.
        ImageLoader.setEngine(null);
        clearKeptList();
        server.uninstall();
    }

    @Test
    public void thePickerShowsTheConfiguredStatesAndMarksTheUsersOwn() throws Exception {
        // A code-0 reply with three states; the user's own state id 2 is among them.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[{\"stateId\":1,\"content\":\"busy\"},"
                + "{\"stateId\":2,\"content\":\"singing\"},{\"stateId\":3,\"content\":\"away\"}]}}";
        // As the mine page's status entry opens it.
        UserStatusEntity current = new UserStatusEntity();
        current.setStateId(2);
        current.setContent("singing");
        // EXTRA_FRAGMENT names the fragment class the container builds; the three KEY_ extras
        // carry the picker's options and the user's current status as a Parcelable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FxFragmentContainerActivity2.class)
                .putExtra(FxFragmentContainerActivity2.EXTRA_FRAGMENT, UserStatusFragment.class.getName())
                .putExtra("KEY_IS_CLOSE_AFTER_SELECT", false)
                .putExtra("KEY_IS_SHOW_END_STATUS_BTN", true)
                .putExtra("KEY_USER_STATUS_PARAMS", (android.os.Parcelable) current);

        // setup drives the activity through create, start and resume, so the fragment is in place
        // before the server settles.
        FragmentActivity page = Robolectric.buildActivity(FxFragmentContainerActivity2.class, intent).setup().get();
        // Called before the checks so the reply has been handled when the list is read.
        server.settle();

        // The first request sent is the states config; its path is matched by suffix, so the host
        // and any prefix don't matter.
        assertTrue(server.sent.get(0).url().encodedPath().endsWith("/user/state/configs"));
        Fragment shown = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView list = shown.requireView().findViewById(R.id.fa_user_status_recycler_view);
        // Cast to AdapterListeners to reach getItem; a count of 3 means one row per configured
        // state.
        AdapterListeners<?> adapter = (AdapterListeners<?>) list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        for (int i = 0; i < 3; i++) {
            UserStatusEntity state = (UserStatusEntity) adapter.getItem(i);
            // Only the state with id 2 is selected: the flag must be true for id 2 and false for
            // ids 1 and 3.
            assertEquals(state.getStateId() == 2, state.get_isSelected());
        }
        // KEY_IS_CLOSE_AFTER_SELECT was false, and the page is still open after loading.
        assertFalse(page.isFinishing());
    }
}
