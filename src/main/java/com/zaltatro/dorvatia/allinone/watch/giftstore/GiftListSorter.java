/*
 * Keeps gifts in one of three orders: the given order, price high to low, or price low to high.
 * One shared instance holds the current mode. nextSortMode cycles through the modes, and sortGifts
 * returns either the caller's list or a sorted copy. Each non-default mode caches its sorted copy
 * together with a snapshot of the input it came from, and reset drops both caches and returns to
 * the given order.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore;

import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftListSorter {
    /**
     * Mode values run 0 to 2, matching the modulo-3 cycle in nextSortMode.
     */
    public static int MODE_DEFAULT = 0;
    public static int MODE_PRICE_DESC = 1;
    public static int MODE_PRICE_ASC = 2;

    private static volatile GiftListSorter instance;

    /**
     * sortedCache and sourceCache are keyed by mode, with one entry per price mode.
     */
    private Map<Integer, List<GiftListInfo.GiftList>> sortedCache = new HashMap<>();
    private Map<Integer, List<GiftListInfo.GiftList>> sourceCache = new HashMap<>();
    private int sortMode = MODE_DEFAULT;

    /**
     * Created lazily on first call.
     */
    public static GiftListSorter getInstance() {
        if (instance == null) {
            instance = new GiftListSorter();
        }
        return instance;
    }

    public void reset() {
        sortMode = MODE_DEFAULT;
        sortedCache.clear();
        sourceCache.clear();
    }

    private GiftListSorter() {

    }

    public int getSortMode() {
        return sortMode;
    }

    public int getSortModeIndex() {
        int mode = getSortMode();
        // Maps the modes for display: descending gives 1, ascending gives 2, and default gives 3.
        return mode == MODE_PRICE_DESC ? 1 : (mode == MODE_PRICE_ASC ? 2 : 3);
    }

    public void nextSortMode() {
        // Cycles default → descending → ascending → default.
        sortMode = (sortMode + 1) % 3;
    }

    /**
     * Empty or null input, and the default mode, return the caller's own list unchanged. Repeat
     * calls on an unchanged input return the same cached list instance.
     */
    public List<GiftListInfo.GiftList> sortGifts(List<GiftListInfo.GiftList> rawGifts) {
        if (CollectionUtils.isEmpty(rawGifts)) {
            return rawGifts;
        }
        if (sortMode == MODE_DEFAULT) {
            return rawGifts;
        }
        // A non-empty cached order is reused for its mode only while rawGifts holds the same
        // gifts it was sorted from. An empty cached list is re-sorted.
        if (!CollectionUtils.isEmpty(sortedCache.get(sortMode)) && rawGifts.equals(sourceCache.get(sortMode))) {
            return sortedCache.get(sortMode);
        }
        // Sorts a copy so the caller's list keeps its order. Example: descending prices 10, 30, 20
        // become 30, 20, 10.
        List<GiftListInfo.GiftList> sortedGifts = new ArrayList<>(rawGifts);
        Collections.sort(sortedGifts, sortMode == MODE_PRICE_DESC ? priceDescComparator : priceAscComparator);
        sortedCache.put(sortMode, sortedGifts);
        // Stores a separate snapshot, so later edits to the caller's list make the equality check
        // fail and trigger a re-sort.
        sourceCache.put(sortMode, new ArrayList<>(rawGifts));
        return sortedGifts;
    }

    private Comparator<GiftListInfo.GiftList> priceDescComparator = new Comparator<GiftListInfo.GiftList>() {
        @Override
        public int compare(GiftListInfo.GiftList o1, GiftListInfo.GiftList o2) {
            Integer price1 = o1.price;
            Integer price2 = o2.price;
            // Arguments are compared in reverse order to give the descending order.
            return price2.compareTo(price1);
        }
    };

    private Comparator<GiftListInfo.GiftList> priceAscComparator = new Comparator<GiftListInfo.GiftList>() {
        @Override
        public int compare(GiftListInfo.GiftList o1, GiftListInfo.GiftList o2) {
            Integer price1 = o1.price;
            Integer price2 = o2.price;
            return price1.compareTo(price2);
        }
    };
}
