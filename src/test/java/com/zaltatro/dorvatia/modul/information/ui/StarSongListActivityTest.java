/*
 * setUp installs the fake server, initialises NetAgent with the application, a provider and a
 * config, and gives ImageLoader a Glide engine, all before the page is built. tearDown undoes
 * these in reverse order. The page is built from StarSongListActivity.createIntent and the server
 * is settled twice. The test then checks the path of the last recorded request and the item count
 * of the first RecyclerView under the window's decor view.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.core.common.http.HttpAgentConfig;
import com.zaltatro.dorvatia.core.common.http.HttpAgentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Request;

/**
 * A star's song list page (StarSongListActivity, opened with the star): it asks for the star's
 * songs and lists the songs of the answer (the answer is read as the list's entity, not as a map).
 */
@RunWith(RobolectricTestRunner.class)
public class StarSongListActivityTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        NetAgent.init(RuntimeEnvironment.getApplication(), new HttpAgentProvider(), new HttpAgentConfig());
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        ImageLoader.setEngine(null);
        // NetAgent is initialised again with nulls, so the application set here is not left in it
        // for later tests.
        NetAgent.init(null, null, null);
        server.uninstall();
    }

    @Test
    public void thePageListsTheStarsSongs() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"total\":2,\"list\":["
                + "{\"hashValue\":\"h1\",\"songName\":\"a\"},{\"hashValue\":\"h2\",\"songName\":\"b\"}]}}";
        Activity page = Robolectric.buildActivity(StarSongListActivity.class,
                StarSongListActivity.createIntent(RuntimeEnvironment.getApplication(), 4242L, 77L, 12, "star", ""))
                .setup().get();
        server.settle();
        server.settle();

        // The size check comes first because get(size - 1) would throw on an empty list. The last
        // request is taken, so any requests the page makes earlier while opening do not affect the
        // check.
        assertTrue(server.sent.size() > 0);
        Request request = server.sent.get(server.sent.size() - 1);
        // The URL is the assertion's message, so a failure shows which address was asked.
        assertTrue(request.url().toString(), request.url().encodedPath().endsWith("/getStarSongList"));
        RecyclerView list = findList(page.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Searches depth-first and returns the first RecyclerView in the tree, or null. Here it starts
     * from the decor view, so it searches the whole window.
     */
    private static RecyclerView findList(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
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
