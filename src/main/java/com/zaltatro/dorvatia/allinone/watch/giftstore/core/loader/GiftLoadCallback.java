/*
 * Receives one gift-list load's outcome (success, failure or no network) as a GiftStoreDo.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader;

import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;

/**
 * 礼物加载回调
 */
public interface GiftLoadCallback {

    void onSuccess(GiftStoreDo gsd);

    void onFail(GiftStoreDo gsd);

    void onNoNetwork(GiftStoreDo gsd);
}
