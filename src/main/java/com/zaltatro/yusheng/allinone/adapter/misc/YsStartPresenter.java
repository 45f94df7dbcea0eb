/*
 * Starts or stops a live show; subscribeStart returns an unsubscribable Subscription.
 */
package com.zaltatro.yusheng.allinone.adapter.misc;

import rx.Subscription;

public interface YsStartPresenter {
    void startLive();
    void stopLive();
    Subscription subscribeStart(StartCallback callback);
}
