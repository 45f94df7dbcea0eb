/*
 * Checks that opening the song list posts one GetCommonWebUrlEvent. Its URL is the configured song
 * list address with the room's parameters added, and it opens as a half-height page at the bottom.
 * With no address configured, the built-in tools page is used instead. The test subscribes itself
 * to EventBus2 to capture events and swaps ConfigHelper's static config by reflection, so each
 * setUp must be matched by tearDown's unregister and config reset.
 */
package com.zaltatro.dorvatia.allinone.watch.song.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The room's song list tool (the song menu and the chat's "want to listen" lines open it): the
 * half-height page of the configured address for this room and star.
 */
@RunWith(RobolectricTestRunner.class)
public class SongListTrackerTest {

    /**
     * Events in posting order: index 0 is the configured open, index 1 the fallback open.
     */
    private final List<GetCommonWebUrlEvent> opened = new ArrayList<>();

    public void onEvent(GetCommonWebUrlEvent event) {
        opened.add(event);
    }

    /**
     * Writes the static field directly, so no config loading takes part; tearDown passes null so
     * the value does not leak into other tests.
     */
    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    @Before
    public void setUp() {
        TestHost.install();
        // Registration must come before the open calls, or the posted events are not captured.
        EventBus2.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus2.getDefault().unregister(this);
        setConfig(null);
    }

    @Test
    public void theSongListOpensAsAHalfPageOfTheConfiguredAddressForThisRoom() throws Exception {
        JSONObject config = new JSONObject();
        // The address already carries v=2, so the asserts below show the room parameters are added
        // next to the existing query while v is kept.
        config.put(FAConstantKey.fx_liveroom_singsong_songlist_url.getKey(), "https://cdn.example/songs/index.html?v=2");
        setConfig(config);

        SongListTracker.INSTANCE.openSongListPage();
        assertEquals(1, opened.size());
        GetCommonWebUrlEvent event = opened.get(0);
        Uri url = Uri.parse(event.url);
        assertTrue(event.url, event.url.startsWith("https://cdn.example/songs/index.html?"));
        assertEquals("2", url.getQueryParameter("v"));
        assertEquals("half", url.getQueryParameter("type"));
        // rid and starKgId are compared with whatever LiveRoomInOneStaticCache holds at the time,
        // so the test does not fix their values.
        assertEquals(String.valueOf(LiveRoomInOneStaticCache.getRoomId3()), url.getQueryParameter("rid"));
        assertEquals(String.valueOf(LiveRoomInOneStaticCache.getKugouId2()), url.getQueryParameter("starKgId"));
        // The display mode and bottom gravity are pinned alongside type=half.
        assertEquals(1, event.params.display);
        assertEquals(android.view.Gravity.BOTTOM, event.params.gravity);

        // Without the address the built-in page opens.
        setConfig(new JSONObject());
        // An empty config, not null, lacks the key, which selects the built-in tools page, still
        // opened with type=half.
        SongListTracker.INSTANCE.openSongListPage();
        assertTrue(opened.get(1).url, opened.get(1).url.contains("/cterm/play_song_tools/"));
        assertEquals("half", Uri.parse(opened.get(1).url).getQueryParameter("type"));
    }
}
