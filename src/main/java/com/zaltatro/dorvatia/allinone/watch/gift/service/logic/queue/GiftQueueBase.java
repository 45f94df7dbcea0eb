package com.zaltatro.dorvatia.allinone.watch.gift.service.logic.queue;

/**
 * The rules of a prioritised gift animation queue: the priorities it allows, how long an item of
 * each priority may wait, the priorities that fall back, and the priority of an item.
 */
public abstract class GiftQueueBase {

    /** Milliseconds an item of the given priority may wait. */
    protected abstract int getTimeoutFor(int priority);

    protected abstract int[] getAllowedPriorities();

    public abstract int judgePriority(BigGiftQueueItem queueItem);

    public abstract int[] getFallbackPriorities();
}
