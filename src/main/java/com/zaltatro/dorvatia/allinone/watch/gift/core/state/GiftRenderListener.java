package com.zaltatro.dorvatia.allinone.watch.gift.core.state;

import com.zaltatro.dorvatia.allinone.watch.gift.core.notice.GiftNoticeCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.core.notice.entity.GiftShowItem;

/**
 * The view that shows gift notices (the combo bars of the room): the gift service hands it the
 * notices to play, stop or update.
 */
public interface GiftRenderListener {

    /** Shows the notice; callback hears when it ends. */
    void playNotice(GiftShowItem item, GiftNoticeCallback callback);

    void stopNotice(GiftShowItem item);

    /** More of the shown gift arrived. */
    void updateNotice(GiftShowItem item);
}
