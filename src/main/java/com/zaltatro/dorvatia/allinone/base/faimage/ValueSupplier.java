/*
 * What ImageEngine.loadRequest returns for a load started from a builder.
 */
package com.zaltatro.dorvatia.allinone.base.faimage;

public interface ValueSupplier<T> {
    T get();
}
