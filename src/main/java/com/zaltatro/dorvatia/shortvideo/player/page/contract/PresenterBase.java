package com.zaltatro.dorvatia.shortvideo.player.page.contract;

/**
 * What a page view of the short-video player is given as its presenter (PageView.setPresenter);
 * the view casts it to the listener it needs (PlayerContract.ListEventListener).
 */
public interface PresenterBase {
}
