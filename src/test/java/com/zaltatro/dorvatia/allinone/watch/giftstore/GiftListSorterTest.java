/*
 * Exercises the gift list sorter singleton. Its sort mode cycles from default to high-price-first
 * to low-price-first and back. Sorting in default mode returns the input list itself, and a sorted
 * mode returns a new ordered list. Each test calls reset before and after, because the singleton's
 * mode and its cached pages outlive a single test.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftListSorterTest {

    /**
     * Builds a gift with only the two fields the sorter reads.
     */
    private static GiftListInfo.GiftList gift(int id, int price) {
        GiftListInfo.GiftList gift = new GiftListInfo.GiftList();
        gift.id = id;
        gift.price = price;
        return gift;
    }

    /**
     * Extracts the ids in order, so a sorted result compares as one array string.
     */
    private static int[] ids(List<GiftListInfo.GiftList> gifts) {
        int[] ids = new int[gifts.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = gifts.get(i).id;
        }
        return ids;
    }

    @Test
    public void theSortButtonCyclesDefaultHighFirstLowFirstAndKeepsTiesInOrder() {
        GiftListSorter sorter = GiftListSorter.getInstance();
        sorter.reset();
        List<GiftListInfo.GiftList> raw = Arrays.asList(gift(1, 10), gift(2, 500), gift(3, 10), gift(4, 66));

        // In default mode the same object comes back. The mode index starts at 3, and one step
        // moves it to 1.
        assertSame(raw, sorter.sortGifts(raw));
        assertEquals(3, sorter.getSortModeIndex());
        sorter.nextSortMode();
        assertEquals(1, sorter.getSortModeIndex());
        // High first gives 500, 66, then the two price-10 gifts in their input order, 1 before 3.
        // The raw list keeps gift 1 first, so the sort worked on a copy.
        assertEquals("[2, 4, 1, 3]", Arrays.toString(ids(sorter.sortGifts(raw))));
        assertEquals(1, raw.get(0).id);
        sorter.nextSortMode();
        // Low first keeps the tie in input order too: 1 and 3 at price 10, then 66 and 500.
        assertEquals("[1, 3, 4, 2]", Arrays.toString(ids(sorter.sortGifts(raw))));
        sorter.nextSortMode();
        assertEquals(3, sorter.getSortModeIndex());
        sorter.reset();
    }

    @Test
    public void aSortedPageIsReusedUntilTheStoreResets() {
        GiftListSorter sorter = GiftListSorter.getInstance();
        sorter.reset();
        sorter.nextSortMode();
        List<GiftListInfo.GiftList> page = Arrays.asList(gift(1, 1), gift(2, 2));
        List<GiftListInfo.GiftList> first = sorter.sortGifts(page);
        // Passing the same page again returns the very list sorted the first time, so a page is
        // sorted once.
        assertSame(first, sorter.sortGifts(page));
        // Another page (another tab, or refreshed gifts) is sorted on its own.
        assertEquals("[9]", Arrays.toString(ids(sorter.sortGifts(Arrays.asList(gift(9, 99))))));
        sorter.reset();
        sorter.nextSortMode();
        // After a reset and a mode change, a fresh page is still sorted on its own.
        assertEquals("[9]", Arrays.toString(ids(sorter.sortGifts(Arrays.asList(gift(9, 99))))));
        sorter.reset();
    }
}
