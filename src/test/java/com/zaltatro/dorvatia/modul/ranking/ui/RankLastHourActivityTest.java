/*
 * Opens RankLastHourActivity through its start method with a rank type and index, and builds the
 * page from the intent start sends. It then checks the title, the list fragment and the request
 * that list sends. Type 6 at index 0 gives the last-hour title and a RankAreaFragment without
 * contributors, and asks for type 6 with lastHour=1. Type 4 at index 2 gives the index-2 title
 * with contributors shown.
 */
package com.zaltatro.dorvatia.modul.ranking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The last-hour rank page as RankLastHourActivity.start opens it: the rank type and index choose the
 * title and whether the list shows the contributors, and the list asks the server for its ranks.
 */
@RunWith(RobolectricTestRunner.class)
public class RankLastHourActivityTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    /**
     * Starts the page from a throwaway caller and builds the intent start sent, so the extras are
     * exactly what start puts in.
     */
    private static RankLastHourActivity open(int rankType, int rankIndex) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RankLastHourActivity.start(caller, rankType, rankIndex, 0, false);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(RankLastHourActivity.class, started).setup().get();
    }

    private static Fragment list(RankLastHourActivity page) {
        // The list is the fragment in rank_fragment_container, and its arguments carry the
        // contribution flag.
        return page.getSupportFragmentManager().findFragmentById(R.id.rank_fragment_container);
    }

    @Test
    public void theRankTypeAndIndexChooseTheTitleAndTheContributorsAndTheListIsAskedFor() throws Exception {
        RankLastHourActivity lastHour = open(6, 0);
        server.settle();
        assertFalse(lastHour.isFinishing());
        assertEquals(lastHour.getString(R.string.last_hour_title), lastHour.getTitle().toString());
        Fragment lastHourList = list(lastHour);
        assertTrue(lastHourList instanceof RankAreaFragment);
        assertFalse(lastHourList.getArguments().getBoolean("RANK_SHOW_CONTRIBUTION"));
        // Reads the first request the fake server recorded in this test, which the last-hour list
        // is expected to have sent.
        okhttp3.HttpUrl asked = server.sent.get(0).url();
        assertTrue(asked.encodedPath().endsWith("/rank/getRankList"));
        assertEquals("6", asked.queryParameter("type"));
        assertEquals("1", asked.queryParameter("lastHour"));

        RankLastHourActivity contribution = open(4, 2);
        assertEquals(contribution.getString(R.string.rank_index2_title), contribution.getTitle().toString());
        assertTrue(list(contribution).getArguments().getBoolean("RANK_SHOW_CONTRIBUTION"));
    }
}
