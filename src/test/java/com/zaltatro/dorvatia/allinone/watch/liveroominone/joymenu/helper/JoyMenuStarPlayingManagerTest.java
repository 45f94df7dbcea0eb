/*
 * Checks the singleton JoyMenuStarPlayingManager. Entries are keyed by widget key, and adding a
 * held key updates the held entity's texts in place. updateStarPlaying changes only a held key,
 * and removeStarPlaying drops the entry. A new entry, an update or a removal posts a
 * JoyMenuStarPlayingRefreshEvent, while re-adding a held key does not. The test object registers
 * itself on EventBus2 to count those events. getWidgetLimit reads a per-widget map from the server
 * config and falls back to 3.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuStarPlayingEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.event.JoyMenuStarPlayingRefreshEvent;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The joy menu's "the star is playing" row (the mini programs and the music blind box add, update
 * and remove their entries) and the room's widget limits.
 */
@RunWith(RobolectricTestRunner.class)
public class JoyMenuStarPlayingManagerTest {

    /**
     * Counts the refresh events since setUp registered this object.
     */
    private int refreshes;

    /**
     * EventBus2 calls this for each refresh event posted while this object is registered.
     */
    public void onEvent(JoyMenuStarPlayingRefreshEvent event) {
        refreshes++;
    }

    /**
     * Writes ConfigHelper's private static config, so getWidgetLimit reads the JSON the test puts
     * in.
     */
    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    @Before
    public void setUp() {
        TestHost.install();
        JoyMenuStarPlayingManager.Companion.getInstance().clearStarPlaying();
        EventBus2.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus2.getDefault().unregister(this);
        JoyMenuStarPlayingManager.Companion.getInstance().clearStarPlaying();
        setConfig(null);
    }

    @Test
    public void eachWidgetHasOneEntryInTheRowAndTheMenuRefreshesOnAChange() {
        JoyMenuStarPlayingManager manager = JoyMenuStarPlayingManager.Companion.getInstance();
        JoyMenuStarPlayingEntity box = new JoyMenuStarPlayingEntity("blind_box", "c1", "Blind box", "3 left");
        manager.addStarPlaying(box);
        manager.addStarPlaying(new JoyMenuStarPlayingEntity("mp_game", "c2", "Game", ""));
        // Each new entry brings one refresh.
        assertEquals(2, refreshes);

        // The same widget again only takes the new texts, in its place.
        manager.addStarPlaying(new JoyMenuStarPlayingEntity("blind_box", "c3", "Blind box", "2 left"));
        assertEquals(2, manager.getStarPlayingList().size());
        assertSame(box, manager.getStarPlayingList().get(0));
        assertEquals("2 left", box.getSubTitle());
        // Re-adding a held key posts no refresh, so the count stays at 2.
        assertEquals(2, refreshes);

        manager.updateStarPlaying(new JoyMenuStarPlayingEntity("blind_box", "c4", "Blind box", "1 left"));
        assertEquals("1 left", box.getSubTitle());
        // An update of a held key does post one.
        assertEquals(3, refreshes);
        manager.updateStarPlaying(new JoyMenuStarPlayingEntity("absent", "", "", ""));
        // An update for an unknown key adds nothing.
        assertEquals(2, manager.getStarPlayingList().size());

        manager.removeStarPlaying(box);
        assertEquals(1, manager.getStarPlayingList().size());
        assertEquals("mp_game", manager.getStarPlayingList().get(0).getWidgetKey());
        // The removal posts the fourth refresh.
        assertEquals(4, refreshes);
    }

    @Test
    public void aWidgetShowsAsOftenAsTheConfigSaysAndThreeTimesOtherwise() throws Exception {
        JoyMenuStarPlayingManager manager = JoyMenuStarPlayingManager.Companion.getInstance();
        // With no config set, the default of 3 applies.
        assertEquals(3, manager.getWidgetLimit("blind_box"));

        JSONObject config = new JSONObject();
        config.put(FAConstantKey.fx_live_room_widget_business_show_limit.getKey(), "{\"blind_box\":5}");
        setConfig(config);
        assertEquals(5, manager.getWidgetLimit("blind_box"));
        // A widget missing from the map still gets 3.
        assertEquals(3, manager.getWidgetLimit("mp_game"));

        // The config object is changed after setConfig, and the next call sees the change, so no
        // limit is kept between calls. An unparsable value falls back to 3.
        config.put(FAConstantKey.fx_live_room_widget_business_show_limit.getKey(), "not json");
        assertEquals(3, manager.getWidgetLimit("blind_box"));
    }
}
