package com.zaltatro.dorvatia.allinone.watch.gift.core.notice;

import com.zaltatro.dorvatia.allinone.watch.gift.core.notice.entity.GiftShowItem;

/**
 * Told when a gift notice has left the notice area, so the next one can be played.
 */
public interface GiftNoticeCallback {

    void onNoticeEnd(GiftShowItem item);
}
