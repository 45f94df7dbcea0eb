/*
 * Opens the star tag page as the app does: it starts the router's fragment container with the
 * fragment's class name and answers the page's request from a FakeServer. It then measures and
 * lays out the outer song list so rows are created, finds the nested singer list inside the first
 * row and taps the first singer. setUp installs the fake server, the router and the image engine.
 * tearDown removes the engine, then the server.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The star tag page's recommended singers (StarTagListFragment, route 538953973, in the router's
 * fragment container): it asks for the recommended songs with their singers, shows a row per song,
 * and a tap on a singer enters that singer's room.
 */
@RunWith(RobolectricTestRunner.class)
public class StarTagListFragmentTest {

    /**
     * One fake server per test; it holds the canned answer and records each sent request.
     */
    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The router is initialised before any page is started through it.
        FARouterManager.getInstance().init();
        // The image engine the app's start sets (ApplicationInitializer); the rows load their covers through it.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        ImageLoader.setEngine(null);
        server.uninstall();
    }

    @Test
    public void theSingersOfTheRecommendedSongsShowAndATapEntersTheSingersRoom() throws Exception {
        // Two singers of one song: one live on PC, one not live.
        server.answer = "{\"code\":0,\"data\":{\"hasNextPage\":0,\"list\":[{\"mixSongId\":1,\"songName\":\"Moonlight\","
                + "\"starCount\":2,\"starList\":[{\"roomId\":555,\"kugouId\":77,\"nickName\":\"Lark\",\"status\":1},"
                + "{\"roomId\":556,\"kugouId\":78,\"nickName\":\"Wren\",\"status\":-1}]}]}}";
        Bundle extras = new Bundle();
        // The container takes the fragment to show from this extra; the test then checks that it
        // shows StarTagListFragment.
        extras.putString("extra_fragment", StarTagListFragment.class.getName());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationController.startFragmentPage(caller, extras);
        // startFragmentPage only records the intent on the caller's shadow, so the page activity
        // is built here from that intent.
        Intent started = shadowOf(caller).getNextStartedActivity();
        FragmentActivity page = Robolectric.buildActivity(FxFragmentContainerActivity2.class, started).setup().get();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof StarTagListFragment);
        // Lets the pending request and its answer complete before reading what was sent.
        server.settle();
        // The first sent request's form must carry type=9.
        assertEquals("9", formValue(server.sent.get(0), "type"));

        RecyclerView songs = findList(shown.requireView());
        // A RecyclerView creates its children only after measure and layout; exact 1080 by 1920
        // specs give it a full screen to fill.
        songs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        songs.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, songs.getAdapter().getItemCount());
        // The song list's first child is the only song row; its nested RecyclerView holds that
        // song's two singers.
        RecyclerView singers = findList(songs.getChildAt(0));
        assertEquals(2, singers.getAdapter().getItemCount());

        // Tapping the first singer, Lark in room 555, must start the live room activity with that
        // room id.
        singers.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent room = shadowOf(page).getNextStartedActivity();
        assertNotNull(room);
        assertEquals(FALiveRoomInOneActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("555", room.getStringExtra(FALiveRoomConstant.KEY_ROOMID));
    }

    /** A field of the request's form body. */
    private static String formValue(okhttp3.Request request, String name) throws Exception {
        // Writes the body into a buffer and splits url-encoded pairs on "&" and on the first "=".
        // A name with no "=" gives "", and an absent name gives null. Values are not decoded: for
        // "type=9&x=a%20b", type gives "9" and x gives "a%20b".
        okio.Buffer body = new okio.Buffer();
        request.body().writeTo(body);
        for (String pair : body.readUtf8().split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name)) {
                return parts.length > 1 ? parts[1] : "";
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first RecyclerView found, counting the given view
     * itself, or null when there is none. Because the view itself counts, calling it on the song
     * list returns that list, so the nested list is reached by calling it on a row.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
