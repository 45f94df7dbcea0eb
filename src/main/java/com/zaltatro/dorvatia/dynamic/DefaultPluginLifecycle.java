/*
 * Implements the lifecycle with a volatile ready flag reported by isReady; the other lifecycle
 * calls do no work.
 */
package com.zaltatro.dorvatia.dynamic;

public class DefaultPluginLifecycle implements PluginLifecycle {
    private volatile boolean ready;

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void stop() {
    }

    @Override
    public void bindPlugin(DynamicError error) {

    }

    @Override
    public void setReady(boolean ready) {

    }
}
