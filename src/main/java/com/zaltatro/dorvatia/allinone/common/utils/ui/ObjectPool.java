/*
 * Bounded pool. acquire pops the most recently released object, or creates one through the factory
 * when the pool is empty. release keeps a non-null object only while fewer than maxSize are held
 * and it is not already pooled. No method synchronizes.
 */
package com.zaltatro.dorvatia.allinone.common.utils.ui;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool<T> {
    public interface Factory<T> {
        T create();
    }

    private final Factory<T> factory;
    private final int maxSize;
    private final List<T> pool;

    public ObjectPool(Factory<T> factory, int maxSize) {
        this.factory = factory;
        this.maxSize = maxSize;
        this.pool=new ArrayList<>(maxSize);
    }

    public T acquire() {
        if (pool.isEmpty()) {
            return factory.create();
        } else {
            return pool.remove(pool.size() - 1);
        }
    }

    public void release(T obj) {
        // contains compares with equals, so an equal but distinct object is rejected too, and the
        // check scans the whole list.
        if (obj!=null && pool!=null && pool.size() < maxSize && !pool.contains(obj)) {
            pool.add(obj);
        }
    }

}
