package com.zaltatro.dorvatia2.allinone.watch.search.helper;

import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;

/**
 * Exposure statistics of the star search results (a star row or a big star card seen on screen).
 * The server's event ids are not in the code; these are local distinct labels.
 */
public class SearchExposureHelper {

    public static final String STAR_SHOW = "search_star_show";
    public static final String BIG_CARD_SHOW = "search_big_card_show";

    /** A star row seen: the star and whether it is live ("1") or not ("0"). */
    public static void onStarShowEvent(long kugouId, boolean living) {
        SearchStatHelper.onSearchEvent(STAR_SHOW, kugouId, living);
    }

    /** A big star card seen, tagged like the card's other events. */
    public static void onBigCardShowEvent(StarEntity starEntity) {
        SearchStatHelper.onBigCardEvent(BIG_CARD_SHOW, starEntity);
    }
}
