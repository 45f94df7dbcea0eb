package com.zaltatro.dorvatia.allinone.watch.common.socket.queue;

import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Room socket messages waiting to be handled, first in first out. The socket thread offers and
 * the processing thread polls, so every operation is thread safe.
 */
public class MessageQueue {

    private final Queue<SocketMessage> queue = new ConcurrentLinkedQueue<>();

    public boolean offer(SocketMessage message) {
        return message != null && queue.offer(message);
    }

    /**
     * The oldest message, taken out of the queue; null when the queue is empty.
     */
    public SocketMessage poll() {
        return queue.poll();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public void clear() {
        queue.clear();
    }
}
