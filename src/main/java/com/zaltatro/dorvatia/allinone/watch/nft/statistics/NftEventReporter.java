package com.zaltatro.dorvatia.allinone.watch.nft.statistics;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Statistics events of the digital collection (NFT) pages, sent with the application context.
 */
public class NftEventReporter {

    public static void onEvent(String eventId) {
        StatisticsEvents.onEvent(AppFacade.getContext(), eventId);
    }

    /** An event about the collection of the user kugouId, who goes with it as the tag. */
    public static void onEvent(String eventId, long kugouId) {
        StatisticsEvents.onEvent(AppFacade.getContext(), eventId, String.valueOf(kugouId));
    }
}
