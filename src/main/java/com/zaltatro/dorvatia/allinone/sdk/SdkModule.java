package com.zaltatro.dorvatia.allinone.sdk;

/**
 * Marks an API that a module offers to the others through {@link ServiceLocator}.
 */
public interface SdkModule {
}
