package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that, when unlimited, repeats its items endlessly: its size is Integer.MAX_VALUE and any
 * position maps back onto the items, so a picker can scroll on forever.
 */
public class UnlimitedList<T> {
    private final ArrayList<T> items = new ArrayList<>();
    private boolean unlimited;

    public void setUnlimited(boolean unlimited) {
        this.unlimited = unlimited;
    }

    public void clear() {
        items.clear();
    }

    public boolean addAll(Collection<? extends T> values) {
        return items.addAll(values);
    }

    public T get(int position) {
        return items.get(unlimited ? position % items.size() : position);
    }

    public int size() {
        if (unlimited && !items.isEmpty()) {
            return Integer.MAX_VALUE;
        }
        return items.size();
    }
}
