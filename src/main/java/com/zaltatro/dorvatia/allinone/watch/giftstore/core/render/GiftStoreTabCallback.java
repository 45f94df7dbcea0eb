/*
 * Callback that hands a tab the pages of a chosen gift class or a finished request's result, and
 * reports the current tab.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;

public interface GiftStoreTabCallback {
    int getCurrentTab();

    void onGiftClassSelected(int index, GiftStoreDo.GiftListData giftListData);

    void onGiftResult(int index, GiftStoreDo giftStoreDo);
}
