/*
 * Keeps one reusable byte array per exact size so frames can be copied without a new allocation
 * each time. acquire hands out the array for a size only while it is not already out, and release
 * marks it free again. After clear, the next acquire builds a new pool.
 */
package com.zaltatro.dorvatia.allinone.base.detection;

import androidx.collection.SparseArrayCompat;

public class BufferPool {
    private static SparseArrayCompat<Buffer2> pool;

    /**
     * The first call creates the pool and skips the lookup. A second acquire of the same size
     * before release returns null, and the caller drops that frame.
     */
    public synchronized static byte[] acquire(int size) {
        Buffer2 buffer2 = null;
        if (pool == null){
            pool = new SparseArrayCompat<>();
        }else {
            buffer2 = pool.get(size);
        }

        if (buffer2 == null) {
            buffer2 = new Buffer2(false, new byte[size]);
            pool.put(size, buffer2);
        }

        if (!buffer2.inUse) {
            buffer2.inUse = true;
            return buffer2.data;
        } else {
            return null;
        }
    }

    public synchronized static void release(int size) {
        if (pool != null) {
            Buffer2 buffer2 = pool.get(size);
            if (buffer2 != null) {
                buffer2.inUse = false;
            }
        }
    }

    /**
     * Arrays still held by callers stop being tracked, so a later release for their size finds
     * nothing.
     */
    public synchronized static void clear() {
        if (pool != null) {
            pool.clear();
            pool = null;  // 明确置空
        }
    }

    private static class Buffer2 {
        boolean inUse;
        byte[] data;

        Buffer2(boolean inUse, byte[] data) {
            this.inUse = inUse;
            this.data = data;
        }
    }
}
