package com.zaltatro.dorvatia.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Items kept by layer: layers in ascending order of their index, the items of one layer in the
 * order they were added. indexOf gives an item's place in that whole order, so a view list built
 * from it keeps lower layers first.
 */
public class LayerList<T> {

    private final TreeMap<Integer, List<T>> layers = new TreeMap<>();

    /** Adds the item to the end of its layer; false when it is already in the list. */
    public boolean add(int layer, T item) {
        if (item == null || indexOf(item) >= 0) {
            return false;
        }
        List<T> items = layers.get(layer);
        if (items == null) {
            items = new ArrayList<>();
            layers.put(layer, items);
        }
        items.add(item);
        return true;
    }

    public boolean contains(int layer, T item) {
        List<T> items = layers.get(layer);
        return items != null && items.contains(item);
    }

    /** The item's place in the whole list, or -1 when it is not in that layer. */
    public int indexOf(int layer, T item) {
        if (!contains(layer, item)) {
            return -1;
        }
        return indexOf(item);
    }

    public boolean remove(int layer, T item) {
        List<T> items = layers.get(layer);
        if (items == null || !items.remove(item)) {
            return false;
        }
        if (items.isEmpty()) {
            layers.remove(layer);
        }
        return true;
    }

    public int size() {
        int size = 0;
        for (List<T> items : layers.values()) {
            size += items.size();
        }
        return size;
    }

    private int indexOf(T item) {
        int position = 0;
        for (Map.Entry<Integer, List<T>> entry : layers.entrySet()) {
            List<T> items = entry.getValue();
            int i = items.indexOf(item);
            if (i >= 0) {
                return position + i;
            }
            position += items.size();
        }
        return -1;
    }
}
