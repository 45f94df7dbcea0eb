/*
 * Contract to stop a plugin, bind it to an error, and track readiness.
 */
package com.zaltatro.dorvatia.dynamic;

public interface PluginLifecycle {

    void stop();

    void bindPlugin(DynamicError error);

    void setReady(boolean ready);

    boolean isReady();
}
