/*
 * Keeps a two-way index between integer message types and listeners. One index maps each type to
 * its listeners, and a reverse map records each listener's types so that unregister can reach only
 * the lists that hold the listener. registerFor fills both indexes, unregister empties the
 * listener's whole entry, and unregisterFor trims only the named types. The per-type lists and
 * per-listener sets are copy-on-write, so a dispatcher iterating a list sees a snapshot even if
 * registrations change meanwhile.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom;

import android.util.SparseArray;

import com.zaltatro.android.kuqun.socket.socket.listener.Dispatcher;
import com.zaltatro.android.kuqun.socket.socket.listener.Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerRegistry implements Dispatcher {

    private SparseArray<List<Listener>> listenersByType = new SparseArray<>();
    private Map<Listener, Set<Integer>> typesByListener = new HashMap<>();

    @Override
    public List<Listener> listenersFor(int type) {
        // Returns null for a type that was never registered, so callers must null-check; a type
        // whose listeners were all removed keeps an empty list instead.
        return listenersByType.get(type);
    }

    @Override
    public void registerFor(Listener listener, int... types) {
        // With null or empty types nothing is recorded, not even a reverse entry for the listener.
        if (types == null || types.length <= 0)
            return;

        for (int type : types) {
            List<Listener> listeners = listenersByType.get(type);
            if(listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                listenersByType.put(type, listeners);
            }

            // Registering the same listener twice for one type leaves a single entry, so it is not
            // called twice per message.
            if(!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        if (typesByListener.get(listener) == null) {
            typesByListener.put(listener, new CopyOnWriteArraySet<Integer>());
        }

        Set<Integer> mapping = typesByListener.get(listener);
        for (int type : types) {
            mapping.add(type);
        }
    }

    @Override
    public void unregister(Listener listener) {
        if (listener == null) return;

        // Removing the reverse entry first both yields the types to visit and forgets the
        // listener; an unknown listener returns here.
        Set<Integer> keys = typesByListener.remove(listener);
        if (keys == null || keys.size() <= 0)
            return;

        for (Integer key: keys) {
            List<Listener> listeners = listenersByType.get(key);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void unregisterFor(Listener listener, int... types) {
        if (types == null || types.length <= 0)
            return;

        if (listener == null) return;

        Set<Integer> mapping = typesByListener.get(listener);
        if (mapping != null) {
            List<Integer> typeArr = new ArrayList<>(types.length);
            for (int type : types) {
                typeArr.add(type);
            }

            mapping.removeAll(typeArr);

            // Dropping an emptied set lets a later unregister return early instead of iterating
            // nothing.
            if (mapping.isEmpty()) {
                typesByListener.remove(listener);
            }
        }

        // This runs even without a reverse entry, so per-type lists are cleaned regardless of that
        // map.
        for (int type : types) {
            List<Listener> listeners = listenersByType.get(type);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void clear() {
        listenersByType.clear();
        typesByListener.clear();
    }
}
