package com.zaltatro.dorvatia.modul.absdressup.cache;

import com.zaltatro.dorvatia.modul.absdressup.entity.UserDressInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gift orders seen on the socket and the sender's dress that came with them. Code that needs an
 * order (or its dress) before it arrived waits for it; a waiter runs once when the data comes,
 * unless it was removed first (removal tells whether it was still waiting).
 */
public class OrderDressCache {

    private static final OrderDressCache INSTANCE = new OrderDressCache();

    private final Set<String> readyOrders = new HashSet<>();
    private final Map<String, UserDressInfo> dressInfos = new HashMap<>();
    private final Map<String, List<Runnable>> orderWaiters = new HashMap<>();
    private final Map<String, List<Runnable>> dressWaiters = new HashMap<>();

    public static OrderDressCache getInstance() {
        return INSTANCE;
    }

    private OrderDressCache() {
    }

    public synchronized boolean isOrderReady(String orderId) {
        return readyOrders.contains(orderId);
    }

    public synchronized boolean hasDressInfo(String orderId) {
        return dressInfos.containsKey(orderId);
    }

    public synchronized UserDressInfo getDressInfo(String orderId) {
        return dressInfos.get(orderId);
    }

    public synchronized void waitForOrder(String orderId, Runnable runnable) {
        add(orderWaiters, orderId, runnable);
    }

    public synchronized void waitForDressInfo(String orderId, Runnable runnable) {
        add(dressWaiters, orderId, runnable);
    }

    /** Removes the waiters of the order; true if any was still waiting. */
    public synchronized boolean removeOrderWaiter(String orderId) {
        return orderWaiters.remove(orderId) != null;
    }

    public synchronized boolean removeDressInfoWaiter(String orderId) {
        return dressWaiters.remove(orderId) != null;
    }

    /** The order has arrived: its waiters run. */
    public void putOrder(String orderId) {
        List<Runnable> waiters;
        synchronized (this) {
            readyOrders.add(orderId);
            waiters = orderWaiters.remove(orderId);
        }
        run(waiters);
    }

    /** The sender's dress of the order has arrived: its waiters run. */
    public void putDressInfo(String orderId, UserDressInfo info) {
        List<Runnable> waiters;
        synchronized (this) {
            dressInfos.put(orderId, info);
            waiters = dressWaiters.remove(orderId);
        }
        run(waiters);
    }

    public synchronized void clear() {
        readyOrders.clear();
        dressInfos.clear();
        orderWaiters.clear();
        dressWaiters.clear();
    }

    private static void add(Map<String, List<Runnable>> map, String orderId, Runnable runnable) {
        List<Runnable> list = map.get(orderId);
        if (list == null) {
            list = new ArrayList<>();
            map.put(orderId, list);
        }
        list.add(runnable);
    }

    private static void run(List<Runnable> waiters) {
        if (waiters != null) {
            for (Runnable runnable : waiters) {
                runnable.run();
            }
        }
    }
}
