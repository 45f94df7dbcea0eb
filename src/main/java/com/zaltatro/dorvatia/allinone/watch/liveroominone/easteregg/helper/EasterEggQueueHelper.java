package com.zaltatro.dorvatia.allinone.watch.liveroominone.easteregg.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.easteregg.entity.EasterEggConfiguredEntity;

import java.util.Queue;

/**
 * The easter eggs waiting to float up: an egg stands in the queue once for each of its icons, so
 * each dequeue shows one icon.
 */
public class EasterEggQueueHelper {

    private EasterEggQueueHelper() {
    }

    public static void enqueue(Queue<EasterEggConfiguredEntity> queue, EasterEggConfiguredEntity egg) {
        if (queue == null || egg == null) {
            return;
        }
        for (int i = 0; i < egg.getIconNum(); i++) {
            queue.offer(egg);
        }
    }

    public static EasterEggConfiguredEntity dequeue(Queue<EasterEggConfiguredEntity> queue) {
        return queue == null ? null : queue.poll();
    }

    /** The icon to float, none while the room's live content is hidden. */
    public static String getIconUrl(EasterEggConfiguredEntity egg, boolean liveHidden) {
        if (egg == null || liveHidden) {
            return null;
        }
        return egg.getIconUrl();
    }
}
