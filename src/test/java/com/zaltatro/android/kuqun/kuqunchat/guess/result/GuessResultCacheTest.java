/*
 * Checks the singleton cache of guess results keyed by a guess id. An empty cache answers null,
 * and the first list cached for an id is handed back as the same object. A later list for that id
 * is copied into the object already held, while a null list leaves it as it is, and release
 * empties the cache.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The guess-song result list that KuQunGuessDetailFragment shows from the cache and refreshes:
 * a newer result refills the list the page already holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessResultCacheTest {

    /**
     * Builds a result item with only the user id and coins set; the assertions read the user id
     * back to tell which list filled the cached one.
     */
    private static GuessResult.GuessResultItem item(long userId, int coins) {
        GuessResult.GuessResultItem item = new GuessResult.GuessResultItem();
        item.setUserId(userId);
        item.setCoins(coins);
        return item;
    }

    @After
    public void tearDown() {
        // Releasing after each test means the next one starts from an empty cache, as the null
        // read at its start expects.
        GuessResultCache.release();
    }

    @Test
    public void aNewerResultRefillsTheListThePageHoldsAndReleaseForgetsIt() {
        assertNull(GuessResultCache.getInstance().getResults("g1"));
        List<GuessResult.GuessResultItem> shown = new ArrayList<>(Arrays.asList(item(1, 10)));
        GuessResultCache.getInstance().cacheResults("g1", shown);
        assertSame(shown, GuessResultCache.getInstance().getResults("g1"));

        // The two items replace the contents of shown in place: afterwards shown holds two items
        // and starts with user 2 instead of user 1.
        GuessResultCache.getInstance().cacheResults("g1", Arrays.asList(item(2, 20), item(3, 30)));
        // A null list for a cached id must not clear or replace what is held.
        GuessResultCache.getInstance().cacheResults("g1", null);
        assertEquals(2, shown.size());
        assertEquals(2L, shown.get(0).getUserId());
        assertNull(GuessResultCache.getInstance().getResults("g2"));

        GuessResultCache.release();
        assertNull(GuessResultCache.getInstance().getResults("g1"));
    }
}
