/*
 * Checks how SearchResultStore merges pages of search users into its related and followed lists,
 * keyed by owner id and keyword.
 */
package com.zaltatro.android.kuqun.searchNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zaltatro.android.kuqun.searchNew.entity.FollowEntity2;
import com.zaltatro.android.kuqun.searchNew.entity.SearchChildBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SearchResultStoreTest {

    /**
     * ownerId is read back as the user id; liveMode is the live state being merged.
     */
    private static SearchChildBean user(long id, String name, int liveMode) {
        SearchChildBean bean = new SearchChildBean();
        bean.ownerId = id;
        bean.setNickName(name);
        bean.liveMode = liveMode;
        return bean;
    }

    @Test
    public void aSecondPageOfTheSameKeywordUpdatesKnownUsersInPlaceAndAppendsNewOnes() {
        SearchResultStore store = new SearchResultStore();
        // Both pages use keyword "k", so the second page merges into the first.
        store.updateRelatedList(Arrays.asList(user(1, "a", 2), user(2, "b", 3)), "k");
        FollowEntity2 first = store.getRelatedList().get(0);

        // User 1 comes again with a new name and live mode 0, and user 3 is new.
        store.updateRelatedList(Arrays.asList(user(1, "a2", 0), user(3, "c", 1)), "k");

        assertEquals(3, store.getRelatedList().size());
        // User 1 keeps its entity object, and only the nickname is taken from the new page; its
        // live mode stays 2 instead of 0.
        assertSame(first, store.getRelatedList().get(0));
        assertEquals("a2", first.getUserInfo().getNickName());
        assertEquals(2, first.getLiveMode());
        // The new user 3 goes to the end, after users 1 and 2.
        assertEquals(3L, store.getRelatedList().get(2).getUserInfo().getUserid());
    }

    @Test
    public void anotherKeywordDropsBothListsBeforeMerging() {
        SearchResultStore store = new SearchResultStore();
        store.updateRelatedList(Collections.singletonList(user(1, "a", 1)), "k");
        store.updateFollowedList(Collections.singletonList(user(2, "b", 1)), "k");

        // The keyword changes from "k" to "other", so both lists are emptied before this page
        // merges.
        store.updateFollowedList(Collections.singletonList(user(2, "b", 1)), "other");

        // The related list stays empty, and the followed list holds only the new page's user.
        assertEquals(0, store.getRelatedList().size());
        assertEquals(1, store.getFollowedList().size());
    }
}
