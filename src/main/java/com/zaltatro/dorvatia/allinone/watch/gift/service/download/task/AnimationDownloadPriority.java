package com.zaltatro.dorvatia.allinone.watch.gift.service.download.task;

/**
 * Priority of a gift resource download; the queue takes a higher ordinal first.
 */
public enum AnimationDownloadPriority {
    DEFAULT,
    Immediately
}
