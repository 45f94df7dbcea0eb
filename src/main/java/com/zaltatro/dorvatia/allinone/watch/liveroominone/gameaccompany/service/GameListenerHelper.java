/*
 * Sends order notifications to registered listeners on another thread through ThreadUtils.execute.
 * GameAccompanyManager calls notifyStatusChanged, and notifyOrderChanged is public for other
 * callers. The copy-on-write set lets listeners be added or removed while a notification loop
 * runs, and adding the same listener twice keeps one entry.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gameaccompany.service;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;

import java.util.concurrent.CopyOnWriteArraySet;

public final class GameListenerHelper {

    public interface OrderStatusListener {

        void onStatusChanged(int oldOrderStatus, int orderStatus);

        /**
         * 订单通知
         *
         * @param orderId    订单id
         * @param starId     主播星酷狗id
         * @param programId  节目id
         * @param statusType 订单状态类型
         */
        void onOrderChanged(long orderId, long starId, long programId, int statusType);
    }

    /**
     * Iteration runs over a snapshot, so changes made during a loop do not affect the loop in
     * progress.
     */
    private final CopyOnWriteArraySet<OrderStatusListener> listeners = new CopyOnWriteArraySet<>();

    public void addListener(OrderStatusListener listener) {
        try {
            listeners.add(listener);
        } catch (Exception e) {

        }
    }

    public void removeListener(OrderStatusListener listener) {
        try {
            listeners.remove(listener);
        } catch (Exception e) {

        }
    }

    /**
     * 状态变化通知
     */
    void notifyStatusChanged(final int oldOrderStatus, final int newOrderStatus) {
        // Skips posting a task when nobody is listening.
        if (listeners.isEmpty()) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Checked again because listeners may be removed between posting and running.
                if (listeners.isEmpty()) {
                    return;
                }
                // One try wraps the whole loop, so an exception from one listener stops delivery
                // to those after it and is only logged.
                try {
                    for (OrderStatusListener l : listeners) {
                        if (l != null) {
                            l.onStatusChanged(oldOrderStatus, newOrderStatus);
                        }
                    }
                } catch (Exception e) {
                    AppLog.error("GameListenerHelper", "notifyOrderStatusChange", e);
                }
            }
        });
    }

    /**
     * 订单状态变化通知
     *
     * @param orderId    订单id
     * @param starId     主播星酷狗id
     * @param programId  节目id
     * @param statusType 订单状态类型
     */
    public void notifyOrderChanged(final long orderId, final long starId,
                                   final long programId, final int statusType) {
        // Same flow as notifyStatusChanged, but delivers onOrderChanged.
        if (listeners.isEmpty()) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (listeners.isEmpty()) {
                    return;
                }
                try {
                    for (OrderStatusListener l : listeners) {
                        if (l != null) {
                            l.onOrderChanged(orderId, starId, programId, statusType);
                        }
                    }
                } catch (Exception e) {
                    AppLog.error("GameListenerHelper", "notifyOrderStatusChange", e);
                }
            }
        });
    }
}
