/*
 * Wraps one name string, set by the constructor and read by getName.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class NameEvent {
    private String name;

    public NameEvent(String text) {
        name = text;
    }

    public String getName() {
        return name;
    }
}
