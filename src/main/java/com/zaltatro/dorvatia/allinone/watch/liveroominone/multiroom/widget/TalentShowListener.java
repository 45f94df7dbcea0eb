package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget;

/**
 * Told when a mic star's seat starts showing (its ticket animation ended or its turn came), so
 * the votes queued for that star can be played.
 */
public interface TalentShowListener {
    void onMicStarShow(long kugouId);
}
