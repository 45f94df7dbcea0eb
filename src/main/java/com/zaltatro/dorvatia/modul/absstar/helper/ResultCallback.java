package com.zaltatro.dorvatia.modul.absstar.helper;

/**
 * Answer of a step that ends in one result (whether the editor opened, ...).
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
