/*
 * Checks that LikeStarRoundStore keeps liked stars for one round at a time: recording into a new
 * round drops the stars of the previous round, and repeated records do no harm. The store is a
 * shared singleton that takes the application context, so its content carries across the calls in
 * the test.
 */
package com.zaltatro.dorvatia.allinone.watch.talentHeadline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LikeStarRoundStoreTest {

    @Test
    public void likedStarsAreKeptForTheLatestRoundOnly() {
        Context context = RuntimeEnvironment.getApplication();
        LikeStarRoundStore store = LikeStarRoundStore.INSTANCE;
        store.recordRound(context, "r1", "a");
        store.recordRound(context, "r1", "b");
        // Recording the same star again leaves it present.
        store.recordRound(context, "r1", "a");
        assertTrue(store.containsRound(context, "r1", "a"));
        assertTrue(store.containsRound(context, "r1", "b"));
        assertFalse(store.containsRound(context, "r1", "c"));

        // An empty round id is recorded between the rounds; the asserts after r2 do not tell
        // whether it was kept.
        store.recordRound(context, "", "c");
        // Starting round r2 drops r1's stars, as the last two asserts show.
        store.recordRound(context, "r2", "c");
        assertTrue(store.containsRound(context, "r2", "c"));
        assertFalse(store.containsRound(context, "r2", "a"));
        assertFalse(store.containsRound(context, "r1", "a"));
    }
}
