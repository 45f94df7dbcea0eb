/*
 * Feeds CidListHelper a config through ConfigHelper's static config field, then checks containsCid
 * and getCidName. The helper keeps the parsed ids in its static cidNameMap. Clearing that map
 * before and after each test makes every test parse its own config instead of reusing an earlier
 * one.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The home list's music-card categories: the server config names the category ids (with an
 * optional title) whose list gets the music card header.
 */
@RunWith(RobolectricTestRunner.class)
public class CidListHelperTest {

    /**
     * Static field write; tearDown passes null to leave ConfigHelper without a config.
     */
    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    /** A new process: the id list has not been read from the config yet. */
    private static void newProcess() throws Exception {
        Field map = CidListHelper.class.getDeclaredField("cidNameMap");
        map.setAccessible(true);
        map.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        newProcess();
    }

    @After
    public void tearDown() throws Exception {
        setConfig(null);
        newProcess();
    }

    @Test
    public void theConfiguredCategoriesGetTheMusicCardWithTheirTitles() throws Exception {
        JSONObject config = new JSONObject();
        // Worked parse: entries are split at commas. "12:Pop" gives id 12 titled Pop, "34" gives
        // id 34 with no title, the empty entry doesn't stop 56 from being read, and "56:Rock:x"
        // keeps Rock as the title.
        config.put(FAConstantKey.fa_home_show_music_card_cid_list.getKey(), "12:Pop,34,,56:Rock:x");
        setConfig(config);

        assertTrue(CidListHelper.INSTANCE.containsCid(12));
        assertEquals("Pop", CidListHelper.INSTANCE.getCidName(12));
        // Listed without a title: still a music-card category.
        assertTrue(CidListHelper.INSTANCE.containsCid(34));
        // An id listed without a title answers "", while an unlisted id answers null, so callers
        // can tell the two cases apart.
        assertEquals("", CidListHelper.INSTANCE.getCidName(34));
        assertEquals("Rock", CidListHelper.INSTANCE.getCidName(56));

        assertFalse(CidListHelper.INSTANCE.containsCid(99));
        assertNull(CidListHelper.INSTANCE.getCidName(99));
    }

    @Test
    public void idsWrittenWithSpacesAfterTheCommasStillGetTheMusicCard() throws Exception {
        JSONObject config = new JSONObject();
        // Leading spaces such as " 34" must still count as id 34, and the title after "56:" must
        // still be read.
        config.put(FAConstantKey.fa_home_show_music_card_cid_list.getKey(), "12:Pop, 34, 56:Rock");
        setConfig(config);

        assertTrue(CidListHelper.INSTANCE.containsCid(12));
        assertTrue(CidListHelper.INSTANCE.containsCid(34));
        assertEquals("Rock", CidListHelper.INSTANCE.getCidName(56));
    }

    @Test
    public void withoutTheConfigNoCategoryGetsTheMusicCard() throws Exception {
        // The config object exists but lacks the key, which differs from the null config tearDown
        // sets; any id, 0 included, then answers false or null.
        setConfig(new JSONObject());
        assertFalse(CidListHelper.INSTANCE.containsCid(12));
        assertNull(CidListHelper.INSTANCE.getCidName(0));
    }
}
