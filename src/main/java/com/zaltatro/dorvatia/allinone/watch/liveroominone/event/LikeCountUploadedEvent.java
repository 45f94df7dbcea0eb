package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

/**
 * Posted when a batch of likes was uploaded.
 */
public class LikeCountUploadedEvent {
}
