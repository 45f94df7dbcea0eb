/*
 * Every click method of the play-together adapter's listener gets an empty body here, so a page
 * subclass overrides only the clicks its list reports and the rest do nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.listener;

import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareBannerEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.PlayTogetherAdapter;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomEntity;

/**
 * A PlayTogetherAdapter.ItemClickListener that ignores every click; a page overrides the clicks
 * its list has.
 */
public abstract class SimpleItemClickListener implements PlayTogetherAdapter.ItemClickListener {

    /**
     * The type argument is not read here; only an override decides what it means.
     */
    @Override
    public void onMoreClick(int type) {
    }

    @Override
    public void onRoomClick(int type) {
    }

    @Override
    public void onRecomRoomClick(PlayRecomRoomEntity room, int position) {
    }

    @Override
    public void onBannerClick(MPSquareBannerEntity bannerInfo, int position) {
    }
}
