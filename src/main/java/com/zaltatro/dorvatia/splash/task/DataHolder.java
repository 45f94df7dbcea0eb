/*
 * A minimal get/set container that lets tasks hand one typed value to each other.
 */
package com.zaltatro.dorvatia.splash.task;

public interface DataHolder<T> {
    void setData(T data);
    T getData();
}
