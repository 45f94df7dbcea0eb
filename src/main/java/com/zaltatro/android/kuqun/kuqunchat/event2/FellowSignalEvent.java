/*
 * Event with no fields; receivers react to its type alone.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

public class FellowSignalEvent {

    public FellowSignalEvent() {
    }
}
