package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket;

import com.zaltatro.dorvatia.allinone.watch.gift.diycar.DiyCarGiftSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyGiftSocketMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * The DIY rocket and car orders that the room socket pushed, by order id. A gift whose order has
 * not arrived yet can wait for it: its waiter runs once the order is put, or at once if the order
 * is already here.
 */
public class DiyGiftCache {

    private static final DiyGiftCache INSTANCE = new DiyGiftCache();

    private final Map<String, DiyGiftSocketMsg.DiyGiftContentSocket> rocketOrders = new HashMap<>();
    private final Map<String, DiyCarGiftSocketMsg.DiyGiftContentSocket> carOrders = new HashMap<>();
    private final Map<String, Runnable> rocketWaiters = new HashMap<>();
    private final Map<String, Runnable> carWaiters = new HashMap<>();

    public static DiyGiftCache getInstance() {
        return INSTANCE;
    }

    public void putRocketOrder(String orderId, DiyGiftSocketMsg.DiyGiftContentSocket content) {
        Runnable waiter;
        synchronized (this) {
            rocketOrders.put(orderId, content);
            waiter = rocketWaiters.remove(orderId);
        }
        if (waiter != null) {
            waiter.run();
        }
    }

    public synchronized boolean hasRocketContent(String orderId) {
        return rocketOrders.get(orderId) != null;
    }

    public synchronized DiyGiftSocketMsg.DiyGiftContentSocket getRocketContent(String orderId) {
        return rocketOrders.get(orderId);
    }

    public void waitForRocket(String orderId, Runnable waiter) {
        synchronized (this) {
            if (!rocketOrders.containsKey(orderId)) {
                rocketWaiters.put(orderId, waiter);
                return;
            }
        }
        waiter.run();
    }

    /** True when a waiter of the order was still registered and is now removed. */
    public synchronized boolean removeRocketWaiter(String orderId) {
        return rocketWaiters.remove(orderId) != null;
    }

    public void putCarOrder(String orderId, DiyCarGiftSocketMsg.DiyGiftContentSocket content) {
        Runnable waiter;
        synchronized (this) {
            carOrders.put(orderId, content);
            waiter = carWaiters.remove(orderId);
        }
        if (waiter != null) {
            waiter.run();
        }
    }

    public synchronized boolean hasCarContent(String orderId) {
        return carOrders.get(orderId) != null;
    }

    public synchronized DiyCarGiftSocketMsg.DiyGiftContentSocket getCarContent(String orderId) {
        return carOrders.get(orderId);
    }

    public void waitForCar(String orderId, Runnable waiter) {
        synchronized (this) {
            if (!carOrders.containsKey(orderId)) {
                carWaiters.put(orderId, waiter);
                return;
            }
        }
        waiter.run();
    }

    /** True when a waiter of the order was still registered and is now removed. */
    public synchronized boolean removeCarWaiter(String orderId) {
        return carWaiters.remove(orderId) != null;
    }

    /** Drops every order and waiter, when the room is left. */
    public synchronized void clear() {
        rocketOrders.clear();
        carOrders.clear();
        rocketWaiters.clear();
        carWaiters.clear();
    }
}
