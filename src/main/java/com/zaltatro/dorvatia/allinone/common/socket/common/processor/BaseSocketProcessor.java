package com.zaltatro.dorvatia.allinone.common.socket.common.processor;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.SocketChannelListener;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.connection.ConnectionManager;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listens on a socket channel and queues what arrives: responses from the channel, and local
 * requests handed in by the agent. processNext runs on one worker thread of its own, so queued
 * items are handled one after another, while the processor runs.
 */
public abstract class BaseSocketProcessor extends SocketChannelListener {
    protected final AtomicBoolean isRunning = new AtomicBoolean(false);
    protected final Queue<Object> requestQueue = new ConcurrentLinkedQueue<>();
    protected final Queue<Object> responseQueue = new ConcurrentLinkedQueue<>();
    private ExecutorService worker;

    /** Handles queued items, one per call. */
    protected abstract void processNext();

    public synchronized void start() {
        if (isRunning.getAndSet(true)) {
            return;
        }
        if (worker == null || worker.isShutdown()) {
            worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "socket-processor");
                }
            });
        }
        notifyProcess();
    }

    /** Stops handling; the queues are kept until reset. */
    public synchronized void stop() {
        isRunning.set(false);
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }

    public void reset() {
        requestQueue.clear();
        responseQueue.clear();
    }

    public void putToRequestQueue(Object obj) {
        if (obj == null) {
            return;
        }
        requestQueue.offer(obj);
        notifyProcess();
    }

    protected void putToResponseQueue(Object obj) {
        if (obj == null) {
            return;
        }
        responseQueue.offer(obj);
        notifyProcess();
    }

    /** A request that stays on this side of the socket is queued like one that came from it. */
    public void handleLocalRequest(SocketRequest request) {
        putToRequestQueue(request);
    }

    /** Has processNext run on the worker thread, if the processor runs. */
    protected synchronized void notifyProcess() {
        if (!isRunning.get() || worker == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                processNext();
            }
        });
    }

    @Override
    public void onResponse(ConnectionManager manager, SocketPacket packet) {
        putToResponseQueue(packet);
    }
}
