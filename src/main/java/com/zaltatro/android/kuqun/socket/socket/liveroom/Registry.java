/*
 * Thin wrapper over a HashMap with no locking of its own; getAll returns the live map, so changes
 * made through it change the registry.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom;

import com.zaltatro.android.kuqun.socket.socket.listener.Packet;

import java.util.HashMap;
import java.util.Map;

public class Registry<T, V extends Packet> {

    private Map<T, V> entries = new HashMap<>();

    public void put(T key, V value) {
        entries.put(key, value);
    }

    public V remove(T key) {
        return entries.remove(key);
    }

    public V get(T key) {
        return entries.get(key);
    }

    public Map<T, V> getAll() {
        return this.entries;
    }

}
