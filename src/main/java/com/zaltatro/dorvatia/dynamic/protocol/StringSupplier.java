/*
 * Supplies a string on demand; PluginVerifier.getProviderValue returns its result, or null when no
 * supplier is set.
 */
package com.zaltatro.dorvatia.dynamic.protocol;

public interface StringSupplier {

    String get();
}
