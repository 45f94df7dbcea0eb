/*
 * Hosts the party room list fragment in the generic fragment container activity and answers its
 * list request with two rooms. It then checks the request's query and the number of items in the
 * fragment's grid. setUp installs the fake server, lets the registrar set the navigation API and
 * sets the image engine; tearDown clears the API and the engine and uninstalls the server.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.liveapi.LiveApiHolder;
import com.zaltatro.dorvatia.livebase.bootstrap.YsApiRegistrar;
import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Request;

/**
 * The party room list (route 398501289, the kuqun home opens it): it asks for the rooms of the
 * live tab and shows them in its grid.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomListFragmentTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The page reads the YS host through LiveApi, whose navigation API the app's registrar sets.
        new YsApiRegistrar();
        // The room covers load through the image engine that the app's init sets.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        // The navigation API sits in a static holder, so it is set back to null here or later
        // tests would see the one the registrar set.
        LiveApiHolder.setNavigationApi(null);
        ImageLoader.setEngine(null);
        server.uninstall();
    }

    @Test
    public void theLiveTabListsTheRoomsTheServerGives() throws Exception {
        // totalCount 2 with two entries in listVOList and an empty followVOList; the grid's
        // adapter must end with exactly these two items.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"totalCount\":2,\"listVOList\":["
                + "{\"roomId\":1001,\"kugouId\":11,\"roomName\":\"one\"},{\"roomId\":1002,\"kugouId\":12,\"roomName\":\"two\"}],"
                + "\"followVOList\":[]}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FxFragmentContainerActivity2.class)
                .putExtra(FxFragmentContainerActivity2.EXTRA_FRAGMENT, PartyRoomListFragment.class.getName());
        FragmentActivity page = Robolectric.buildActivity(FxFragmentContainerActivity2.class, intent).setup().get();
        server.settle();
        server.settle();

        Request list = null;
        for (Request request : server.sent) {
            if (request.url().encodedPath().endsWith("/list/getPartyList")) {
                list = request;
            }
        }
        assertTrue(String.valueOf(server.sent), list != null);
        // Query parameters come back as strings, so both values are compared to "1" rather than to
        // an int.
        assertEquals("1", list.url().queryParameter("listType"));
        assertEquals("1", list.url().queryParameter("page"));
        // The container adds the fragment at android.R.id.content, which is how the test finds it
        // again.
        Fragment shown = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView grid = findGrid(shown.requireView());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /**
     * Depth-first search returning the first RecyclerView that has an adapter set, passing over
     * any without one. It returns null if none is found, and the caller would then throw a
     * NullPointerException on getAdapter.
     */
    private static RecyclerView findGrid(android.view.View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
