/*
 * Keeps an ordered list of LifeCycleListener objects and fans each lifecycle call out to all of
 * them in insertion order. Listeners are held strongly until clearListeners runs, and a listener
 * already present is not added again.
 */
package com.zaltatro.dorvatia.allinone.common.frame.impl;

import com.zaltatro.dorvatia.allinone.common.frame.LifeCycleListener;

import java.util.ArrayList;
import java.util.List;

public class LifeCycleDispatcher {

    private List<LifeCycleListener> listeners;

    public LifeCycleDispatcher() {
        listeners = new ArrayList<>();
    }

    /**
     * Duplicates are found with equals through contains; a repeat returns false, otherwise the
     * result of ArrayList.add, which is true.
     */
    public boolean addListener(LifeCycleListener listener) {
        if (listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Listeners must not add or clear listeners from inside a callback, because iterating the
     * ArrayList while it changes throws ConcurrentModificationException.
     */
    public void dispatchStart() {
        for (LifeCycleListener listener : listeners) {
            listener.onStart();
        }
    }

    public void dispatchResume() {
        for (LifeCycleListener listener : listeners) {
            listener.onResume();
        }
    }

    public void dispatchPause() {
        for (LifeCycleListener listener : listeners) {
            listener.onPause();
        }
    }

    public void dispatchStop() {
        for (LifeCycleListener listener : listeners) {
            listener.onStop();
        }
    }

    public void dispatchDestroy() {
        for (LifeCycleListener listener : listeners) {
            listener.onDestroy();
        }
    }

    public void dispatchStatus(int status) {
        for (LifeCycleListener listener : listeners) {
            listener.onStatusChanged(status);
        }
    }
}
