/*
 * Wraps one androidx Lifecycle.Event value in a public field.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import androidx.lifecycle.Lifecycle;

public class LifecycleEvent {
    public Lifecycle.Event lifecycle;

    public LifecycleEvent(Lifecycle.Event lifecycle) {
        this.lifecycle = lifecycle;
    }
}
