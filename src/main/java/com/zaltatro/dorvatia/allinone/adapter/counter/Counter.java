/*
 * Declares a mutable int count with a separately settable limit, plus increment and reset.
 */
package com.zaltatro.dorvatia.allinone.adapter.counter;

public interface Counter {
    int getCount();

    int getLimit();

    void increment();

    void resetCount();

    void setCount(int count);

    void setLimit(int limit);
}
