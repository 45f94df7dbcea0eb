/*
 * Carries one mutable boolean value for posting as an event.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

public class BooleanEvent {
    public boolean value;

    public BooleanEvent(boolean value) {
        this.value = value;
    }
}
