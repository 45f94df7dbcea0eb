package com.zaltatro.dorvatia.allinone.common.utils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList that keeps no nulls: adding null does nothing, and nulls in an added collection
 * are left out.
 */
public class NoneNullArrayList<E> extends ArrayList<E> {

    public NoneNullArrayList() {
        super();
    }

    @Override
    public boolean add(E e) {
        return e != null && super.add(e);
    }

    @Override
    public void add(int index, E element) {
        if (element != null) {
            super.add(index, element);
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean changed = false;
        if (c != null) {
            for (E e : c) {
                changed |= add(e);
            }
        }
        return changed;
    }
}
