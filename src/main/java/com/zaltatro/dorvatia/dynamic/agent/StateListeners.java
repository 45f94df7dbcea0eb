/*
 * Queue of request callbacks for one plugin, with every method synchronized on the queue object.
 * Each callback is wrapped so it receives onStart at most once and onFinish at most once, with
 * onFinish always preceded by onStart. notifyFinish empties the queue after notifying, so a
 * finished callback is not reached again, while clear drops callbacks without telling them
 * anything.
 */
package com.zaltatro.dorvatia.dynamic.agent;

import java.util.ArrayList;
import java.util.List;

public class StateListeners {
    /**
     * Holds GuardedListener wrappers only, not the raw callbacks.
     */
    private List<DynamicLoadCallback> listeners;

    public StateListeners() {
        this.listeners = new ArrayList<>();
    }

    /**
     * Each call adds a new wrapper, so the same callback added twice is notified twice.
     */
    public synchronized void addListener(DynamicLoadCallback callback) {
        if (callback == null) {
            return;
        }
        listeners.add(new GuardedListener(callback));
    }

    public synchronized void clear() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * onLocked passes straight through the guard, so repeated calls reach each callback
     * repeatedly.
     */
    public synchronized void notifyLocked(boolean success) {
        if (listeners != null) {
            for (DynamicLoadCallback listener : listeners) {
                listener.onLocked(success);
            }
        }
    }

    /**
     * Safe to repeat: each wrapper forwards only its first onStart.
     */
    public synchronized void notifyStart() {
        if (listeners != null) {
            for (DynamicLoadCallback listener : listeners) {
                listener.onStart();
            }
        }
    }

    /**
     * Callbacks are removed after finishing, so a later notify reaches only listeners added since.
     */
    public synchronized void notifyFinish() {
        if (listeners != null) {
            for (DynamicLoadCallback listener : listeners) {
                listener.onFinish();
            }
            clear();
        }
    }

    private static class GuardedListener implements DynamicLoadCallback {
        private DynamicLoadCallback delegate;
        /**
         * Volatile for visibility; the check-then-set runs under the StateListeners lock when
         * invoked through it.
         */
        private volatile boolean started;
        private volatile boolean finished;

        private GuardedListener(DynamicLoadCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLocked(boolean locked) {
            delegate.onLocked(locked);
        }

        @Override
        public void onStart() {
            if (started) {
                return;
            }
            started = true;
            delegate.onStart();
        }

        @Override
        public void onFinish() {
            if (finished) {
                return;
            }
            finished = true;
            // Gives a callback that never saw onStart that call before onFinish; if it already
            // did, this does nothing.
            onStart();
            delegate.onFinish();
        }
    }
}
