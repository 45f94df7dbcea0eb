package com.zaltatro.android.common.subscription;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the subscriptions of one owner (a presenter, dialog or fragment) so that they can be
 * cancelled together. Each factory call gives a new manager.
 */
public class SubscriptionManager {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public static SubscriptionManager create() {
        return new SubscriptionManager();
    }

    public static SubscriptionManager createInstance() {
        return new SubscriptionManager();
    }

    public static SubscriptionManager getInstance() {
        return new SubscriptionManager();
    }

    public void add(Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    public void subscribe(Subscription subscription) {
        add(subscription);
    }

    /**
     * Cancels every held subscription; the manager takes new ones afterwards.
     */
    public void clear() {
        subscriptions.clear();
    }

    public void unsubscribeAll() {
        clear();
    }

    /**
     * Cancels every held subscription for good: one added later is cancelled at once.
     */
    public void release() {
        subscriptions.unsubscribe();
    }

    public void unsubscribe() {
        release();
    }

    public void dispose() {
        release();
    }
}
